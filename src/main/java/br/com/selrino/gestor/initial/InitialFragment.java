/*
 * Runs the app's home screen. It shows vehicle occupancy, the current cashier's financial summary
 * or its closed state, a pending-card banner and an operation-mode selector, and it reacts to
 * one-shot results that other screens leave in the user preferences. onStart registers for sync
 * notifications, schedules the unique background sync work, reloads the cashier and fills the
 * layout. onResume then consumes the stored flags and applies the cashier state and its visibility
 * rules. Data comes from the presenter and from the EstablishmentCollection, which must be set
 * before onStart. Receipts go out as WhatsApp text or through CreateAndSharePdf, and onStop clears
 * the shared subscriptions.
 */
package br.com.selrino.gestor.initial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.budget.CreateAndSharePdf;
import br.com.selrino.gestor.databinding.FragmentInitialBinding;
import br.com.selrino.gestor.databinding.RowInitialBinding;
import br.com.selrino.gestor.discount.DiscountUtils;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumPrinter;
import br.com.selrino.gestor.gallery.GalleryActivity;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.initial.worker.SyncWorker;
import br.com.selrino.gestor.login.LoginActivity;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.ServiceContractItem;
import br.com.selrino.gestor.model.single.Attachment;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.ExpenseTransaction;
import br.com.selrino.gestor.model.single.ReceiptTransaction;
import br.com.selrino.gestor.model.single.TotalRevenueDetail;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.myprinter.PrintOutCashier;
import br.com.selrino.gestor.observers.AutomaticSyncObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.ClosedCashierListener;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.SendWhatsAppMessageUtils;
import br.com.selrino.gestor.vehicle.entry.VehicleEntryActivity;
import br.com.selrino.gestor.vehicle.onestablishment.VehicleOnEstablishmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.PlaceholderParameter;

import org.joda.time.DateTime;

/**
 * Registers with the SyncWorker observer handler between onStart and onStop, so background sync
 * completions come back through onSyncWorkerFinish.
 */
public class InitialFragment extends BaseFragment implements InitialContract.View, AutomaticSyncObserver {

    /**
     * One fade-out is started for each of the three total TextViews. The placeholders are removed
     * only after this many fade-outs have ended.
     */
    private static final int TOTAL_ANIMATIONS = 3;

    /**
     * Set in getFragmentLayout and released in onDestroyView. onViewCreated copies the views it
     * needs from it into the fields below.
     */
    private FragmentInitialBinding mBinding;

    private TextView mReceiptTotal;

    private TextView mVehicleVacancy;

    private TextView mCashierTotal;

    private TextView mInitialCashierValue;

    private CoordinatorLayout mCoordinatorLayout;

    /**
     * Built in onViewCreated and tied to the coordinator layout. It produces a PDF receipt
     * whenever the stored WhatsApp message type is not 0.
     */
    private CreateAndSharePdf mCreateAndSharePdf;

    private CurrentUserSharedPreferences mPreferences;

    private ProgressDialog mProgressDialog;

    private InitialContract.Presenter mPresenter;

    /**
     * Uses Brazilian grouping and decimal separators. For example, 1234.5 becomes "R$ 1.234,50",
     * and a negative value gets a leading minus, as in "-R$ 50,00".
     */
    private NumberFormat mNumberFormat;

    private LinearLayout mFinancialDetailContainer;

    private LinearLayout mOpenedCashierContainer;

    private LinearLayout mClosedCashierContainer;

    private RelativeLayout mPendingCardContainer;

    private ImageView mIconEyes;

    /**
     * Whether the financial detail is shown. checkCashierState loads it from preferences, and the
     * eye icon flips it and writes it back.
     */
    private boolean mIsShown;

    private TextView mPendingCard;

    private ImageView mRemovePendingCard;

    /**
     * Holds the grey placeholders drawn over the three totals while the financial values are
     * hidden.
     */
    private Broccoli mBroccoli;

    /**
     * Set to true in onStart and to false at the end of checkCashierState. The first pass after a
     * start therefore applies placeholders, and animateAndRemovePlaceholders skips its fade-out
     * during that pass.
     */
    private boolean mIsFirstAnim;

    /**
     * Counts finished placeholder fade-outs. It goes back to 0 once it reaches TOTAL_ANIMATIONS.
     */
    private int animationCount = 0;

    private MaterialButton mPrintClosingCashier;

    /**
     * Set by initWorkManager so that the next onStart skips enqueuing the delayed sync once, then
     * resets.
     */
    private boolean mJustCreatedWorkManager = false;

    /**
     * Written when the establishment-setting subscription in makeReceipt emits. It is true when
     * the print setting equals the WhatsApp printer value.
     */
    private boolean mIsWhatsAppReceiptConfig;

    /**
     * Reloaded from the presenter in onStart and after each finished sync. Layout filling and
     * cashier-state checks read it.
     */
    private Cashier mCurrentCashier;

    /**
     * Bundle of user, establishment, session and settings supplied through
     * setEstablishmentCollection. Many methods read it without a null check.
     */
    private EstablishmentCollection mCollection;

    private MaterialButton mAttachmentsButton;

    /**
     * Parsed from the closed cashier's closing-attachments JSON in checkCashierState and opened by
     * the attachments button.
     */
    private List<Attachment> mAttachments;

    /**
     * Client of a just-paid invoice, looked up in checkOperationalActions and read again inside
     * the invoice subscription there.
     */
    private Client mClient;

    /**
     * Shared by most asynchronous lookups. onStop clears it, which disposes whatever is still
     * pending but leaves the container usable for the next start.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    private TextView mTitleOperationMode;

    private Spinner mOperationMode;

    private TextView mInfo;


    public static InitialFragment newInstance() {
        return new InitialFragment();
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Leaves before caching any view when the fragment is detached. The cast below also
        // requires the host to be an InitialActivity.
        if (getActivity() == null) {
            return;
        }
        // Snackbars are anchored to the activity's coordinator layout rather than to the
        // fragment's own views.
        mCoordinatorLayout = ((InitialActivity)getActivity()).getBinding().contentInitial.mainContent;
        mReceiptTotal = mBinding.totalOperationalValue;
        mInitialCashierValue = mBinding.initialCashierValue;
        mCashierTotal = mBinding.accountTotal;
        mPendingCard = mBinding.layoutCardPending.pendingCard;
        mVehicleVacancy = mBinding.vacancy;
        mRemovePendingCard = mBinding.layoutCardPending.removePendingCard;
        mIconEyes = mBinding.iconEyes;
        mPendingCardContainer = mBinding.layoutCardPending.pendingCardContainer;
        mFinancialDetailContainer = mBinding.financialDetailContainer;
        mOpenedCashierContainer = mBinding.openedCashierContainer;
        mClosedCashierContainer = mBinding.closedCashierContainer;
        mPrintClosingCashier = mBinding.printClosingCashier;
        mAttachmentsButton = mBinding.viewAttachments;
        mTitleOperationMode = mBinding.titleOperationMode;
        mOperationMode = mBinding.operationMode;
        mInfo = mBinding.info;

        mPreferences =  ((BaseActivity) getActivity()).getUserPreferences();
        mCreateAndSharePdf = new CreateAndSharePdf(getActivity());
        mCreateAndSharePdf.setCoordinatorLayout(mCoordinatorLayout);
        mNumberFormat = new DecimalFormat("R$ #,##0.00",
                new DecimalFormatSymbols(new Locale("pt", "BR")));
        mPendingCardContainer.setElevation(0);
        // One Broccoli instance is reused for every placeholder show and hide on this screen.
        mBroccoli = new Broccoli();

        // Collects each attachment URL and passes the list to GalleryActivity inside a nested
        // bundle under EXTRA_PICTURE_NAMES, launched through the activity's result launcher. With
        // no attachments the click does nothing.
        mAttachmentsButton.setOnClickListener(__ -> {
            if (mAttachments != null && !mAttachments.isEmpty()) {
                List<String> pictureNames = new ArrayList<>();
                for (Attachment attachment : mAttachments) {
                    pictureNames.add(attachment.getUrl());
                }
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                if (!pictureNames.isEmpty()) {
                    Bundle zoomImage = new Bundle();
                    zoomImage.putStringArrayList("PICTURE_NAMES_KEY", new ArrayList<>(pictureNames));
                    intent.putExtra("EXTRA_PICTURE_NAMES", zoomImage);
                }
                ((InitialActivity) getActivity()).getResultLauncher().launch(intent);
            }
        });

        // Flips the visibility, applies it with placeholder animation and saves it, so the next
        // checkCashierState restores the same choice.
        mIconEyes.setOnClickListener(__ -> {
            mIsShown = !mIsShown;
            setFinancialViewsVisibility(mIsShown, true);
            mPreferences.setVisible(mIsShown);
        });

        // Spinner positions match the items array in setupOperationMode: 0 is "--", 1 is entry
        // mode and 2 is exit mode. Each selection writes both flags, so at most one of them is
        // ever true.
        mOperationMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                mPreferences.setReturnEntryBeforeVehicleEntry(position == 1);
                mPreferences.setReturnExitBeforeVehicleExit(position == 2);

                // A textId of 0 stands for no info text. The check below tells that case apart
                // from a real, positive string resource ID.
                @StringRes final int textId;
                if (position == 1) {
                    textId = R.string.message_vehicle_entry_mode_info;
                } else if (position == 2) {
                    textId = R.string.message_vehicle_exit_mode_info;
                } else {
                    textId = 0;
                }

                if (textId > 0) {
                    mInfo.setText(textId);
                    mInfo.setVisibility(View.VISIBLE);
                } else {
                    mInfo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() == null) {
            return;
        }
        // Paired with the observer cleanup in onStop, so sync completions reach this fragment only
        // while it is started.
        SyncWorker.getSyncObserversHandler().addObserver(this);
        // Right after initWorkManager the one-time flag is consumed. Otherwise a sync is appended
        // to the unique "automatic_sync" chain to run 59 seconds later.
        if (mJustCreatedWorkManager) {
            mJustCreatedWorkManager = false;
        } else {
            createSyncWorker(getActivity(), 59000, ExistingWorkPolicy.APPEND);
        }
        // The cashier must be loaded first, because the settings check and fillLayoutData both
        // read mCurrentCashier.
        mCurrentCashier = mPresenter.getCurrentCashier();
        checkEstablishmentSettings();
        fillLayoutData();
        // Re-arms the first-pass behaviour for the checkCashierState call that onResume makes
        // next.
        mIsFirstAnim = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending card and the scanner result are handled before the operational flags, and
        // the cashier state comes last, once mIsFirstAnim has been set by onStart.
        checkIfIsCardPending();
        checkScannerResult();
        checkOperationalActions();
        checkCashierState();
    }

    @Override
    public void onStop() {
        super.onStop();
        SyncWorker.getSyncObserversHandler().clearObservers();
        // clear rather than dispose, so the same CompositeDisposable can take new subscriptions
        // after the next onStart.
        mSubscriber.clear();
        // Drops any placeholders left over, so a fresh start rebuilds them from the saved
        // visibility.
        mBroccoli.removeAllPlaceholders();
        if (mPresenter != null) {
            mPresenter.clearSubscriptions();
        }
        // Hides a dialog left visible by a sync or session close, so it does not outlive the
        // stopped screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            showProgress(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        mBinding = FragmentInitialBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(InitialContract.Presenter presenter) {
        // Fails fast with a NullPointerException carrying this message when given null.
        mPresenter = ObjectHelper.requireNonNull(presenter, "InitialContract.Presenter is null");
    }

    @Override
    public void showProgress(boolean showProgress) {
        if (getActivity() == null) {
            return;
        }
        // Does nothing until setProgressDialog has supplied a dialog. On hide it resets the
        // message to the syncing text before dismissing, so the next show displays that text.
        if (mProgressDialog != null) {
            if (showProgress) {
                mProgressDialog.show();
                return;
            }
            mProgressDialog.setMessage(getString(R.string.syncing_initial_datas_process));
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        if (getActivity() == null) {
            return;
        }
        // A null or empty message falls back to the generic error text.
        showSnackbar(mCoordinatorLayout, TextUtils.isEmpty(errorMessage) ? getActivity().getString(R.string.generic_error) : errorMessage, Snackbar.LENGTH_LONG, R.drawable.snackbar_background_error, android.R.color.white);
    }

    @Override
    public void showInitialSyncErrorMessage() {
        if (getActivity() == null) {
            return;
        }
        // Neither cancelable nor auto-dismissed, so the only way out is OK. OK dismisses the
        // dialog and closes the session.
        new MaterialDialog.Builder(getActivity())
                .titleColor(getResources().getColor(R.color.colorRed))
                .title(getString(R.string.initial_sync_error_title))
                .content(R.string.generic_error)
                .positiveText(android.R.string.ok)
                .cancelable(false)
                .autoDismiss(false)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    closeSessionSyncError();
                })
                .build()
                .show();
    }

    @Override
    public void manualSyncPostValid() {
        if (getActivity() == null) {
            return;
        }
        fillLayoutData();
        // WorkManager.initialize throws if WorkManager is already initialized. The catch records
        // which branch ran as an analytics tag instead of failing.
        try {
            Configuration config = new Configuration.Builder().build();
            WorkManager.initialize(getActivity(), config);
            createAnalyticsEvent("try_start_sync");
        } catch (Exception e) {
            createAnalyticsEvent("catch_start_sync");
        }
        // REPLACE with a one-second delay cancels any pending automatic sync and runs a new one
        // almost at once. Its completion then resumes the 59-second APPEND cycle.
        createSyncWorker(getActivity(), 1000, ExistingWorkPolicy.REPLACE);
        createAnalyticsEvent("manual_sync_post_valid");
    }

    @Override
    public void initialSyncPostValid() {
        if (getActivity() == null) {
            return;
        }
        fillLayoutData();
        final boolean hasPremium = ((BaseActivity) getActivity()).getSyncPreferences().hasPremiumPackage();
        // Without the premium package both operation-mode flags are cleared, so entry and exit go
        // back to normal handling.
        if (!hasPremium) {
            mPreferences.setReturnEntryBeforeVehicleEntry(false);
            mPreferences.setReturnExitBeforeVehicleExit(false);
        }
        // Plate sync needs the collection's user and establishment, so mCollection must already be
        // set when the presenter reports a valid initial sync.
        int userId = mCollection.getUser().getUserId();
        Establishment establishment = mCollection.getEstablishment();
        mPresenter.platesSync(establishment, userId);
    }

    @Override
    public void closeSession(Session session, int requestCode) {
        // Only the CLOSE request code acts. It closes the session, cancels all WorkManager work
        // including the automatic sync, and logs out.
        if (requestCode == BasePresenter.CLOSE.intValue()) {
            mPresenter.closeCurrentSession(session);
            WorkManager.getInstance(requireContext()).cancelAllWork();
            logout();
        }
    }

    @Override
    public void checkEstablishmentSettings() {
        EstablishmentSetting establishmentSetting = mCollection.getEstablishmentSetting();
        // Applies only when withdrawal is off and the current cashier is open and was opened
        // automatically. Both mCollection and mCurrentCashier must be non-null here.
        if (!establishmentSetting.isWithdrawal() && !mCurrentCashier.isClosed() && mCurrentCashier.isAutomaticOpening()) {
            verifyCashierDate();
        }
    }

    private void verifyCashierDate() {
    }

    @Override
    public void verifyAppVersionUpdate() {
        // instanceof is also false for a null activity, so a detached fragment skips the check.
        if (getActivity() instanceof InitialActivity) {
            ((InitialActivity) getActivity()).checkAppVersion();
        }
    }

    @Override
    public void setShouldManuallySynchronize(boolean shouldManuallySync) {
        mPreferences.setShouldManuallySynchronize(shouldManuallySync);
    }

    @Override
    public void setShouldDeactivateAdvancePayment(boolean shouldDeactivate) {
        // Only ever switches advance payment off. Passing false leaves the stored preference as it
        // is.
        if (shouldDeactivate) {
            mPreferences.setAdvancePayment(false);
        }
    }

    @Override
    public void onSyncFinish() { }

    @Override
    public void imagesUploadingWarningDialog(int imagesCounter) {
        if (getActivity() == null) {
            return;
        }
        // The count is written straight into the dialog text. For example, 3 gives "Ainda
        // existe(m) 3 imagem(s) a sincronizar."
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.dialog_close_cashier_title))
                .titleColor(getResources().getColor(R.color.colorYellow))
                .content("Ainda existe(m) " + imagesCounter + " imagem(s) a sincronizar.")
                .positiveText(getString(R.string.dialog_warning_positive_button))
                .show();
    }

    @Override
    public void onSyncWorkerFinish() {
        // Each finished sync schedules the next one 59 seconds later, which keeps the automatic
        // sync going. createSyncWorker returns quietly when the activity is null.
        createSyncWorker(getActivity(), 59000, ExistingWorkPolicy.APPEND);
        if (getActivity() != null && getContext() != null) {
            // The refresh is posted through runOnUiThread, which runs it at once when already on
            // the main thread and otherwise queues it there.
            getActivity().runOnUiThread(() -> {
                mCurrentCashier = mPresenter.getCurrentCashier();
                fillLayoutData();
                checkCashierState();
            });
        }
        createAnalyticsEvent("sync_work_finished");
    }

    @Override
    public void redirectToNextActivityIfPossible(ServiceOrder serviceOrder, String code) {
        // A found order that is out shows a warning. A pending order opens
        // VehicleOnEstablishmentActivity once cashier permission is confirmed. An order that is
        // neither does nothing.
        if (serviceOrder != null) {
            if (serviceOrder.isOut()) {
                showVehicleOffWarningMessage();
            } else if (serviceOrder.isPending()) {
                mSubscriber.add(mPresenter.checkCashierPermission()
                        .subscribe(isPermitted -> {
                            if (!isPermitted) {
                                showErrorMessageWithAction(getString(R.string.cashier_permission_error), new ClosedCashierListener(getActivity(), false));
                                return;
                            }
                            Intent intent = new Intent(getActivity(), VehicleOnEstablishmentActivity.class);
                            intent.putExtra("EXTRA_SERVICE_ORDER_ID", serviceOrder.getServiceOrderId());
                            startActivity(intent);
                        }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
            }
        } else {
            // With no order found, the code is taken as a card number. For example, "42" is stored
            // as the current card and opens vehicle entry, while "AB12" fails to parse and shows
            // the card-format error.
            try {
                mPreferences.setCurrentCard(Integer.parseInt(code));
                startActivity(new Intent(getActivity(), VehicleEntryActivity.class));
            } catch (Exception e) {
                showErrorMessage(getString(R.string.card_code_format_error));
            }
        }
    }

    @Override
    public void createAnalyticsEvent(String contentType) {
        if (getActivity() == null) {
            return;
        }
        // Logs a SELECT_CONTENT event only once the collection and its establishment exist. The
        // establishment name is the item name and the given tag is the content type.
        if (mCollection != null) {
            final Establishment establishment = mCollection.getEstablishment();
            if (establishment != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, establishment.getEstablishmentName());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
                FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }
        }
    }

    /**
     * Must run before onStart to have any effect, because the flag it sets suppresses that start's
     * delayed enqueue.
     */
    public void initWorkManager(Activity activity) {
        try {
            Configuration config = new Configuration.Builder().build();
            WorkManager.initialize(activity, config);
            createAnalyticsEvent("try_start_sync");
        } catch (Exception e) {
            createAnalyticsEvent("catch_start_sync");
        } finally {
            // Set in finally, so the flag is raised even when initialize threw because WorkManager
            // was already set up.
            mJustCreatedWorkManager = true;
        }
    }

    @Override
    public void setEstablishmentCollection(EstablishmentCollection establishmentCollection) {
        mCollection = establishmentCollection;
    }

    public Snackbar showSuccessMessage(String successMessage) {
        return showSnackbar(mCoordinatorLayout, successMessage, Snackbar.LENGTH_LONG, R.drawable.snackbar_background_success, android.R.color.white);
    }

    public void fillLayoutData() {
        if (getActivity() == null) {
            return;
        }
        if (mRemovePendingCard != null) {
            // Reattached on every fill. It clears the stored card and hides the banner without
            // waiting for the next resume.
            mRemovePendingCard.setOnClickListener(v -> {
                mPreferences.clearCurrentCard();
                mPendingCardContainer.setVisibility(View.GONE);
            });
        }

        Establishment establishment = mCollection.getEstablishment();
        // Marked and other vacancies are added together. For example, 20 + 5 with 7 vehicles on
        // site ends the text with "7/25".
        final int totalVacancies = establishment.getVacanciesMarks() + establishment.getVacanciesOthers();
        final String vehicleVacancy = getString(R.string.initial_vehicle_vacancy) + mPresenter.countVehiclesOn() + "/" + totalVacancies;
        if (!TextUtils.isEmpty(vehicleVacancy)) {
            mVehicleVacancy.setText(vehicleVacancy);
        }

        // Financial rows are rebuilt only for an open cashier. removeAllViews comes first so that
        // repeated fills do not duplicate rows, and receipts are listed before expenses.
        if (mCurrentCashier != null && !mCurrentCashier.isClosed()) {
            mFinancialDetailContainer.removeAllViews();
            TotalRevenueDetail revenueDetail = mPresenter.getTotalRevenueDetails(mCurrentCashier);
            setupFinancialTransactions(mPresenter.getAccountReceiptTransactions(mCurrentCashier.getOpeningTransactionId()));
            setupFinancialTransactions(mPresenter.getAccountExpenseTransactions());
            mCashierTotal.setText(mNumberFormat.format(revenueDetail.getTotal()));
            mInitialCashierValue.setText(mNumberFormat.format(revenueDetail.getInitialAmount()));
            mReceiptTotal.setText(mNumberFormat.format(revenueDetail.getTotalReceipt()));
        }
        setupOperationMode();
    }

    public void checkScannerResult() {
        if (getActivity() == null) {
            return;
        }
        final String code = mPreferences.getScannerResult();
        // The stored result is cleared before it is processed, so a failing lookup never runs
        // again on the next resume.
        if (!TextUtils.isEmpty(code)) {
            mPreferences.clearScannerResult();
            try {
                // Card codes go to the presenter's pending search. Any other code is looked up as
                // a service-order ID off the main thread.
                if (mPresenter.isCardCode(code)) {
                    mPresenter.searchPendingByQrCode(code);
                } else {
                    mSubscriber.add(mPresenter.fetchServiceOrderById(code)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(serviceOrder -> redirectToNextActivityIfPossible(serviceOrder, code),
                                    throwable -> {
                                        Log.d("TAG", "Error reading from the database", throwable);
                                        // A failed lookup is treated as "not found", so the code
                                        // then falls back to the card-number parsing path.
                                        redirectToNextActivityIfPossible(null, code);
                                    }));
                }
            } catch (Exception e) {
                // Any exception thrown while classifying or searching the code ends in the QR-code
                // format warning.
                showWarningDialog(R.string.qr_code_format_error, null);
            }
        }
    }

    private void closeSessionSyncError() {
        if (getActivity() == null) {
            return;
        }
        // The progress dialog covers the presenter's session close. The current time is formatted
        // with the app's storage formatter, and the last sync time is taken from the sync
        // preferences.
        showProgress(true);
        SyncSharedPreferences syncPreferences = ((BaseActivity) getActivity()).getSyncPreferences();
        User user = mCollection.getUser();
        String closingDateTime = DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter());
        int establishmentId = mCollection.getEstablishment().getEstablishmentId();
        int sessionId = mCollection.getSession().getSessionId();
        String lastSync = syncPreferences.getLastSync();
        mPresenter.closeSession(user, establishmentId, sessionId, closingDateTime, lastSync, null, null, null, null, null, null, null, null, null, null, null, true);
    }

    /**
     * Package-private, so code in the same package provides the dialog that showProgress drives.
     */
    void setProgressDialog(ProgressDialog progressDialog) {
        mProgressDialog = progressDialog;
    }

    private void setFinancialViewsVisibility(boolean isVisible, boolean isAnimated) {
        User user = mCollection.getUser();
        int permission = EnumAppRestrictions.NO_PERMISSION_TO_VIEW_FINANCIAL_SUMMARY.getValue();
        // A true result from checkUserPermission allows the financial detail. The eye icon then
        // shows eye_off while the detail is visible. Without permission the whole opened-cashier
        // block is hidden.
        boolean hasPermission = mPreferences.checkUserPermission(user, permission);
        if (hasPermission) {
            mFinancialDetailContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            mIconEyes.setImageResource(isVisible ? R.drawable.eye_off : R.drawable.eye);
            // Placeholders change only on animated calls, that is, eye clicks and the first
            // cashier-state pass.
            if (isAnimated) {
                setPlaceholderVisibility(isVisible);
            }
        } else {
            mOpenedCashierContainer.setVisibility(View.GONE);
        }
    }

    private void setPlaceholderVisibility(boolean isVisible) {
        // Hiding covers the three totals with grey placeholders that fade in. The eye stays
        // unclickable during the fade.
        if (!isVisible) {
            Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            fadeInAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mIconEyes.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIconEyes.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Clearing first keeps repeated hides from stacking placeholders on the same views.
            mBroccoli.clearAllPlaceholders();
            mBroccoli.addPlaceholder(new PlaceholderParameter.Builder()
                    .setView(mCashierTotal)
                    .setAnimation(fadeInAnim)
                    .setDrawable(new ColorDrawable(Color.LTGRAY))
                    .build());
            mBroccoli.addPlaceholder(new PlaceholderParameter.Builder()
                    .setView(mInitialCashierValue)
                    .setAnimation(fadeInAnim)
                    .setDrawable(new ColorDrawable(Color.LTGRAY))
                    .build());
            mBroccoli.addPlaceholder(new PlaceholderParameter.Builder()
                    .setView(mReceiptTotal)
                    .setAnimation(fadeInAnim)
                    .setDrawable(new ColorDrawable(Color.LTGRAY))
                    .build());
            mBroccoli.show();
        } else {
            animateAndRemovePlaceholders();
        }
    }

    private void removePlaceholderWithAnimation(View view) {
        Animation fadeOutAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIconEyes.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each of the three fade-outs counts once. The third one to end removes every
                // placeholder and resets the counter.
                animationCount ++;
                if (animationCount >= TOTAL_ANIMATIONS) {
                    animationCount = 0;
                    mBroccoli.removeAllPlaceholders();
                }
                // The icon becomes clickable again after every fade-out, not only the last.
                mIconEyes.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeOutAnim);
    }

    public void animateAndRemovePlaceholders() {
        // Skipped during the first pass after onStart, so a saved visible state shows without a
        // fade-out.
        if (mIsFirstAnim) {
            return;
        }
        removePlaceholderWithAnimation(mCashierTotal);
        removePlaceholderWithAnimation(mInitialCashierValue);
        removePlaceholderWithAnimation(mReceiptTotal);
    }

    private void setupFinancialTransactions(List<?> listTransactions) {
        if (getActivity() == null) {
            return;
        }

        // No scheduler is set, so fromIterable emits on the calling thread and each row is added
        // before the method returns. The local disposable is cleared on completion.
        CompositeDisposable subscriber = new CompositeDisposable();
        subscriber.add(Observable.fromIterable(listTransactions)
                .subscribe(o -> {
                    RowInitialBinding binding = RowInitialBinding.inflate(LayoutInflater.from(getActivity()), mFinancialDetailContainer, false);
                    TextView financialPaymentTitle = binding.financialPaymentTitle;
                    TextView financialPaymentValue = binding.financialPaymentValue;
                    if (o instanceof ReceiptTransaction) {
                        ReceiptTransaction transaction = (ReceiptTransaction) o;
                        // Receipt rows show the trimmed description, and a value only when the
                        // total is non-null.
                        financialPaymentTitle.setText(!TextUtils.isEmpty(transaction.getDescription())? transaction.getDescription().trim() : "");
                        if (transaction.getTotal() != null) {
                            financialPaymentValue.setText(mNumberFormat.format(transaction.getTotal()));
                        }
                    } else if (o instanceof ExpenseTransaction) {
                        ExpenseTransaction transaction = (ExpenseTransaction) o;
                        financialPaymentTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                        // The setTextAppearance overload without a context exists only from API
                        // 23, so older devices use the two-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            financialPaymentTitle.setTextAppearance(R.style.Medium14_8dp);
                            financialPaymentValue.setTextAppearance(R.style.Medium14_8dp);
                        } else {
                            financialPaymentTitle.setTextAppearance(getActivity(), R.style.Medium14_8dp);
                            financialPaymentValue.setTextAppearance(getActivity(), R.style.Medium14_8dp);
                        }
                        // A negative expense gets a "(-) " prefix and a trailing "s". For example,
                        // "Despesa" at -50 shows "(-) Despesas" and "-R$ 50,00". A non-negative
                        // total keeps the row layout's title text.
                        if (transaction.getTotal() < 0.0) {
                            financialPaymentTitle.setText(!TextUtils.isEmpty(transaction.getDescription()) ? "(-) " + transaction.getDescription() + "s" : "");
                        }
                        financialPaymentValue.setText(mNumberFormat.format(transaction.getTotal()));
                    }
                    mFinancialDetailContainer.addView(binding.getRoot());
                    }, Throwable::printStackTrace, subscriber::clear));
    }

    private void logout() {
        if (getActivity() == null) {
            return;
        }
        // Clears the stored user state and finishes the activity after opening login, so going
        // back does not return to this screen.
        mPreferences.logout();
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    private void showWarningDialog(int resourceId, String message) {
        // A non-empty message is passed as the format argument of the string resource. Otherwise
        // the plain resource text is shown.
        GeneralMessages.warningDialog(!TextUtils.isEmpty(message) ? getString(resourceId, message) : getString(resourceId), getActivity());
    }

    private void checkIfIsCardPending() {
        if (mPreferences.thereIsCurrentCard()) {
            mPendingCardContainer.setVisibility(View.VISIBLE);
            // The stored card number is appended to the banner text.
            final String message = getString(R.string.vehicle_entry_card_pending) + mPreferences.getCurrentCard();
            mPendingCard.setText(message);
        } else {
            mPendingCardContainer.setVisibility(View.GONE);
        }
    }

    private void checkOperationalActions() {
        // Every flag is read up front, because the service-order handling below finishes
        // asynchronously.
        String plateAction = mPreferences.getCurrentServiceOrderPlate();
        String serviceOrderId = mPreferences.getCurrentServiceOrderId();
        boolean isServiceOrderCanceled = mPreferences.getServiceOrderCanceled();
        boolean isPaidVehicle = mPreferences.getPaidVehicle();

        // A lookup error maps to an empty ServiceOrder whose ID is null, and that ID check skips
        // it. A transaction is fetched only for a paid vehicle that has one.
        if (!TextUtils.isEmpty(serviceOrderId)) {
            mSubscriber.add(mPresenter.fetchServiceOrderById(serviceOrderId)
                    .onErrorReturnItem(new ServiceOrder())
                    .subscribe(serviceOrder -> {
                        if (serviceOrder.getServiceOrderId() != null) {
                            Transaction transaction = null;
                            if (isPaidVehicle && serviceOrder.getTransactionId() != null) {
                                transaction = mPresenter.fetchTransactionById(serviceOrder.getTransactionId());
                            }
                            Discount discount = null;
                            if (serviceOrder.getDiscountId() != null) {
                                discount = mPresenter.fetchDiscountById(serviceOrder.getDiscountId());
                            }
                            String paymentMethodName = mPreferences.getPaymentMethodName();
                            Client client = mPresenter.fetchClientById(serviceOrder.getClientId());
                            Vehicle vehicle = mPresenter.fetchVehicleByPlate(serviceOrder.getPlate());
                            List<ServiceOrderService> services = mPresenter.fetchServicesByServiceOrder(serviceOrderId);
                            // With a client, a receipt is built. Otherwise a plain success message
                            // appears, unless the matching entry or exit operation mode is on.
                            if (client != null) {
                                makeReceipt(client, serviceOrder, services, vehicle, null, transaction, paymentMethodName, discount);
                            } else if (serviceOrder.isPending()) {
                                if (!mPreferences.getReturnEntryBeforeVehicleEntry()) {
                                    showSuccessMessage(getString(R.string.service_order_creation_success));
                                }
                            } else {
                                if (!mPreferences.getReturnExitBeforeVehicleExit()) {
                                    showSuccessMessage(getString(R.string.service_order_exit_success));
                                }
                            }
                            // The paid-vehicle and plate flags are cleared only after the order
                            // has been handled.
                            mPreferences.clearPaidVehicle();
                            mPreferences.clearCurrentServiceOrderPlate();
                        }
                    }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
        } else {
            // With no stored order ID, stale paid and plate flags are dropped.
            mPreferences.clearPaidVehicle();
            mPreferences.clearCurrentServiceOrderPlate();
        }

        // Each remaining flag is one-shot: it is cleared before its message is shown, so the
        // message appears once per stored result.
        final String transactionId = mPreferences.getCurrentTransaction();
        if (!TextUtils.isEmpty(transactionId)) {
            mPreferences.clearCurrentTransaction();
            showSuccessMessage(getString(R.string.transaction_creation_success, transactionId));
        }
        if (!TextUtils.isEmpty(mPreferences.getCurrentClosedCashier())) {
            mPreferences.clearCurrentClosedCashier();
            showSuccessMessage(getString(R.string.cashier_close_success));
        }
        if (!TextUtils.isEmpty(mPreferences.getCurrentOpenedCashier())) {
            mPreferences.clearCurrentOpenedCashier();
            showSuccessMessage(getString(R.string.cashier_open_success));
        }
        if (isServiceOrderCanceled) {
            mPreferences.clearServiceOrderCanceled();
            // A cancellation uses the error-styled snackbar, with the plate in the text.
            showErrorMessage(getString(R.string.service_order_canceled_success, plateAction));
        }
        // A stored client ID signals a paid invoice. A failed lookup leaves mClient null, so no
        // receipt is attempted, and the ID is cleared either way.
        String clientId = mPreferences.getClient();
        if (!TextUtils.isEmpty(clientId)) {
            try {
                mClient = mPresenter.fetchClientById(clientId);
            } catch (Exception e) {
                e.printStackTrace();
                mClient = null;
            }
            mPreferences.clearClient();
            if (mClient != null) {
                mSubscriber.add(mPresenter.fetchPaidInvoice(clientId)
                        .subscribe(invoice -> {
                            Transaction transaction = mPresenter.fetchTransactionById(invoice.getTransactionId());
                            if (transaction != null) {
                                PaymentMethod paymentMethod = mPresenter.fetchPaymentMethodById(transaction.getPaymentMethodId());
                                // Invoice receipts carry no service order, vehicle or discount,
                                // and the payment method name is taken from the transaction's
                                // payment method.
                                makeReceipt(mClient, null, new ArrayList<>(), null, invoice, transaction, paymentMethod.getPaymentMethodName(), null);
                            }
                        }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
            }
        }
    }

    private void checkCashierState() {
        if (getActivity() == null) {
            return;
        }
        User user = mCollection.getUser();
        int permissionToView = EnumAppRestrictions.NO_PERMISSION_TO_VIEW_AND_PRINT_CASHIER.getValue();
        boolean hasPermission = mPreferences.checkUserPermission(user, permissionToView);

        // The saved visibility is reloaded on every resume.
        mIsShown = mPreferences.getVisible();

        // A closed cashier is shown in its closed layout only when checkUserPermission allows it.
        // Otherwise the opened layout is used.
        if (mCurrentCashier != null && mCurrentCashier.isClosed() && hasPermission) {
            mClosedCashierContainer.setVisibility(View.VISIBLE);
            mOpenedCashierContainer.setVisibility(View.GONE);
            Gson gson = new Gson();
            // Gson returns null for null JSON, which leaves the attachments button hidden.
            mAttachments = gson.fromJson(mCurrentCashier.getClosingAttachments(), new TypeToken<List<Attachment>>() {
            }.getType());
            boolean hasAttachments = mAttachments != null && !mAttachments.isEmpty();
            mAttachmentsButton.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);
            mPrintClosingCashier.setOnClickListener(view -> {
                PrinterHelper printerHelper = new PrinterHelper(getActivity(), mCollection.getEstablishment());
                try {
                    PrintOutCashier cashier = mCurrentCashier.getClosingPrintAbstractObject();
                    cashier.setSequence(mCurrentCashier.getSequence());
                    // Opening and closing times are converted from the storage format to the
                    // Brazilian format. Any parse failure lands in the catch and shows the printer
                    // error.
                    cashier.setOpeningDateTime(DateTime.parse(mCurrentCashier.getOpeningDateTime(), DateTimeUtil.getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateTimeFormatter()));
                    cashier.setClosingDateTime(DateTime.parse(mCurrentCashier.getClosingDateTime(), DateTimeUtil.getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateTimeFormatter()));
                    if (!TextUtils.isEmpty(mCurrentCashier.getClosingObservation())) {
                        cashier.setClosingObservation(mCurrentCashier.getClosingObservation());
                    }
                    // When the stored printer type is "3", the presenter formats text for
                    // printText. Any other type sends the print object to printData.
                    if (mPreferences.getPrinterSharedPreferences().getPrinterType().equals("3")) {
                        printerHelper.printText(mPresenter.fetchPrintOutCashierText(cashier));
                    } else {
                        printerHelper.printData(cashier);
                    }
                } catch (Exception e) {
                    showErrorMessage(getString(R.string.printer_lack_of_information_error));
                }
            });
        } else {
            mClosedCashierContainer.setVisibility(View.GONE);
            mOpenedCashierContainer.setVisibility(View.VISIBLE);
        }

        int viewAccountPermission = EnumAppRestrictions.NO_PERMISSION_TO_VIEW_FINANCIAL_SUMMARY.getValue();
        boolean userCanSeeAccount = mPreferences.checkUserPermission(user, viewAccountPermission);

        // Repeats the financial-summary permission check from setFinancialViewsVisibility to
        // decide whether the eye icon is usable at all.
        if (userCanSeeAccount) {
            setFinancialViewsVisibility(mIsShown, mIsFirstAnim);
            mIconEyes.setEnabled(true);
            mIconEyes.setVisibility(View.VISIBLE);
        } else {
            setFinancialViewsVisibility(false, mIsFirstAnim);
            mIconEyes.setEnabled(false);
            mIconEyes.setVisibility(View.GONE);
        }
        // From here on, cashier-state passes leave the placeholders alone until the next onStart.
        mIsFirstAnim = false;
    }

    private void showVehicleOffWarningMessage() {
        showSnackbar(mCoordinatorLayout, getString(R.string.vehicle_out) + "!", Snackbar.LENGTH_LONG, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
    }

    private void makeReceipt(Client client, ServiceOrder serviceOrder, List<ServiceOrderService> services, Vehicle vehicle, Invoice invoice, @Nullable Transaction transaction, String paymentMethodName, @Nullable Discount discount) {
        if (getActivity() == null) {
            return;
        }
        // The receipt-shared flag chooses the path. When it is false, only success messages and,
        // if configured, a WhatsApp entry receipt go out. When it is true, the flag is reset and
        // an exit or invoice receipt is built.
        final boolean hasSharedReceipt = mPreferences.isReceiptShared();
        if (!hasSharedReceipt) {
            final boolean automaticBudgetSharing = mPreferences.isAutomaticBudgetSharing();

            mSubscriber.add(mPresenter.getEstablishmentSetting()
                    .subscribe(establishmentSetting -> {
                        final int whatsApp = EnumPrinter.WHATS_APP.getValue();
                        mIsWhatsAppReceiptConfig = establishmentSetting.getPrint() == whatsApp;
                    }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));

            if (serviceOrder != null) {
                if (!serviceOrder.isOut()) {
                    Snackbar snackbar = showSuccessMessage(getString(R.string.service_order_creation_success));
                    // Sharing happens when automatic budget sharing is on or the WhatsApp print
                    // setting was read as true.
                    if (automaticBudgetSharing || mIsWhatsAppReceiptConfig) {
                        sendReceiptByWhatsApp(client, serviceOrder, services, vehicle, invoice, transaction, paymentMethodName, snackbar, discount);
                    }
                } else {
                    showSuccessMessage(getString(R.string.service_order_exit_success));
                }
            }
            if (invoice != null) {
                showSuccessMessage(getString(R.string.client_invoice_payment_success, client.getName()));
            }
            return;
        }
        mPreferences.setReceiptShared(false);
        EstablishmentSetting establishmentSetting = mCollection.getEstablishmentSetting();
        Establishment establishment = mCollection.getEstablishment();
        int whatsAppMessageType = mPreferences.getWhatsAppMessageType();
        if (serviceOrder != null) {
            showCustomToast(getString(R.string.service_order_exit_success));
            // Message type 0 sends a text message. Any other value builds a PDF through
            // CreateAndSharePdf.
            if (whatsAppMessageType == 0) {
                doServiceOrderReceiptMessage(serviceOrder, client, services, vehicle, transaction, paymentMethodName);
            } else {
                mCreateAndSharePdf.setupPdf(client, serviceOrder, services, vehicle, invoice, transaction, paymentMethodName, establishment, establishmentSetting, null, null);
            }
        } else if (invoice != null) {
            showCustomToast(getString(R.string.client_invoice_payment_success, client.getName()));
            if (invoice.getServiceContractId() != null) {
                String id = invoice.getServiceContractId();
                mSubscriber.add(mPresenter.fetchServiceContractById(id)
                        .subscribe(clientInvoiceServiceContract -> {
                            ServiceContract serviceContract = clientInvoiceServiceContract.getServiceContract();
                            // Services are ordered by lowercase description. Two services whose
                            // descriptions differ only in case share one key, so the later put
                            // replaces the earlier count.
                            TreeMap<Service, Integer> servicesMap = new TreeMap<>(Comparator.comparing(service -> service.getDescription().toLowerCase()));
                            if (!serviceContract.getServicesContractList().isEmpty()) {
                                for (ServiceContractItem serviceContractItem : serviceContract.getServicesContractList()) {
                                    // Each contract item's service is fetched and stored with its
                                    // contracted count.
                                    mSubscriber.add(mPresenter.fetchServiceById(serviceContractItem.getServiceId())
                                            .subscribe(service -> servicesMap.put(service, serviceContractItem.getCount()),
                                                    throwable -> Log.d("TAG", "Error reading from the database", throwable)));
                                }
                            }
                            if (whatsAppMessageType == 0) {
                                doInvoiceReceiptMessage(client, invoice, transaction, servicesMap);
                            } else {
                                mCreateAndSharePdf.setupPdf(client, null, new ArrayList<>(), vehicle, invoice, transaction, paymentMethodName, establishment, establishmentSetting, servicesMap, null);
                            }
                        }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
            } else if (whatsAppMessageType == 0) {
                doInvoiceReceiptMessage(client, invoice, transaction, null);
            } else {
                mCreateAndSharePdf.setupPdf(client, null, new ArrayList<>(), vehicle, invoice, transaction, paymentMethodName, establishment, establishmentSetting, null, null);
            }
        }
    }

    private void sendEntryReceipt(Client client, ServiceOrder serviceOrder, List<ServiceOrderService> services, Vehicle vehicle, Invoice invoice, Transaction transaction, String paymentMethodName, @Nullable Discount discount) {
        EstablishmentSetting establishmentSetting = mCollection.getEstablishmentSetting();
        Establishment establishment = mCollection.getEstablishment();
        int whatsAppMessageType = mPreferences.getWhatsAppMessageType();
        List<VehicleDamageCollection> vehicleDamageCollections = new ArrayList<>();
        // A discount is computed only when there are services. The order's services amount is used
        // if positive; otherwise the service amounts are summed and stored back. For example,
        // parking 20 plus services 15 + 10 gives a discount base of 45.
        if (discount != null && services != null && !services.isEmpty()) {
            double servicesValue = 0.0;
            if (serviceOrder.getAmountServices() > 0.0) {
                servicesValue = serviceOrder.getAmountServices();
            } else {
                for (ServiceOrderService serviceOrderService : services) {
                    servicesValue += serviceOrderService.getAmount();
                }
                serviceOrder.setAmountServices(servicesValue);
            }
            double discountAmount = DiscountUtils.calculateDiscountValue(discount, serviceOrder.getAmount() + servicesValue).doubleValue();
            serviceOrder.setDiscountAmount(discountAmount);
        }
        // Damages are collected by plate or order ID into the list that both the text and PDF
        // paths receive.
        mSubscriber.add(mPresenter.fetchVehicleDamageByPlateOrServiceOrderId(serviceOrder.getPlate(), serviceOrder.getServiceOrderId())
                .subscribe(vehicleDamageCollections::addAll,
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)));
        if (whatsAppMessageType == 0) {
            // For the text path, a prepaid order gets the payment receipt and any other order gets
            // the start-of-service message.
            if (serviceOrder.isPrePaid()) {
                doServiceOrderReceiptMessage(serviceOrder, client, services, vehicle, transaction, paymentMethodName);
            } else {
                doStartServiceMessage(serviceOrder, client, services, vehicle, vehicleDamageCollections);
            }
        } else {
            mCreateAndSharePdf.setupPdf(client, serviceOrder, services, vehicle, invoice, transaction, paymentMethodName, establishment, establishmentSetting, null, vehicleDamageCollections);
        }
    }

    private void showCustomToast(String message) {
        // A custom-view toast stretched across the bottom of the screen.
        Toast toast = new Toast(getActivity());
        View toastView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_toast, null);
        TextView textView = toastView.findViewById(R.id.text1);
        textView.setText(message);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    public void createSyncWorker(Activity activity, long delayMilliseconds, ExistingWorkPolicy workPolicy) {
        if (activity == null) {
            return;
        }
        // Runs only with network. The linear backoff retries after 30 seconds, then 60, then 90,
        // and so on, for each further attempt.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest mySyncWorker = new OneTimeWorkRequest.Builder(SyncWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(delayMilliseconds, TimeUnit.MILLISECONDS)
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        30000L,
                        TimeUnit.MILLISECONDS)
                .build();
        // The unique name ties every enqueue to one chain: APPEND queues after the existing work,
        // and REPLACE cancels it first.
        WorkManager.getInstance(activity).enqueueUniqueWork("automatic_sync", workPolicy, mySyncWorker);
        createAnalyticsEvent("enqueue_sync_work");
    }

    private void showErrorMessageWithAction(String message, View.OnClickListener listener) {
        showSnackbarWithAction(mCoordinatorLayout, message, Snackbar.LENGTH_LONG, R.drawable.snackbar_background_error, android.R.color.white, getString(R.string.title_open), listener);
    }

    private void doStartServiceMessage(ServiceOrder serviceOrder, Client client, List<ServiceOrderService> services, Vehicle vehicle, List<VehicleDamageCollection> vehicleDamageCollections) {
        String establishmentInfo = getEstablishmentInfo();
        // A null client name leaves the greeting empty.
        String greeting = "";
        if (client.getName() != null) {
            greeting = client.getName();
        }
        DateTime currentDateTime = DateTimeUtil.getCurrentDateTime();
        // Keeps the first five characters of the time-of-day text. For example, "14:35:12" becomes
        // "14:35".
        String hour = DateTimeUtil.getTimeOfDay(currentDateTime).toString().substring(0, 5);
        String date = currentDateTime.toString(DateTimeUtil.getBrazilDateFormatter());
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder vehicleBuilder = new StringBuilder();
        StringBuilder damageBuilder = new StringBuilder();
        Locale locale = new Locale("pt", "BR");
        String vehicleInfo = "";
        double totalAmount;
        boolean withDiscount = false;
        String discountMessage = "";
        String subtotalMessage = "";
        String totalAmountMessage = "";
        if (vehicle != null) {
            vehicleBuilder.append(vehicle.getPlate());
            if (!TextUtils.isEmpty(vehicle.getModel())) {
                vehicleBuilder.append(" ").append(vehicle.getModel());
            }
            if (!TextUtils.isEmpty(vehicle.getColor())) {
                vehicleBuilder.append(" ").append(vehicle.getColor());
            }
            vehicleInfo = vehicleBuilder.toString();
        }
        // The total starts as parking plus the stored services amount. When that is zero or less
        // and services exist, the service amounts are summed instead.
        totalAmount = serviceOrder.getAmount() + serviceOrder.getAmountServices();
        if (services != null && !services.isEmpty()) {
            if (totalAmount <= 0.0) {
                for (ServiceOrderService serviceOrderService : services) {
                    totalAmount += serviceOrderService.getAmount();
                }
            }
            stringBuilder.append("\n\nOs serviços são:\n");
            // Each line looks like "- 02 Lavagem R$ 30,00". Services tied to a contract are listed
            // without a price.
            for (ServiceOrderService serviceOrderService : services) {
                stringBuilder.append("- ")
                        .append(String.format(locale, "%02d", serviceOrderService.getQuantity()))
                        .append(" ")
                        .append(serviceOrderService.getDescription())
                        .append(" ");
                if (TextUtils.isEmpty(serviceOrderService.getServiceContractId())) {
                    stringBuilder.append(getNumberFormatted(serviceOrderService.getAmount()));
                }
                stringBuilder.append("\n");
            }
        }
        // The discount applies only when the total is positive and both the discount ID and the
        // amount are present.
        if (totalAmount > 0.0 && serviceOrder.getDiscountId() != null && serviceOrder.getDiscountAmount() != null) {
            withDiscount = true;
        }

        // For example, a subtotal of 45 and a discount of 5 produce "Subtotal: R$ 45,00",
        // "Desconto: R$ 5,00" and "Total: R$ 40,00". Without a discount the label is "Valor
        // total".
        if (withDiscount) {
            subtotalMessage = String.format(locale, "\nSubtotal: R$ %.2f", totalAmount);
            totalAmount -= serviceOrder.getDiscountAmount();
            discountMessage = String.format(locale, "\nDesconto: R$ %.2f", serviceOrder.getDiscountAmount());
        }
        String totalPlaceholder = withDiscount ? "\nTotal: R$ %.2f" : "\nValor total: R$ %.2f";
        // The total line is left out when the total is zero or less.
        if (totalAmount > 0.0) {
            totalAmountMessage = String.format(locale, totalPlaceholder, totalAmount);
        }
        // The header counts every damage, including photo-only ones. Each damage with any
        // description becomes a "- 01 ..." line built from part, category and type.
        if (!vehicleDamageCollections.isEmpty()) {
            final int lastIndex = vehicleDamageCollections.size() - 1;
            int withPhoto = 0;
            damageBuilder.append("\n\nAlgumas avarias foram encontradas:\n");
            damageBuilder.append(String.format(Locale.getDefault(), "%d avarias encontradas\n", vehicleDamageCollections.size()));
            for (VehicleDamageCollection collection : vehicleDamageCollections) {
                boolean damageDescription = !TextUtils.isEmpty(collection.getVehiclePart().getDescription());
                boolean gravityDescription = !TextUtils.isEmpty(collection.getDamageCategory().getDescription());
                boolean typeDescription = !TextUtils.isEmpty(collection.getDamageType().getDescription());
                // Damages without any description are only photos
                if (!damageDescription && !gravityDescription && !typeDescription) {
                    withPhoto++;
                    continue;
                }
                if (damageDescription) {
                    damageBuilder.append("- 01 ")
                            .append(collection.getVehiclePart().getDescription());
                }

                if (gravityDescription) {
                    damageBuilder.append(" ").append(collection.getDamageCategory().getDescription());
                }

                if (typeDescription) {
                    damageBuilder.append(" ").append(collection.getDamageType().getDescription());
                }
                // A newline follows each described damage unless it is the last entry and there
                // are no photo-only entries. For example, with [A, B, photo-only], A and B each
                // get a newline and the list ends with "- 01 apenas foto".
                if (vehicleDamageCollections.indexOf(collection) != lastIndex || withPhoto != 0) {
                    damageBuilder.append("\n");
                }
            }
            if (withPhoto != 0) {
                damageBuilder.append(String.format(Locale.getDefault(), "- %02d apenas foto", withPhoto));
            }
        }
        String message;
        // The discount template is used only when a discount message was built.
        if (discountMessage.isEmpty()) {
            message = getString(R.string.automatic_start_service_message, greeting, vehicleInfo, hour, date, stringBuilder, totalAmountMessage, damageBuilder, establishmentInfo);
        } else {
            message = getString(R.string.automatic_start_service_with_discount_message, greeting, vehicleInfo, hour, date, stringBuilder, subtotalMessage, discountMessage, totalAmountMessage, damageBuilder, establishmentInfo);
        }
        // Sends to the first phone of the client, so the phone list must not be empty.
        SendWhatsAppMessageUtils.sendMessage(getActivity(), message, client.getPhonesList().get(0));
    }

    private void doServiceOrderReceiptMessage(ServiceOrder serviceOrder, Client client, List<ServiceOrderService> services, Vehicle vehicle, @Nullable Transaction transaction, String paymentMethodName) {
        StringBuilder detailsBuilder = new StringBuilder();
        StringBuilder vehicleBuilder = new StringBuilder();
        String receiptNumberMessage = "";
        String vehicleInfo = "";
        // The plate comes from the order. Model and color come from the vehicle, which must be
        // non-null here.
        vehicleBuilder.append(serviceOrder.getPlate());
        Locale locale = new Locale("pt", "BR");
        if (!TextUtils.isEmpty(vehicle.getModel())) {
            vehicleBuilder.append(" ").append(vehicle.getModel());
        }
        if (!TextUtils.isEmpty(vehicle.getColor())) {
            vehicleBuilder.append(" ").append(vehicle.getColor());
        }
        vehicleInfo = vehicleBuilder.toString();
        if (services != null && !services.isEmpty()) {
            detailsBuilder.append("\n\nServiços:\n");
            for (ServiceOrderService serviceOrderService : services) {
                detailsBuilder.append("- ")
                        .append(String.format(locale, "%02d", serviceOrderService.getQuantity()))
                        .append(" ")
                        .append(serviceOrderService.getDescription())
                        .append(" ");
                if (TextUtils.isEmpty(serviceOrderService.getServiceContractId())) {
                    detailsBuilder.append(getNumberFormatted(serviceOrderService.getAmount()));
                }
                detailsBuilder.append("\n");
            }
        }
        DateTime currentDateTime = DateTimeUtil.getCurrentDateTime();
        String hour = DateTimeUtil.getTimeOfDay(currentDateTime).toString().substring(0, 5);
        String date = currentDateTime.toString(DateTimeUtil.getBrazilDateFormatter());
        double totalAmount = serviceOrder.getAmount();
        totalAmount += serviceOrder.getAmountServices();
        String discountMessage = "";
        String subtotalMessage = "";
        // The subtotal, discount and total follow the same arithmetic as the start-of-service
        // message, but without its positive-total condition.
        if (serviceOrder.getDiscountId() != null && serviceOrder.getDiscountAmount() != null) {
            subtotalMessage = String.format(locale, "R$ %.2f", totalAmount);
            totalAmount = totalAmount - serviceOrder.getDiscountAmount();
            discountMessage = String.format(locale, "R$ %.2f", serviceOrder.getDiscountAmount());
        }
        String totalAmountMessage = String.format(locale, " R$ %.2f", totalAmount);
        String entryParkingMessage = "";
        // The parking line appears only when parking has a positive amount.
        if (serviceOrder.getAmount() > 0.0) {
            entryParkingMessage = String.format(locale, "\nEstacionamento: R$ %.2f \n", serviceOrder.getAmount());
        }
        // The RPS suffix needs a non-zero number and a non-empty series. For example, number 123
        // with series A appends "\n\nRPS: 123 Série: A". The branches differ only in that suffix.
        boolean withRpsNumber = transaction != null && transaction.getRpsNumber() != 0 && !TextUtils.isEmpty(transaction.getRpsSeries());
        String message;
        if (!withRpsNumber) {
            if (TextUtils.isEmpty(discountMessage)) {
                message = getString(R.string.service_order_payment_receipt_message, client.getName(), vehicleInfo, hour, date, detailsBuilder, entryParkingMessage, totalAmountMessage, paymentMethodName, receiptNumberMessage, getEstablishmentInfo());
            } else {
                message = getString(R.string.service_order_payment_receipt_with_discount_message, client.getName(), vehicleInfo, hour, date, detailsBuilder, entryParkingMessage, subtotalMessage, discountMessage, totalAmountMessage, paymentMethodName, receiptNumberMessage, getEstablishmentInfo());
            }
        } else {
            receiptNumberMessage = "\n\nRPS: " + transaction.getRpsNumber() + " Série: " + transaction.getRpsSeries();
            if (TextUtils.isEmpty(discountMessage)) {
                message = getString(R.string.service_order_payment_receipt_message, client.getName(), vehicleInfo, hour, date, detailsBuilder, entryParkingMessage, totalAmountMessage, paymentMethodName, receiptNumberMessage, getEstablishmentInfo());
            } else {
                message = getString(R.string.service_order_payment_receipt_with_discount_message, client.getName(), vehicleInfo, hour, date, detailsBuilder, entryParkingMessage, subtotalMessage, discountMessage, totalAmountMessage, paymentMethodName, receiptNumberMessage, getEstablishmentInfo());
            }
        }
        SendWhatsAppMessageUtils.sendMessage(getActivity(), message, client.getPhonesList().get(0));
    }

    private void doInvoiceReceiptMessage(Client client, Invoice invoice, Transaction transaction, TreeMap<Service, Integer> services) {
        String message = "";
        // The due date is converted from the storage format to the Brazilian date format. The
        // amount comes from the transaction, not the invoice.
        String dueDate = DateTime.parse(invoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateFormatter());
        String paymentDate = DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getBrazilDateFormatter());
        Locale locale = new Locale("pt", "BR");
        String amount = String.format(locale, "R$ %.2f", transaction.getAmount());
        // With no contract, the services map is never read, so callers may pass null. With a
        // contract it must be non-null.
        if (invoice.getServiceContractId() == null) {
            message = getString(R.string.invoice_payment_receipt_message, client.getName(), dueDate, amount, paymentDate, getEstablishmentInfo());
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            if (!services.isEmpty()) {
                for (Map.Entry<Service, Integer> entry : services.entrySet()) {
                    stringBuilder.append(String.format(locale, "%02d", entry.getValue()))
                            .append(" ")
                            .append(entry.getKey().getDescription());
                    // Every entry except the last, compared against lastEntry, is followed by a
                    // newline. For example, the output reads "02 Lavagem\n01 Polimento" with no
                    // trailing newline.
                    if (!entry.equals(services.lastEntry())) {
                        stringBuilder.append("\n");
                    }
                }
            }
            message = getString(R.string.service_package_invoice_payment_receipt_message, client.getName(), dueDate, amount, paymentDate, stringBuilder, getEstablishmentInfo());
        }
        SendWhatsAppMessageUtils.sendMessage(getActivity(), message, client.getPhonesList().get(0));
    }

    private String getEstablishmentInfo() {
        Establishment establishment = mCollection.getEstablishment();
        StringBuilder establishmentBuilder = new StringBuilder();
        // Every part after the name is optional. A full result reads "Name | CNPJ: x\nTelefone:
        // y\nEmail: z\nStreet, 10 - District, City".
        establishmentBuilder.append(establishment.getEstablishmentName());
        if (!TextUtils.isEmpty(establishment.getDocumentId())) {
            establishmentBuilder.append(" | CNPJ: ").append(establishment.getDocumentId());
        }
        if (!TextUtils.isEmpty(establishment.getPhone())) {
            establishmentBuilder.append("\nTelefone: ").append(establishment.getPhone());
        }
        if (!TextUtils.isEmpty(establishment.getEmail())) {
            establishmentBuilder.append("\nEmail: ").append(establishment.getEmail());
        }
        if (!TextUtils.isEmpty(establishment.getStreet())) {
            establishmentBuilder.append("\n").append(establishment.getStreet()).append(", ");
        }
        if (!TextUtils.isEmpty(establishment.getNumber())) {
            establishmentBuilder.append(establishment.getNumber());
        }
        if (!TextUtils.isEmpty(establishment.getDistrict())) {
            establishmentBuilder.append(" - ").append(establishment.getDistrict());
        }
        if (!TextUtils.isEmpty(establishment.getCity())) {
            establishmentBuilder.append(", ").append(establishment.getCity());
        }
        return establishmentBuilder.toString();
    }

    private void sendReceiptByWhatsApp(Client client, ServiceOrder serviceOrder, List<ServiceOrderService> services, Vehicle vehicle, Invoice invoice, Transaction transaction, String paymentMethodName, Snackbar snackbar, Discount discount) {
        if (getActivity() == null) {
            return;
        }
        String message = getActivity().getString(R.string.message_whatsapp_not_sent);
        // With a phone, the entry receipt is sent. Without one, the not-sent error waits for the
        // given snackbar to close so the two messages do not overlap, and shows at once when there
        // is no snackbar.
        boolean hasPhone = !client.getPhonesList().isEmpty();
        if (hasPhone) {
            sendEntryReceipt(client, serviceOrder, services, vehicle, invoice, transaction, paymentMethodName, discount);
        } else if (snackbar != null) {
            snackbar.addCallback(new Snackbar.Callback() {

                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    showErrorMessage(message);
                }
            });
        } else {
            showErrorMessage(message);
        }
    }

    private void setupOperationMode() {
        if (getActivity() == null) {
            return;
        }
        final boolean hasPremium = ((BaseActivity) getActivity()).getSyncPreferences().hasPremiumPackage();
        // Without premium the selector stays in its layout state and the method returns early.
        if (!hasPremium) {
            return;
        }
        String[] items = new String[]{"--", getString(R.string.title_vehicle_entry_mode), getString(R.string.title_vehicle_exit_mode)};
        // The adapter is attached only while the spinner is still hidden, so later calls reuse it
        // and only change the selection.
        if (mOperationMode.getVisibility() == View.GONE) {
            mTitleOperationMode.setVisibility(View.VISIBLE);
            mOperationMode.setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mOperationMode.setAdapter(adapter);
        }
        final boolean returnEntryBeforeVehicleEntry = mPreferences.getReturnEntryBeforeVehicleEntry();
        final boolean returnExitBeforeVehicleExit = mPreferences.getReturnExitBeforeVehicleExit();
        final String current;
        if (returnEntryBeforeVehicleEntry) {
            current = items[1];
        } else if (returnExitBeforeVehicleExit) {
            current = items[2];
        } else {
            current = items[0];
        }

        // Selects the item whose text matches the stored mode. setSelection may fire the listener,
        // which writes back the same flags.
        for (int i=0; i<mOperationMode.getCount(); i++){
            String value = (String) mOperationMode.getItemAtPosition(i);
            if (value.equals(current)){
                mOperationMode.setSelection(i);
                break;
            }
        }
    }

    private String getNumberFormatted(double value) {
        // Same currency shape as mNumberFormat but without grouping. For example, 1234.5 gives "R$
        // 1234,50", and 30 gives "R$ 30,00".
        return String.format(new Locale("pt", "BR"), "R$ %.2f", value);
    }
}
