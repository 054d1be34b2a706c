/*
 * Hosts the last-paid-invoice screen: it builds the database helpers, attaches or reuses the
 * fragment, creates its presenter and then waits for the presenter's initial load. When the
 * establishment data arrives, the fragment gets the collection, the base activity runs its own
 * checks and the presenter gets a PrinterHelper tied to that establishment. The subscription is
 * kept in mSubscriber and disposed in onDestroy, and the menu shows a send-receipt action whenever
 * it is present.
 */
package br.com.selrino.gestor.invoice.lastpaid;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.api.AsyncServicesInvoiceApiImpl;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityLastPaidInvoiceBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.utils.ActivityUtils;

import io.reactivex.disposables.Disposable;

public class LastPaidInvoiceActivity extends BaseActivity {

    public static final String EXTRA_LAST_PAID_INVOICE = "EXTRA_LAST_PAID_INVOICE";

    private LastPaidInvoiceFragment mLastPaidInvoiceFragment;
    private ActivityLastPaidInvoiceBinding mBinding;
    private Disposable mSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // All helpers share one DatabaseHelper from App, and TransactionHelper also takes the
        // FinancialHelper, so it must be built after it.
        final DatabaseHelper databaseHelper = App.getDbHelper(this);
        FinancialHelper financialHelper = new FinancialHelper(databaseHelper);
        TransactionHelper transactionHelper = new TransactionHelper(databaseHelper, financialHelper);
        ClientHelper clientHelper = new ClientHelper(databaseHelper);
        InvoiceHelper invoiceHelper = new InvoiceHelper(databaseHelper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(databaseHelper);
        UserHelper userHelper = new UserHelper(databaseHelper);
        ServiceHelper serviceHelper = new ServiceHelper(databaseHelper);
        ServiceContractHelper serviceContractHelper = new ServiceContractHelper(databaseHelper);

        // Set up the fragment
        mLastPaidInvoiceFragment =
                (LastPaidInvoiceFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.contentFrame);

        // After a configuration change the fragment manager restores the existing fragment, so a
        // new fragment and its arguments are made only on first creation.
        if (mLastPaidInvoiceFragment == null) {

            mLastPaidInvoiceFragment = LastPaidInvoiceFragment.newInstance();

            // Without extras the fragment is added with no arguments; with extras but no invoice
            // under the key, the stored Parcelable is null.
            if(getIntent().getExtras() != null) {
                Invoice lastPaidInvoice = getIntent().getParcelableExtra(EXTRA_LAST_PAID_INVOICE);

                Bundle arguments = new Bundle();
                arguments.putParcelable(EXTRA_LAST_PAID_INVOICE, lastPaidInvoice);
                mLastPaidInvoiceFragment.setArguments(arguments);
            }

            // The fragment goes into R.id.contentFrame, the same container searched above, so the
            // next recreation finds it there.
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mLastPaidInvoiceFragment, R.id.contentFrame);
        }

        // Create the presenter
        LastPaidInvoicePresenter mLastPaidInvoicePresenter = new LastPaidInvoicePresenter(mLastPaidInvoiceFragment,
                new AsyncServicesInvoiceApiImpl(),
                financialHelper,
                transactionHelper,
                clientHelper,
                invoiceHelper,
                establishmentHelper,
                getSettingsHelper(),
                userHelper,
                serviceHelper,
                serviceContractHelper);

        // A new presenter is built on every onCreate, including recreations, and subscribed to
        // here; only this subscription is stored for disposal.
        mSubscriber = mLastPaidInvoicePresenter.callInitialVerifications()
                .subscribe(
                        lastPaidInvoiceCollection -> {

                            mLastPaidInvoiceFragment.setEstablishmentCollection(lastPaidInvoiceCollection);
                            Establishment mCurrentEstablishment = lastPaidInvoiceCollection.getEstablishment();
                            EstablishmentSetting mCurrentEstablishmentSetting = lastPaidInvoiceCollection.getEstablishmentSetting();

                            // The presenter receives its PrinterHelper only inside this callback,
                            // after the load emits, and that helper is tied to the establishment
                            // just loaded.
                            PrinterHelper mPrinterHelper = new PrinterHelper(this, mCurrentEstablishment);
                            baseCallInitialVerifications(mCurrentEstablishment, mCurrentEstablishmentSetting, mPrinterHelper);
                            mLastPaidInvoicePresenter.setPrinterHelper(mPrinterHelper);

                        }, throwable -> {
                            // Fires when errors occur, of course
                            Log.d("TAG", "Error reading from the database", throwable);
                        }
                );
    }

    /**
     * Disposing here drops a load that has not emitted yet. Subscribing happens only in onCreate,
     * so the load is kept while the screen is in the background.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a destroy that runs before onCreate reached the subscription.
        if(mSubscriber != null) {
            mSubscriber.dispose();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem sendReceiptByWhatsApp = menu.findItem(R.id.action_send_receipt_by_whatsapp);

        // findItem returns null when the inflated menu has no such item, so the visibility call is
        // skipped then.
        if (sendReceiptByWhatsApp != null) {

            sendReceiptByWhatsApp.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_last_paid_invoice, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected View getLayoutResource() {
        // The binding is created here and kept in mBinding; getToolbar and getBinding read it, so
        // they rely on this method having run first.
        mBinding = ActivityLastPaidInvoiceBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() {
        Toolbar mToolbar = mBinding.contentToolbar.toolbar;
        mToolbar.setTitle(R.string.last_paid_invoice);
        return mToolbar;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Returns null until getLayoutResource has inflated the layout.
     */
    public ActivityLastPaidInvoiceBinding getBinding() {
        return mBinding;
    }
}
