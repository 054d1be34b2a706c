/*
 * Defines the contract between the client-history view and its presenter. The view receives
 * service names, client data and history items and toggles its progress, error and empty states.
 * The presenter runs the initial verifications, clears subscriptions and drives Bluetooth
 * printing.
 */
package br.com.selrino.gestor.client.history

import android.util.SparseArray

import br.com.selrino.gestor.base.BasePresenter
import br.com.selrino.gestor.base.BaseView
import br.com.selrino.gestor.model.dto.success.ClientHistoryData
import br.com.selrino.gestor.model.single.EstablishmentCollection
import br.com.selrino.gestor.model.single.ServiceOrderHistory
import br.com.selrino.gestor.myprinter.PrintOutServiceOrder

import io.reactivex.Observable

interface ClientHistoryContract {

    interface View : BaseView<Presenter> {

        /**
         * Service names are keyed by integer id in a SparseArray.
         */
        fun setServices(services: SparseArray<String>)

        fun setClientData(data: ClientHistoryData?)

        fun addItems(items: List<ServiceOrderHistory>)

        fun showProgress(show: Boolean)

        fun showErrorMessage(message: String?)

        fun showEmptyView(show: Boolean)

    }

    interface Presenter : BasePresenter {

        fun callInitialVerifications(): Observable<EstablishmentCollection>

        fun clearSubscriptions()

        fun checkBlueToothConnection(): Boolean

        fun printData(printOutServiceOrder: PrintOutServiceOrder)

    }

}
