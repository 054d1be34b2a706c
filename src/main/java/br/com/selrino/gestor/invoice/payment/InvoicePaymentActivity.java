/*
 * Screen for paying a client invoice. It builds the database helpers, hosts InvoicePaymentFragment
 * in the content frame and wires it to a new InvoicePaymentPresenter as that presenter's view. The
 * intent extras choose the toolbar colour and become the fragment's arguments. The invoice id
 * starts an asynchronous load, and when the result arrives the activity initialises the fragment,
 * creates the PrinterHelper and runs the base verifications. Two disposables split the lifetimes:
 * the load lasts until onDestroy, while the menu's permission check is cleared in onStop.
 */
package br.com.selrino.gestor.invoice.payment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityInvoiceBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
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
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.FancyBehavior;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.disposables.CompositeDisposable;

public class InvoicePaymentActivity extends BaseActivity {
		public static final String EXTRA_IS_ON_DATE = "EXTRA_IS_ON_DATE";
		public static final String EXTRA_INVOICE_ID = "EXTRA_INVOICE_ID";
		public static final String EXTRA_SERVICE_CONTRACT_ID = "EXTRA_SERVICE_CONTRACT_ID";
		/**
		 * Holds the user-permission lookups made each time the options menu is prepared; cleared
		 * in onStop.
		 */
		private final CompositeDisposable mSubscriber = new CompositeDisposable();
		/**
		 * Holds the invoice load started in onCreate; cleared only in onDestroy.
		 */
		private final CompositeDisposable mLoadSubscriber = new CompositeDisposable();
		private InvoicePaymentPresenter mPresenter;
		private InvoicePaymentFragment mInvoicePaymentFragment;
		private CollapsingToolbarLayout mCollapsingToolbarLayout;
		private ActivityInvoiceBinding mBinding;
		private EntryCollection mEntryCollection;
		private PrinterHelper mPrinterHelper;

		@Override
		protected void onCreate(final Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

				setToolbarBackground(Color.TRANSPARENT);

				// A translucent status bar lets the coloured collapsing toolbar show behind it;
				// together with the transparent toolbar background, the colour set below is the
				// one that shows.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

				// mBinding must already be assigned here by getLayoutResource, or this line throws
				// a NullPointerException.
				mCollapsingToolbarLayout = mBinding.collapsingToolbar;
				mCollapsingToolbarLayout.setTitleEnabled(false);

				// Every helper shares the same database helper, and TransactionHelper also takes
				// the FinancialHelper built just above, so that one must be created first.
				final DatabaseHelper helper = App.getDbHelper(this);
				final ClientHelper clientHelper = new ClientHelper(helper);
				final InvoiceHelper invoiceHelper = new InvoiceHelper(helper);
				final FinancialHelper financialHelper = new FinancialHelper(helper);
				final TransactionHelper transactionHelper =
						new TransactionHelper(helper, financialHelper);
				final UserHelper userHelper = new UserHelper(helper);
				final EstablishmentHelper establishmentHelper = new EstablishmentHelper(helper);
				final ServiceContractHelper serviceContractHelper = new ServiceContractHelper(helper);
				final ServiceHelper serviceHelper = new ServiceHelper(helper);

				mInvoicePaymentFragment = (InvoicePaymentFragment) getSupportFragmentManager()
						.findFragmentById(R.id.contentFrame);

				// After the activity is recreated, the fragment manager still has the fragment, so
				// it is reused and not added a second time. The presenter is still built anew on
				// every onCreate.
				if (mInvoicePaymentFragment == null) {
						// Create the fragment
						mInvoicePaymentFragment = InvoicePaymentFragment.newInstance();
						ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
								mInvoicePaymentFragment, R.id.contentFrame);
				}

				// Create the presenter
				mPresenter = new InvoicePaymentPresenter(
						mInvoicePaymentFragment,
						clientHelper,
						invoiceHelper,
						transactionHelper,
						financialHelper,
						userHelper,
						establishmentHelper,
						getSettingsHelper(),
						serviceContractHelper,
						serviceHelper
				);

				// With no extras, the fragment gets no arguments, the toolbar keeps its default
				// colour and nothing is loaded, so mPrinterHelper and mEntryCollection stay null.
				if (getIntent().getExtras() != null) {
						final Bundle bundle = new Bundle();
						// A missing flag reads as false, which gives the red toolbar below.
						final boolean isOnDate = getIntent().getBooleanExtra(EXTRA_IS_ON_DATE, false);
						final String invoiceId = getIntent().getStringExtra(EXTRA_INVOICE_ID);

						bundle.putBoolean(EXTRA_IS_ON_DATE, isOnDate);

						// The contract id is copied only when present, so the fragment can tell
						// "no contract" apart by the key being absent.
						if (getIntent().getExtras().containsKey(EXTRA_SERVICE_CONTRACT_ID)) {
								bundle.putString(EXTRA_SERVICE_CONTRACT_ID,
										getIntent().getExtras()
												.getString(EXTRA_SERVICE_CONTRACT_ID));
						}

						mInvoicePaymentFragment.setArguments(bundle);

						// Green marks an invoice that is on date and red any other; the same
						// colour goes to the background and to both scrims.
						setupCollapsingToolbarBackground(isOnDate ? getResources().getColor(
								R.color.colorGreen) : getResources().getColor(R.color.colorRed));

						// Without an invoice id, the fragment receives its arguments but is never
						// given a collection or told to init.
						if (invoiceId != null) {
								mLoadSubscriber.add(
										mPresenter.callInitialVerifications(invoiceId).subscribe(
												objects -> {
														// Stored so onStart can repeat the verifications on
														// later starts without loading again.
														mEntryCollection = objects;

														mInvoicePaymentFragment.setEstablishmentCollection(
																objects);
														// The collection is set before init runs, so init
														// can read it.
														mInvoicePaymentFragment.init();

														final Establishment mEstablishment =
																objects.getEstablishmentCollection()
																		.getEstablishment();
														// The PrinterHelper is created here, once the
														// establishment is known, then assigned to the field
														// and passed to the base verifications in one
														// expression.
														baseCallInitialVerifications(
																mEstablishment,
																objects.getEstablishmentCollection()
																		.getEstablishmentSetting(),
																mPrinterHelper
																		= new PrinterHelper(
																		this,
																		mEstablishment
																)
														);
														// Hands the same printer instance to the presenter,
														// whose printing depends on it.
														mPresenter.setPrinterHelper(mPrinterHelper);
												},
												throwable -> Log.d("TAG",
														"Error reading from the database", throwable)
										)
								);
						}
				}

				((CoordinatorLayout.LayoutParams) mBinding.submitButton.getLayoutParams()).setBehavior(
						new FancyBehavior());
		}

		@Override
		protected void onStart() {
				super.onStart();

				// Until the load delivers, the collection is null and this is skipped; on later
				// starts the stored establishment, setting and printer are checked again.
				if (mEntryCollection != null) {
						baseCallInitialVerifications(
								mEntryCollection.getEstablishmentCollection().getEstablishment(),
								mEntryCollection.getEstablishmentCollection()
										.getEstablishmentSetting(),
								mPrinterHelper
						);
				}
		}

		@Override
		protected void onStop() {
				super.onStop();
				// The load started in onCreate is kept until onDestroy. onStart only
				// reuses a collection that has already arrived.
				mSubscriber.clear();
		}

		@Override
		protected void onDestroy() {
				// Dropping the load before super.onDestroy stops a late result from calling init
				// on a fragment that is being destroyed.
				mLoadSubscriber.clear();
				super.onDestroy();
		}

		@Override
		public boolean onCreateOptionsMenu(final Menu menu) {
				// Inflate the menu; this adds items to the action bar if it is present.
				getMenuInflater().inflate(R.menu.activity_invoice_payment, menu);
				return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onPrepareOptionsMenu(final Menu menu) {
				// A menu preparation adds a new subscription to mSubscriber each time, and the
				// item is shown later, inside the asynchronous callback, not before this method
				// returns.
				CurrentUserSharedPreferences mUserPreferences = getUserPreferences();
				// show the change invoice option depending on the user's permissions
				mSubscriber.add(mPresenter.getCurrentUser()
						.subscribe(
								user -> {
										// The change-invoice item is made visible only when
										// checkUserPermission returns true for this restriction
										// value; otherwise it keeps the visibility defined in the
										// menu resource.
										if (mUserPreferences.checkUserPermission(
												user,
												EnumAppRestrictions.NO_PERMISSION_TO_EDIT_INVOICE_DATA
														.getValue()
										)) {
												menu.findItem(R.id.change_invoice)
														.setVisible(true);
										}

								},
								throwable -> Log.d("TAG", "Error reading from the database",
										throwable)
						));
				return super.onPrepareOptionsMenu(menu);
		}

		@Override
		protected View getLayoutResource() {
				// Also the point where mBinding is assigned; onCreate and getToolbar dereference
				// it, so this method must have run before them.
				mBinding = ActivityInvoiceBinding.inflate(getLayoutInflater());
				return mBinding.getRoot();
		}

		@Override
		protected boolean isDisplayHomeAsUpEnabled() {
				return true;
		}

		@Override
		protected Toolbar getToolbar() {
				final Toolbar toolbar = mBinding.contentToolbar.toolbar;
				toolbar.setTitle(R.string.title_activity_client_invoice);
				return toolbar;
		}

		/**
		 * Sets the background and scrim colors of the collapsing toolbar
		 */
		private void setupCollapsingToolbarBackground(int color) {
				// The status-bar and content scrims get the same colour as the background, so the
				// bar looks the same when collapsed and when expanded.
				mCollapsingToolbarLayout.setBackgroundColor(color);
				mCollapsingToolbarLayout.setStatusBarScrimColor(color);
				mCollapsingToolbarLayout.setContentScrimColor(color);
		}

		public ActivityInvoiceBinding getBinding() {
				return mBinding;
		}
}
