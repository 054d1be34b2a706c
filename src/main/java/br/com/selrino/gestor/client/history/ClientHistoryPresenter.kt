/*
 * Drives a client's history screen. start reads the current user and establishment, requests the
 * client's service order history and pushes client data, progress and empty state, and orders to
 * the view. Before the orders are added, each order's services are turned into one text, with
 * repeated services merged and quantities zero-padded, and handed over keyed by order position.
 * The request subscription lives in a CompositeDisposable that clearSubscriptions clears. Printing
 * needs a PrinterHelper from setPrinterHelper; until then printing does nothing and the Bluetooth
 * check returns false.
 */
package br.com.selrino.gestor.client.history

import android.util.SparseArray

import br.com.selrino.gestor.api.AsyncServicesCallback
import br.com.selrino.gestor.api.AsyncServicesClientHistoryApi
import br.com.selrino.gestor.api.base.HandleUnexpectedError
import br.com.selrino.gestor.helpers.ClientHelper
import br.com.selrino.gestor.helpers.EstablishmentHelper
import br.com.selrino.gestor.helpers.PrinterHelper
import br.com.selrino.gestor.helpers.SettingsHelper
import br.com.selrino.gestor.helpers.UserHelper
import br.com.selrino.gestor.model.dto.success.ClientHistoryResponse
import br.com.selrino.gestor.model.single.EstablishmentCollection
import br.com.selrino.gestor.model.single.ServiceOrderHistory
import br.com.selrino.gestor.model.single.ServiceOrderServiceHistory
import br.com.selrino.gestor.myprinter.PrintOutServiceOrder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import retrofit2.HttpException

class ClientHistoryPresenter(val view: ClientHistoryContract.View,
                             val service: AsyncServicesClientHistoryApi,
                             val userHelper: UserHelper,
		 val establishmentHelper: EstablishmentHelper,
		 val clientHelper: ClientHelper,
		 val settingsHelper: SettingsHelper,
		 val clientId: String) : ClientHistoryContract.Presenter {

  /**
   * Stays null until setPrinterHelper is called, so printData and checkBlueToothConnection fall
   * back to doing nothing and false.
   */
  private var printerHelper: PrinterHelper? = null
  private val subscriptions = CompositeDisposable()
  /**
   * Holds the last loaded orders; onError reads it so that an earlier successful load keeps the
   * empty view hidden.
   */
  private var serviceOrders: List<ServiceOrderHistory> = ArrayList()

  /**
   * Registers with the view on construction, so the view holds this presenter as soon as it
   * exists.
   */
  init {
	view.setPresenter(this)
  }

  override fun clearSubscriptions() {
	subscriptions.clear()
  }

  override fun callInitialVerifications(): Observable<EstablishmentCollection> {
	// Emits one collection holding only the current establishment and settings, built on a new
	// thread and delivered on the main thread; no completion is signalled.
	return Observable.create<EstablishmentCollection> { emitter ->
	  val establishment = establishmentHelper.currentEstablishment.call()
	  val setting = settingsHelper.state.call()
	  emitter.onNext(
		  EstablishmentCollection(
			  null,
			  establishment,
			  setting,
			  null
		  )
	  )
	}.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
  }

  override fun printData(printObject: PrintOutServiceOrder) {
	printerHelper?.printHistoryData(printObject)
  }

  override fun checkBlueToothConnection(): Boolean {
	return printerHelper?.checkBlueToothSocket() ?: false
  }

  override fun start() {
	val user = userHelper.currentUser.call()
	val establishment = establishmentHelper.currentEstablishment.call()
	// toInt throws NumberFormatException if userId is not a decimal integer.
	val subscription = service.findClientHistory(
		user.userId.toInt(),
		establishment.establishmentId,
		clientId,
		object : AsyncServicesCallback<ClientHistoryResponse>() {
		  override fun onLoaded(response: ClientHistoryResponse?) {
			// A null response leaves the progress and empty views unchanged.
			if (response != null) {
			  view.setClientData(response.data)
			  serviceOrders = response.data.serviceOrders

			  if (serviceOrders.isNotEmpty()) {
				view.showProgress(false)
				view.showEmptyView(false)
				// Service texts are sent before the items, so the view already holds them when the
				// orders are added.
				setServicesAndProducts(serviceOrders)
				view.addItems(serviceOrders)
			  } else {
				view.showProgress(false)
				view.showEmptyView(true)
			  }
			}
		  }

		  override fun onError(e: Throwable) {
			view.showProgress(false)
			view.showEmptyView(serviceOrders.isEmpty())
			// Only HTTP errors show a message parsed from the response; other failures just update
			// progress and empty state.
			if (e is HttpException) {
			  val apiAppError = HandleUnexpectedError.parseApiAppError(e.response())
			  view.showErrorMessage(apiAppError.data)
			}
		  }
		}
	)
	subscriptions.add(subscription)
  }

  private fun setServicesAndProducts(serviceOrders: List<ServiceOrderHistory>) {
	val stringBuilder = StringBuilder()
	val servicesByServiceOrder = SparseArray<String>()

	for (i in 0 until serviceOrders.size) {
	  val serviceOrderServices = serviceOrders[i].serviceOrderServices.toMutableList()

	  if (serviceOrderServices.isNotEmpty()) {
		// Services repeated within an order are merged into one entry with the summed quantity
		val groupedByServices = serviceOrderServices.groupBy { it.serviceId }
		val filteredServices = mutableListOf<ServiceOrderServiceHistory>()

		// Only services seen more than once are merged: A×1, A×2, B×3 yields one A with quantity
		// 3, while B stays in the list.
		groupedByServices.values.filter {
		  it.size > 1
		}.forEach {
		  filteredServices.add(
			  it[0].copy(
				  quantity = it.sumOf { quantity ->
					quantity.quantity
				  }
			  )
		  )
		}

		if (filteredServices.isNotEmpty()) {
		  for ((index, item) in filteredServices.withIndex()) {
			// Dropping every entry of a merged service leaves only single-occurrence services for
			// the loop below.
			serviceOrderServices.removeAll {
			  it.serviceId == item.serviceId
			}
			// A merged item whose description already appears anywhere in the builder's text is
			// not appended again.
			stringBuilder.append(
				if (stringBuilder.contains(item.description))
				  ""
				else
				  "${if (index != 0) "\n" else ""}- ${getFormattedQuantity(item.quantity)} ${item.description}"
			)
		  }
		}

		if (serviceOrderServices.isNotEmpty()) {
		  for ((index, service) in serviceOrderServices.withIndex()) {
			// Lines are joined with newlines and have no leading break; merged A then B gives "-
			// 03 A\n- 03 B".
			stringBuilder.append(
				"${
				if (stringBuilder.isEmpty() && index == 0) "- " else "${if (stringBuilder.isEmpty()) "" else "\n"}- "}${
				getFormattedQuantity(service.quantity)
				} ${service.description}"
			)
		  }
		}

		if (stringBuilder.isNotEmpty()) {
		  // Keyed by the order's position, so orders without services get no entry; the builder is
		  // emptied for the next order.
		  servicesByServiceOrder.put(i, stringBuilder.toString())
		  stringBuilder.delete(0, stringBuilder.length)
		}
	  }
	}

	// setServices is not called when no order has any service.
	if (servicesByServiceOrder.size() != 0) {
	  view.setServices(servicesByServiceOrder)
	}
  }

  private fun getFormattedQuantity(quantity: Int): String {
	// Pads to at least two digits: 3 becomes "03", 12 stays "12".
	return String.format(Locale.getDefault(), "%02d", quantity)
  }

  fun setPrinterHelper(printerHelper: PrinterHelper) {
	this.printerHelper = printerHelper
  }
}
