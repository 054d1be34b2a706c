/*
 * Presenter for the last-paid-invoice screen. It fills the view with payment methods, reads
 * transactions, clients, services and service contracts through the local helpers, and changes a
 * transaction's payment method. It also prints the invoice as structured data or as formatted
 * text, and emails a receipt through the invoice API. The constructor registers the presenter with
 * the view. setPrinterHelper must run before either print method. The subscriptions made by start
 * and sendReceipt live in one container that clearSubscriptions empties; every other method
 * returns a cold Observable that the caller subscribes to and owns.
 */
package br.com.selrino.gestor.invoice.lastpaid;

import android.text.TextUtils;
import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesInvoiceApi;
import br.com.selrino.gestor.api.base.HandleUnexpectedError;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.error.ApiAppErrorResponse;
import br.com.selrino.gestor.model.dto.success.InvoiceResponse;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.myprinter.PrintOutInvoice;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class LastPaidInvoicePresenter implements LastPaidInvoiceContract.Presenter {
		private final AsyncServicesInvoiceApi mService;
		private final LastPaidInvoiceContract.View mView;
		/**
		 * Only the subscriptions from start and sendReceipt go here. Observables returned by the
		 * other methods are not tracked, so disposing them is the subscriber's job.
		 */
		private final CompositeDisposable mDisposable = new CompositeDisposable();
		private final TransactionHelper mTransactionHelper;
		private final ClientHelper mClientHelper;
		private final FinancialHelper mFinancialHelper;
		private final InvoiceHelper mInvoiceHelper;
		private final EstablishmentHelper mEstablishmentHelper;
		private final SettingsHelper mSettingsHelper;
		private final UserHelper mUserHelper;
		private final ServiceHelper mServiceHelper;
		private final ServiceContractHelper mServiceContractHelper;
		/**
		 * Unlike the other dependencies, this field is not final and is not set by the
		 * constructor. It stays null until setPrinterHelper is called, which printData and
		 * printText rely on.
		 */
		private PrinterHelper mPrinterHelper;

		public LastPaidInvoicePresenter(LastPaidInvoiceContract.View view, AsyncServicesInvoiceApi mService,
		                                FinancialHelper financialHelper, TransactionHelper transactionHelper,
		                                ClientHelper clientHelper, InvoiceHelper invoiceHelper,
		                                EstablishmentHelper establishmentHelper, SettingsHelper settingsHelper,
		                                UserHelper userHelper, ServiceHelper serviceHelper,
		                                ServiceContractHelper serviceContractHelper) {
				// The view is the one dependency checked for null, because the constructor calls
				// it at its end; the API service and the helpers are stored unchecked.
				mView = ObjectHelper.requireNonNull(view, "LastPaidInvoiceContract.View is null");
				this.mService = mService;
				mTransactionHelper = transactionHelper;
				mClientHelper = clientHelper;
				mFinancialHelper = financialHelper;
				mInvoiceHelper = invoiceHelper;
				mEstablishmentHelper = establishmentHelper;
				mSettingsHelper = settingsHelper;
				mUserHelper = userHelper;
				mServiceHelper = serviceHelper;
				mServiceContractHelper = serviceContractHelper;
				// Runs last, after every field is assigned, so the view never receives a
				// half-initialised presenter.
				mView.setPresenter(this);
		}

		@Override
		public void start() {
				// Loads the payment methods not handled by the API on a new thread and hands them
				// to the view on the main thread. No error consumer is given, and the subscription
				// is kept so clearSubscriptions can stop a pending load.
				mDisposable.add(
						makeObservable(mFinancialHelper.getNotApiPaymentMethods())
								.subscribeOn(Schedulers.newThread())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(mView::addItems)
				);
		}

		@Override
		public Observable<Transaction> fetchTransactionById(final String id) {
				// No schedulers are applied here, unlike fetchClientByInvoice, so the caller
				// chooses the threads.
				return makeObservable(mTransactionHelper.getById(id));
		}

		@Override
		public Observable<Integer> changePaymentType(final Invoice invoice, final PaymentMethod pm) {
				// Nothing runs until subscription, and the whole body then runs on a new thread.
				// The transaction is read through the invoice's transaction id, its payment method
				// id is overwritten with the establishment payment method id of pm, and only then
				// is it passed to changePaymentType.
				return Observable.create((ObservableEmitter<Integer> emitter) -> {
						Transaction transaction = mTransactionHelper
								.getById(invoice.getTransactionId())
								.call();
						transaction.setPaymentMethodId(pm.getEstablishmentPaymentMethodId());

						// Emits the Integer that changePaymentType returns, with false as its
						// third argument; the result is delivered on the main thread.
						emitter.onNext(
								mTransactionHelper
										.changePaymentType(transaction, pm, false)
										.call()
						);
				}).subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread());
		}

		@Override
		public Observable<Client> fetchClientByInvoice(final Invoice invoice) {
				return makeObservable(mClientHelper.getClientByInvoice(invoice)).subscribeOn(
						Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
		}

		@Override
		public void printData(final Invoice invoice, final Client client, Transaction transaction,
		                      PaymentMethod pm) {
				// Both print paths build the same PrintOutInvoice from the invoice, client,
				// transaction and payment method. This one sends the object itself to the printer,
				// while printText sends a formatted string.
				final PrintOutInvoice printOutInvoice =
						mInvoiceHelper.printOutInvoicePayment(invoice, client, transaction, pm);

				mPrinterHelper.printInvoice(printOutInvoice);
		}

		@Override
		public void printText(final Invoice invoice, final Client client, Transaction transaction,
		                      PaymentMethod pm) {
				final PrintOutInvoice printOutInvoice =
						mInvoiceHelper.printOutInvoicePayment(invoice, client, transaction, pm);

				// Turns the printout into one string so it can go through the printer's plain-text
				// path.
				final String formattedInvoice = mInvoiceHelper.formatInvoiceToPrint(printOutInvoice);

				mPrinterHelper.printText(formattedInvoice);
		}

		@Override
		public void sendReceipt(int userId, int establishmentId, String clientId, String invoiceId,
		                        String email) {
				// The callback calls the view directly, so it expects the view to still be alive.
				// Keeping the returned disposable lets clearSubscriptions stop the callback from
				// reaching a view that is gone.
				mDisposable.add(
						mService.sendReceipt(userId, establishmentId, clientId, invoiceId, email,
								new AsyncServicesCallback<InvoiceResponse>() {
										@Override
										public void onLoaded(InvoiceResponse data) {
												Log.d("TAG",
														"onLoaded: " + data.toString());
												mView.showProgress(false);
												// Success needs both a data body and a non-empty
												// message; a missing body or empty text falls
												// through to the error branch with a null message.
												if (data.getData() != null
														&& !TextUtils.isEmpty(data.getData().getMsg())) {
														mView.showSuccessMessage(data.getData().getMsg());
												} else {
														mView.showErrorMessage(null);
												}

										}

										@Override
										public void onError(final Throwable e) {
												Log.d("TAG",
														"onError: " + e.getMessage());
												e.printStackTrace();
												mView.showProgress(false);

												// Only HTTP failures carry a response body to parse
												// into ApiAppErrorResponse. Every other throwable,
												// for example a network error, and a parsed error
												// without data both produce showErrorMessage(null).
												if (e instanceof HttpException) {
														ApiAppErrorResponse error =
																HandleUnexpectedError.parseApiAppError(
																((HttpException) e)
																.response());

														if (error.getData() != null) {
																mView.showErrorMessage(
																error.getData());
														} else {
																mView.showErrorMessage(null);
														}
												} else {
														mView.showErrorMessage(null);
												}
										}
								}
						));
		}

		@Override
		public void clearSubscriptions() {
				// clear, unlike dispose, leaves the container usable, so start or sendReceipt can
				// add subscriptions again afterwards.
				mDisposable.clear();
		}

		@Override
		public Observable<EstablishmentCollection> callInitialVerifications() {
				// The current user, the settings state and the current establishment are read one
				// after another inside the same emitter on a new thread, so the three values come
				// from a single pass.
				return Observable.create((ObservableEmitter<EstablishmentCollection> emitter) -> {
						final User mUser = mUserHelper.getCurrentUser().call();
						final EstablishmentSetting mSetting = mSettingsHelper.getState().call();
						final Establishment establishment =
								mEstablishmentHelper.getCurrentEstablishment().call();

						// The fourth constructor argument is passed as null, so consumers of this
						// collection must not expect it to be filled.
						emitter.onNext(new EstablishmentCollection(mUser, establishment, mSetting,
								null));
				}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
		}

		@Override
		public Observable<ClientInvoiceServiceContract> fetchServiceContractById(String id) {
				return makeObservable(mServiceContractHelper.fetchServiceContractById(id))
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread());
		}

		@Override
		public Observable<Service> fetchServiceById(int id) {
				// Like fetchTransactionById, this call applies no schedulers.
				return makeObservable(mServiceHelper.fetchServiceById(id));
		}

		/**
		 * Has to be called before printData or printText, since those use the helper without a
		 * null check.
		 */
		public void setPrinterHelper(final PrinterHelper printerHelper) {
				mPrinterHelper = printerHelper;
		}
}
