/*
 * Displays a paid invoice passed as a fragment argument and lets the user change its payment
 * method or send its receipt by printer, email or WhatsApp. On view creation it reads the invoice,
 * asks the presenter for its client, then fills the screen in bindData and starts the presenter.
 * The addItems callback fills the payment spinner and loads the invoice's transaction to show its
 * amount and preselect its method. The spinner listener, the confirmation dialog and
 * mPaymentMethodName together decide whether a selection is a silent baseline or a change to
 * confirm and save. All subscriptions share one CompositeDisposable cleared in onStop, and the
 * establishment collection must be set before email, PDF or message actions run.
 */
package br.com.selrino.gestor.invoice.lastpaid;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.budget.CreateAndSharePdf;
import br.com.selrino.gestor.databinding.FragmentLastPaidInvoiceBinding;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.ServiceContractItem;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.MoneyTextWatcher;
import br.com.selrino.gestor.utils.SendWhatsAppMessageUtils;
import br.com.selrino.gestor.utils.Validation;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;

/**
 * Shows the last paid invoice and lets the receipt be printed or sent.
 */
public class LastPaidInvoiceFragment extends BaseFragment implements LastPaidInvoiceContract.View {

    /**
     * Argument key under which the caller stores the Invoice as a Parcelable; onViewCreated loads
     * nothing if it is absent.
     */
    public static final String EXTRA_LAST_PAID_INVOICE = "EXTRA_LAST_PAID_INVOICE";

    private LastPaidInvoiceContract.Presenter mPresenter;
    private FragmentLastPaidInvoiceBinding mBinding;
    private Spinner mPaymentType;
    private CoordinatorLayout mCoordinatorLayout;
    private ProgressBar mProgressBar;
    private Invoice mInvoice;
    private Client mClient;
    private Transaction mTransaction;
    /**
     * Name of the payment method taken as current. When null or empty, the next spinner selection
     * is recorded without a prompt; otherwise a selection opens the change dialog.
     */
    private String mPaymentMethodName;
    private CurrentUserSharedPreferences mPreferences;
    /**
     * Holds every subscription this fragment starts so that onStop can drop them together; clear()
     * keeps the container usable for the next start.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    /**
     * Supplies the user, establishment and establishment settings used by the email, PDF and text
     * receipts. It is only set through setEstablishmentCollection.
     */
    private EstablishmentCollection mCollection;

    /**
     * Sets no arguments, so the caller must add EXTRA_LAST_PAID_INVOICE before the view is created
     * or the screen stays empty.
     */
    public static LastPaidInvoiceFragment newInstance() {
        return new LastPaidInvoiceFragment();
    }

    /* -- LIFE CYCLE -- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive the print and send actions handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both casts below require the host to be a LastPaidInvoiceActivity, which must also be a
        // BaseActivity; any other host throws ClassCastException.
        if (getActivity() == null) return;

        mPreferences = ((BaseActivity) getActivity()).getUserPreferences();
        mCoordinatorLayout = ((LastPaidInvoiceActivity) getActivity()).getBinding().mainContent;
        mPaymentType = mBinding.paymentType;
        mProgressBar = ((LastPaidInvoiceActivity) getActivity()).getBinding().contentLoading.loadingProgress;

        mPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to PaymentMethod because addItems fills the spinner with an
                // ArrayAdapter of that type.
                PaymentMethod paymentMethod = (PaymentMethod) parent.getSelectedItem();

                // An empty baseline means this selection is being set up, not chosen by the user,
                // so it is only remembered. Any later selection asks for confirmation before the
                // invoice is changed.
                if (TextUtils.isEmpty(mPaymentMethodName)) {
                    mPaymentMethodName = paymentMethod.getPaymentMethodName();
                } else {
                    createDialogToChangePaymentType(mInvoice, paymentMethod, paymentMethod.getPaymentMethodName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (getArguments() != null) {
            mInvoice = getArguments().getParcelable(EXTRA_LAST_PAID_INVOICE);

            if (mInvoice != null) {
                // The client must arrive before bindData runs, because bindData reads mClient to
                // choose between the postpaid and regular amounts.
                mSubscriber.add(
                        mPresenter.fetchClientByInvoice(mInvoice)
                                .subscribe(client -> {
                                    mClient = client;

                                    bindData();
                                }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposes pending database reads, so a result that has not arrived by the time the
        // fragment stops is dropped and not bound.
        mSubscriber.clear();
        if (mPresenter != null) {
            mPresenter.clearSubscriptions();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_print_receipt) {
            print();
            return true;
        }

        if (item.getItemId() == R.id.action_send_receipt_by_email) {
            createDialogToSendEmail();
            return true;
        }

        if (item.getItemId() == R.id.action_send_receipt_by_whatsapp) {
            // Every WhatsApp path needs the client for its name and phone; without one only an
            // error is shown.
            if (mClient != null) {
                PaymentMethod paymentMethod = (PaymentMethod) mPaymentType.getSelectedItem();

                int typeWhatsAppMessage = mPreferences.getWhatsAppMessageType();

                // A contract id means the receipt must list the contracted services, so the
                // contract is loaded first and its items are resolved to Service objects.
                if (mInvoice.getServiceContractId() != null) {
                    String serviceContractId = mInvoice.getServiceContractId();
                    mSubscriber.add(mPresenter.fetchServiceContractById(serviceContractId)
                            .subscribe(clientInvoiceServiceContracts -> {
                                ServiceContract serviceContract = clientInvoiceServiceContracts.getServiceContract();
                                // Keys are ordered by case-insensitive description. Two services
                                // whose descriptions differ only in case share one key, and the
                                // later put replaces the earlier count.
                                TreeMap<Service, Integer> services = new TreeMap<>(Comparator.comparing(s -> s.getDescription().toLowerCase()));

                                if (!serviceContract.getServicesContractList().isEmpty()) {
                                    for (ServiceContractItem service : serviceContract.getServicesContractList()) {
                                        mSubscriber.add(mPresenter.fetchServiceById(service.getServiceId())
                                                .subscribe(s -> services.put(s, service.getCount())
                                                        , throwable -> Log.d("TAG", "Error reading from the database", throwable)
                                                ));
                                    }
                                }

                                // The text message type sends a plain text receipt. Any other value
                                // shares a PDF instead.
                                if (typeWhatsAppMessage == CurrentUserSharedPreferences.WHATSAPP_MESSAGE_TYPE_TEXT) {
                                    doInvoiceReceiptMessage(mClient, mInvoice, mTransaction, services);
                                } else {
                                    CreateAndSharePdf generatePdf = new CreateAndSharePdf(getActivity());
                                    generatePdf.setCoordinatorLayout(mCoordinatorLayout);
                                    generatePdf.setupPdf(mClient, null, new ArrayList<>(), null, mInvoice, mTransaction,
                                            paymentMethod.getPaymentMethodName(), mCollection.getEstablishment(),
                                            mCollection.getEstablishmentSetting(), services, null);
                                }
                            }, throwable -> Log.d("TAG", "Error reading from the database", throwable)
                            ));

                } else {
                    if (typeWhatsAppMessage == CurrentUserSharedPreferences.WHATSAPP_MESSAGE_TYPE_TEXT) {
                        doInvoiceReceiptMessage(mClient, mInvoice, mTransaction, null);
                    } else {
                        CreateAndSharePdf generatePdf = new CreateAndSharePdf(getActivity());
                        generatePdf
                                .setupPdf(mClient, null, new ArrayList<>(), null, mInvoice, mTransaction,
                                        paymentMethod.getPaymentMethodName(), mCollection.getEstablishment(),
                                        mCollection.getEstablishmentSetting(), null, null);
                    }
                }

            } else {
                // The action is still reported as handled, so the menu call does not fall through
                // to super.
                showErrorMessage(getString(R.string.message_necessary_client));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    /* -- FRAGMENT METHODS -- */

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentLastPaidInvoiceBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    /* -- IMPLEMENTED METHODS -- */

    @Override
    public void setPresenter(LastPaidInvoiceContract.Presenter presenter) {
        // A null presenter throws a NullPointerException with this message at injection time
        // rather than failing later at first use.
        mPresenter = ObjectHelper.requireNonNull(presenter, "LastPaidInvoiceContract.Presenter is null");
    }

    @Override
    public void showProgress(boolean status) {
        // GONE, not INVISIBLE, so the bar takes no layout space while hidden.
        mProgressBar.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addItems(List<PaymentMethod> items) {
        if (getActivity() == null) return;

        ArrayAdapter<PaymentMethod> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPaymentType.setAdapter(adapter);

        // Needs mInvoice, which onViewCreated sets from the arguments. The transaction is stored
        // for the print and WhatsApp actions.
        mSubscriber.add(
                mPresenter.fetchTransactionById(mInvoice.getTransactionId())
                        .subscribe(transaction -> {
                                    mTransaction = transaction;
                                    int paymentMethodId = transaction.getPaymentMethodId();

                                    mBinding.transactionAmount.setText(MoneyTextWatcher.toCurrencyFormatText(transaction.getAmount()));

                                    // Selects the first spinner item whose establishment payment
                                    // method id equals the transaction's id. If none matches, the
                                    // selection stays as it is.
                                    for (int i = 0; i < mPaymentType.getCount(); i++) {
                                        PaymentMethod paymentMethod = (PaymentMethod) mPaymentType.getItemAtPosition(i);

                                        if (paymentMethod.getEstablishmentPaymentMethodId() == paymentMethodId) {
                                            mPaymentType.setSelection(i);
                                            break;
                                        }
                                    }
                                },
                                throwable -> Log.d("TAG", "Error reading from the database", throwable)
                        ));

    }

    @Override
    public void showSuccessMessage(String message) {
        showSnackbar(mCoordinatorLayout, message, 0, R.drawable.snackbar_background_success, android.R.color.white);
    }

    @Override
    public void showErrorMessage(String message) {
        // A null or empty message falls back to the generic error text, so the snackbar is never
        // blank.
        showSnackbar(mCoordinatorLayout, TextUtils.isEmpty(message) ? getString(R.string.generic_error) : message, 0, R.drawable.snackbar_background_error, android.R.color.white);
    }

    /* -- PRIVATE METHODS -- */

    private void bindData() {
        // Apart from the fixed shown state, this is the only place in the class that hides the
        // progress bar.
        showProgress(false);
        mPresenter.start();

        // Resets the baseline so that the next spinner selection is recorded rather than treated
        // as a change by the user.
        mPaymentMethodName = "";

        // Postpaid clients see the invoice amount plus its closing amount. For example, 100.00
        // plus 20.00 is shown as the currency text for 120.00, and the title gets the postpaid
        // label.
        if (mClient.isPostPaid()) {
            mBinding.titleInvoice.append(" " + EnumClientType.POSTPAID.getDescription().toUpperCase());
            mBinding.invoiceAmount.setText(MoneyTextWatcher.toCurrencyFormatText(mInvoice.getAmount() + mInvoice.getClosingAmount()));
        } else {
            mBinding.invoiceAmount.setText(MoneyTextWatcher.toCurrencyFormatText(mInvoice.getAmount()));
        }

        // Both dates are stored in the common date-time format. The due date is shown as date
        // only, and the payment date as date and time.
        String dueDate = DateTime.parse(mInvoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateFormatter());
        mBinding.dueDate.setText(dueDate);

        String paidDate = DateTime.parse(mInvoice.getPaymentDateTime(), DateTimeUtil.getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateTimeFormatter());
        mBinding.paymentDate.setText(paidDate);

        // With no observations, both the title and the text are hidden so that no empty section
        // remains.
        if (!TextUtils.isEmpty(mInvoice.getObservations())) {
            mBinding.observation.setText(mInvoice.getObservations());

        } else {
            mBinding.titleObs.setVisibility(View.GONE);
            mBinding.observation.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must either confirm the change or undo the
     * spinner selection.
     */
    private void createDialogToChangePaymentType(Invoice invoice, PaymentMethod paymentMethod, String paymentTypeName) {
        if (getActivity() == null) return;

        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_change_payment_title)
                .content(getString(R.string.dialog_change_payment_content, paymentTypeName))
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .cancelable(false)
                .onPositive((dialog, action) -> {
                    dialog.dismiss();
                    // The confirmed name becomes the new baseline before saving, so later
                    // selections are compared against it. A positive row count from the presenter
                    // is only logged.
                    mPaymentMethodName = paymentTypeName;
                    mSubscriber.add(
                            mPresenter.changePaymentType(invoice, paymentMethod)
                                    .subscribe(integer -> {
                                                if (integer > 0)
                                                    Log.d("TAG", "TIPO DE PAGAMENTO ALTERADO COM SUCESSO: " + integer);
                                            },
                                            throwable -> Log.d("TAG", "Error reading from the database", throwable)
                                    ));

                })
                .onNegative((dialog, action) -> {
                    dialog.dismiss();
                    // Restore the previously selected payment method
                    for (int i = 0; i < mPaymentType.getAdapter().getCount(); i++) {
                        if (((PaymentMethod) mPaymentType.getAdapter().getItem(i)).getPaymentMethodName().equals(mPaymentMethodName)) {
                            // Emptying the baseline before setSelection makes the listener simply
                            // record the restored method instead of opening this dialog again.
                            mPaymentMethodName = "";
                            mPaymentType.setSelection(i);
                            break;
                        }
                    }
                })
                .build().show();
    }

    /**
     * Prints only when a client is loaded; otherwise nothing happens and no message is shown.
     */
    private void print() {
        String printerType = mPreferences.getPrinterSharedPreferences().getPrinterType();

        if (mClient != null) {
            PaymentMethod paymentMethod = (PaymentMethod) mPaymentType.getSelectedItem();
            // A printer type of "3" sends the receipt through printText; every other value goes
            // through printData.
            if (printerType.equals("3")) {
                mPresenter.printText(mInvoice, mClient, mTransaction, paymentMethod);
            } else {
                mPresenter.printData(mInvoice, mClient, mTransaction, paymentMethod);
            }
        }
    }

    private void createDialogToSendEmail() {
        if (getActivity() == null) return;

        // Prefills the input with the client's email, or leaves it empty when no client is loaded.
        String email = mClient != null? mClient.getEmail() : "";

        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.dialog_send_email_title))
                .content(getString(R.string.dialog_send_email_content))
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .negativeText(getString(R.string.confirmation_cancel))
                .positiveText(getString(R.string.confirmation_send))
                .input(getString(R.string.dialog_receipt_email_input_hint), email, (dialog, input) -> {
                    String clientEmail = input.toString();

                    // The client is checked again inside the callback, and the address must pass
                    // Validation.isEmail before the presenter is asked to send it with the user,
                    // establishment, client and invoice ids.
                    if (mClient == null) {
                        showErrorMessage(getString(R.string.message_necessary_client));
                    } else if (Validation.isEmail(clientEmail)) {
                        // The progress bar is turned on here and is not hidden by this dialog.
                        showProgress(true);
                        User user = mCollection.getUser();
                        Establishment establishment = mCollection.getEstablishment();
                        mPresenter.sendReceipt(user.getUserId(), establishment.getEstablishmentId(), mClient.getClientId(), mInvoice.getInvoiceId(), clientEmail);
                    } else {
                        GeneralMessages.displayToast(getString(R.string.email_format_error), getActivity());
                    }
                })
                .onNegative((dialog, action) -> dialog.dismiss())
                .show();
    }

    private void doInvoiceReceiptMessage(Client client, Invoice invoice, Transaction transaction, TreeMap<Service, Integer> services){

        String dueDate = DateTime.parse(invoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateFormatter());
        // The paid date in the message is the current time, formatted as a date, not the invoice's
        // stored payment time.
        String paidDate = DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getBrazilDateFormatter());
        Locale localeBR = new Locale("pt", "BR");
        // The Brazilian locale puts a comma before the decimals, so an amount of 12.5 becomes "R$
        // 12,50".
        String amount = String.format(localeBR, "R$ %.2f", transaction.getAmount());

        String phone;
        // The first stored phone is used. A client with a null or empty list gets an error and
        // nothing is sent.
        if (client.getPhonesList() != null && !client.getPhonesList().isEmpty()) {
            phone = client.getPhonesList().get(0);
        } else {
            showErrorMessage(getString(R.string.message_whatsapp_not_sent));
            return;
        }

        String message;
        // Invoices without a contract use the short template, and services may then be null.
        // Otherwise the template includes a list of services.
        if (invoice.getServiceContractId() == null) {
            message = getString(R.string.invoice_payment_receipt_message, client.getName(), dueDate, amount, paidDate, getEstablishmentInfo());

        } else {
            StringBuilder listServices = new StringBuilder();
            if (!services.isEmpty()) {
                for (Map.Entry<Service, Integer> service : services.entrySet()) {
                    // Each line is a two-digit count, a space and the description, such as "03 "
                    // followed by the description for a count of 3.
                    listServices.append(String.format(localeBR, "%02d", service.getValue()));
                    listServices.append(" ");
                    listServices.append(service.getKey().getDescription());

                    // Map entries are equal when both key and value match, so every entry except
                    // the last one in the map's order gets a trailing newline.
                    if (!service.equals(services.lastEntry())) {
                        listServices.append("\n");
                    }
                }
            }

            message = getString(R.string.service_package_invoice_payment_receipt_message, client.getName(), dueDate, amount, paidDate,
                    listServices, getEstablishmentInfo());
        }

        // The message goes to the client's first phone, as chosen above.
        SendWhatsAppMessageUtils.sendMessage(getActivity(), message, phone);
    }

    /**
     * Builds the establishment footer for text receipts, adding each part only when it is not
     * empty. For example, a name, street "Rua A", number "10", district "Centro" and city "X" give
     * the name, then a new line with "Rua A, 10 - Centro, X".
     */
    private String getEstablishmentInfo() {
        Establishment establishment = mCollection.getEstablishment();

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(establishment.getEstablishmentName());
        if(!TextUtils.isEmpty(establishment.getDocumentId())) {
            stringBuilder.append(" | CNPJ: ");
            stringBuilder.append(establishment.getDocumentId());
        }

        if(!TextUtils.isEmpty(establishment.getPhone())) {
            stringBuilder.append("\nTelefone: ");
            stringBuilder.append(establishment.getPhone());
        }

        if(!TextUtils.isEmpty(establishment.getEmail())) {
            stringBuilder.append("\nEmail: ");
            stringBuilder.append(establishment.getEmail());
        }

        if(!TextUtils.isEmpty(establishment.getStreet())) {
            stringBuilder.append("\n");
            stringBuilder.append(establishment.getStreet());
            // The comma is added after the street even when the number is empty, in which case the
            // district or city follows directly.
            stringBuilder.append(", ");
        }

        if(!TextUtils.isEmpty(establishment.getNumber())) {
            stringBuilder.append(establishment.getNumber());
        }

        if(!TextUtils.isEmpty(establishment.getDistrict())) {
            stringBuilder.append(" - ");
            stringBuilder.append(establishment.getDistrict());
        }

        if(!TextUtils.isEmpty(establishment.getCity())) {
            stringBuilder.append(", ");
            stringBuilder.append(establishment.getCity());
        }

        return stringBuilder.toString();
    }

    /* -- GETTERS & SETTERS -- */

    public void setEstablishmentCollection(EstablishmentCollection collection) {
        // Must be called before the email, PDF or text receipt actions, since each of them reads
        // this collection without a null check.
        mCollection = collection;
    }

}
