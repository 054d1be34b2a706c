/*
 * Declares the callback-based lookup of a client's history, which returns a Disposable that
 * cancels delivery.
 */
package br.com.selrino.gestor.api

import br.com.selrino.gestor.model.dto.success.ClientHistoryResponse

import io.reactivex.disposables.Disposable

interface AsyncServicesClientHistoryApi {

    fun findClientHistory(userId: Int, establishmentId: Int, clientId: String, callback: AsyncServicesCallback<ClientHistoryResponse>): Disposable

}
