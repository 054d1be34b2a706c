/*
 * Fetches a client's service-order history through the Retrofit ClientHistoryApi. The request runs
 * on the IO scheduler, and the response or error reaches the callback on the Android main thread.
 */
package br.com.selrino.gestor.api

import br.com.selrino.gestor.api.base.ServiceFactory
import br.com.selrino.gestor.model.dto.success.ClientHistoryResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AsyncServicesClientHistoryApiImpl : AsyncServicesClientHistoryApi {

    override fun findClientHistory(userId: Int, establishmentId: Int, clientId: String, callback: AsyncServicesCallback<ClientHistoryResponse>): Disposable {

        val observable = callServiceToFindClientHistory(userId, establishmentId, clientId)
        // Subscribing starts the request. The caller keeps the returned Disposable and disposes it
        // to stop callbacks that arrive after the view is gone.
        return observable.subscribe(callback::onLoaded, callback::onError)

    }

    private fun callServiceToFindClientHistory(userId: Int, establishmentId: Int, clientId: String): Observable<ClientHistoryResponse> {

        return ServiceFactory.createJumpApiAppAdapter(ClientHistoryApi::class.java).getHistory(userId, establishmentId, clientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

}
