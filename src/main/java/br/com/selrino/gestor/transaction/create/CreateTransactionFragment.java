/*
 * Fragment for the create-transaction form, hosted by TransactionsActivity, whose binding supplies
 * the submit button and the snackbar host. onViewCreated binds the fields and starts the
 * presenter, and setupSelectableItems fills the spinners. Picking a type changes which sections
 * show, locks the payment method for outflows and reloads categories. Submitting checks the
 * receipt rule from the EstablishmentCollection, asks for confirmation and then calls the
 * presenter. A receipt picture name kept in user preferences is reloaded in onStart and cleared by
 * a back press or a successful submit.
 */
package br.com.selrino.gestor.transaction.create;

import static br.com.selrino.gestor.enums.EnumCreateTransactionType.CASH_DRAIN;
import static br.com.selrino.gestor.enums.EnumCreateTransactionType.EXPENSE;
import static br.com.selrino.gestor.enums.EnumCreateTransactionType.RECEIPT;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.activity.OnBackPressedCallback;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentCreateTransactionBinding;
import br.com.selrino.gestor.enums.EnumCreateTransactionType;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.transaction.TransactionsActivity;
import br.com.selrino.gestor.utils.MoneyTextWatcher;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Main UI for the create transaction screen.
 */
public class CreateTransactionFragment extends BaseFragment implements CreateTransactionContract.View {

    /**
     * Either injected through setPresenter or, if still null, fetched from the activity in
     * onViewCreated.
     */
    private CreateTransactionContract.Presenter mPresenter;
    /**
     * Valid only between getFragmentLayout and onDestroyView; it is nulled afterwards.
     */
    private FragmentCreateTransactionBinding mBinding;

    private CoordinatorLayout mCoordinatorLayout;
    private Spinner mTypes;
    private Spinner mCategories;
    private Spinner mAccounts;
    private Spinner mPayments;
    private EditText mAmount;
    /**
     * Holds only the most recent category-loading subscription; each type change overwrites it.
     */
    private Disposable mSubscriber;

    private ImageView mImageView;
    private ImageView mDelete;
    private View mContainerImage;

    /**
     * The current receipt picture, or null when none; the receipt-required check relies on null
     * meaning "no receipt".
     */
    private File mFile;
    /**
     * Supplies the establishment setting and user; it must be set through
     * setEstablishmentCollection before submit, because createTransaction dereferences it without
     * a check.
     */
    private EstablishmentCollection mCollection;

    public static CreateTransactionFragment newInstance() {
        return new CreateTransactionFragment();
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false so the root is returned unattached and the fragment machinery adds
        // it to the container.
        mBinding = FragmentCreateTransactionBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) return;

        // The casts assume the host is a TransactionsActivity; the submit button and the snackbar
        // host belong to the activity layout, not the fragment's.
        MaterialButton submitButton = ((TransactionsActivity) getActivity())
                .getBinding().submitButton;
        mCoordinatorLayout = ((TransactionsActivity) getActivity())
                .getBinding().mainContent;
        mTypes = mBinding.transactionType;
        mCategories = mBinding.transactionCategory;
        mAccounts = mBinding.transactionAccount;
        mPayments = mBinding.transactionPaymentType;
        mAmount = mBinding.transactionAmount;
        mImageView = mBinding.imgReceipt;
        mDelete = mBinding.imgDelete;
        mContainerImage = mBinding.containerImage;

        // The watcher is attached before the initial text is set, so "0" passes through its
        // formatting.
        mAmount.addTextChangedListener(new ValorMonetarioWatcher.Builder()
                .comSimboloReal()
                .comMantemZerosAoLimpar()
                .build());
        mAmount.setText("0");

        if (mPresenter == null) {
            mPresenter = ((TransactionsActivity) getActivity()).getCreateTransactionPresenter();
        }

        // Runs every time the view is created, including after the fragment's view is rebuilt.
        mPresenter.start();

        submitButton.setOnClickListener(view1 -> createTransaction());
        mDelete.setOnClickListener(view12 -> deleteImageFile());

        // Registered without a lifecycle owner, so the callback stays with the activity; the null
        // check inside covers a detached fragment.
        getActivity().getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (getActivity() == null) return;
                // Safe delete the image when the user don't save the transaction.
                deleteImageFile(mFile);
                // The whole activity is closed rather than popping only this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() == null) return;

        CurrentUserSharedPreferences userPreferences =
                ((BaseActivity) getActivity()).getUserPreferences();

        // A stored name is resolved to a .jpg file; if that file no longer exists, mFile is reset
        // to null so the receipt counts as absent, while the stored name itself is left in place.
        String receiptPictureName = userPreferences.getTransactionReceiptPictureName();
        if (!TextUtils.isEmpty(receiptPictureName)) {
            mFile = fetchImageFile(receiptPictureName);
            if (mFile.exists()) {
                loadImage(mFile);
            } else {
                mFile = null;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Both the presenter's subscriptions and the category subscription end here, and onStart
        // does not resubscribe; categories reload only when the type changes again.
        if (mPresenter != null) mPresenter.clearSubscriptions();

        if (mSubscriber != null) mSubscriber.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding so the fragment does not hold onto destroyed views.
        mBinding = null;
    }

    @Override
    public void setPresenter(CreateTransactionContract.Presenter presenter) {
        // A null presenter throws a NullPointerException with this message instead of failing
        // later.
        mPresenter = ObjectHelper.requireNonNull(presenter, "CreateTransactionContract.Presenter is null");
    }

    @Override
    public void setupSelectableItems(List<String> categories, List<String> accounts,
                                     List<PaymentMethod> paymentMethods) {
        // Type names come from the enum descriptions and are sorted alphabetically, so the spinner
        // order follows the descriptions, not the enum declaration order.
        List<String> types = new ArrayList<>();

        for (EnumCreateTransactionType enumItem : EnumCreateTransactionType.values()) {
            types.add(enumItem.getDescription());
        }

        Collections.sort(types);

        setupSpinner(mTypes, types);

        // The listener also fires for the spinner's initial selection, which applies the section
        // layout and loads categories for the first sorted type.
        mTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                String selectedTransactionType = (String) adapterView.getSelectedItem();

                setOnTransactionTypeChange(selectedTransactionType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // These categories are only the initial list; setOnTransactionTypeChange replaces the
        // adapter with the categories for the selected type.
        setupSpinner(mCategories, categories);
        setupSpinner(mAccounts, accounts);
        // Payment items stay PaymentMethod objects, which ArrayAdapter displays through toString;
        // setPaymentSelection and createTransaction cast them back.
        setupSpinner(mPayments, paymentMethods);
    }

    @Override
    public void showErrorMessage(String message) {
        // A null or empty message falls back to the generic error text.
        showSnackbar(mCoordinatorLayout,
                TextUtils.isEmpty(message) ? getString(R.string.generic_error) : message,
                Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_error,
                android.R.color.white);
    }

    @Override
    public void showPaymentErrorMessage(String message) {
        // Payment errors are shown exactly like other errors, with the red error background.
        showErrorMessage(message);
    }

    @Override
    public void showPaymentCancelMessage() {
        showSnackbar(mCoordinatorLayout,
                getString(R.string.payment_operation_canceled),
                Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_warning,
                R.color.colorPrimaryText);
    }

    @Override
    public void finish() {
        if (getActivity() == null) return;

        // Stores a summary "<type> de <amount>" built from the selected type description and the
        // formatted amount text; for example, type T and amount A are saved as "T de A" before the
        // activity closes.
        String type = (String) mTypes.getSelectedItem();
        String amount = mAmount.getText().toString();

        CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity())
                .getUserPreferences();

        userPreferences.setCurrentTransaction(type + " de " + amount);

        getActivity().finish();
    }

    /**
     * Cash drain shows the account selector and hides categories, and expense shows categories;
     * both outflows force the cash payment method, disable the payment spinner and relabel its
     * title. Any other description is treated as a receipt.
     */
    private void setOnTransactionTypeChange(String selectedType) {
        int type;

        if (selectedType.equals(CASH_DRAIN.getDescription())) {
            mBinding.transactionAccountContainer.setVisibility(View.VISIBLE);
            mBinding.transactionCategoryContainer.setVisibility(View.GONE);

            // The cash method is selected before the spinner is disabled, so the locked spinner
            // displays it.
            setPaymentSelection();

            mPayments.setEnabled(false);
            mBinding.transactionPaymentTitle.setText(
                    getString(R.string.activity_transactions_exit_label));

            type = CASH_DRAIN.getValue();
        } else if (selectedType.equals(EXPENSE.getDescription())) {
            mBinding.transactionAccountContainer.setVisibility(View.GONE);
            mBinding.transactionCategoryContainer.setVisibility(View.VISIBLE);

            setPaymentSelection();

            mPayments.setEnabled(false);
            mBinding.transactionPaymentTitle.setText(
                    getString(R.string.activity_transactions_exit_label));

            type = EXPENSE.getValue();
        } else {
            mBinding.transactionAccountContainer.setVisibility(View.GONE);
            mBinding.transactionCategoryContainer.setVisibility(View.VISIBLE);

            mPayments.setEnabled(true);
            mBinding.transactionPaymentTitle.setText(
                    getString(R.string.activity_transactions_payment_label));

            type = RECEIPT.getValue();
        }

        // Read all available transaction categories from the datasource
        mSubscriber = mPresenter.getCategoriesNamesByType(type)
                .subscribe(
                        tDeleted -> setupSpinner(mCategories, tDeleted),
                        t -> Log.d("TAG", "Error reading from the database", t)
                );
    }

    private void createTransaction() {
        if (getActivity() == null) return;

        String amount = mAmount.getText().toString();
        String type = (String) mTypes.getSelectedItem();

        // The setting comes from mCollection, which must already be set.
        EstablishmentSetting setting = mCollection.getEstablishmentSetting();

        // Expense and cash drain both take money out of the cash drawer; only these two are
        // subject to the receipt requirement.
        boolean isRemovingValueFromCash = false;
        if (type.equals(EXPENSE.getDescription()) || type.equals(CASH_DRAIN.getDescription())) {
            isRemovingValueFromCash = true;
        }

        // Here we check if the receipt its required to save.
        // Receipt its only necessary to save when the user is removing value from the cash drawer.
        if (setting.getRequireReceiptExpense() == 1 && isRemovingValueFromCash && mFile == null) {
            // Reached only when the setting equals 1, the type is an outflow and no receipt file
            // exists; the method returns before any dialog is shown.
            showErrorMessage(getString(R.string.message_expense_receipt_required));
            return;
        }

        String content;

        // The phrase placed in the dialog template depends on the type: receipt adds to the cash,
        // outflows remove from it, and any other type gets a neutral wording; the formatted amount
        // text fills the second slot.
        if (type.equals(RECEIPT.getDescription())) {
            content = String.format(getString(R.string.dialog_financial_entrance_content),
                    "adicionando ao", amount);
        } else if (isRemovingValueFromCash) {
            content = String.format(getString(R.string.dialog_financial_entrance_content),
                    "retirando do", amount);
        } else {
            content = String.format(getString(R.string.dialog_financial_entrance_content),
                    "realizando operação no", amount);
        }

        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.dialog_create_transaction_title))
                .content(content)
                .negativeText(getString(R.string.confirmation_no))
                .positiveText(getString(R.string.confirmation_yes))
                .onPositive((dialog, which) -> {
                    // The presenter receives an absolute path, or null when no receipt was
                    // attached.
                    String imagePath = null;
                    if (mFile != null) {
                        imagePath = mFile.getAbsolutePath();
                    }

                    // A cash drain passes the account name instead of a category and payment
                    // method; in both branches the formatted amount text is converted to a double
                    // by MoneyTextWatcher.unText.
                    if (type.equals(CASH_DRAIN.getDescription())) {
                        mPresenter.createCashDrain(type,
                                mBinding.transactionDescription.getText().toString(),
                                (String) mAccounts.getSelectedItem(),
                                mCollection.getUser(),
                                imagePath,
                                MoneyTextWatcher.unText(amount));
                    } else {
                        // A failure is shown as an error message and the stored receipt name
                        // below is kept.
                        try {
                            mPresenter.createTransaction(
                                    type,
                                    (String) mCategories.getSelectedItem(),
                                    mBinding.transactionDescription.getText().toString(),
                                    (PaymentMethod) mPayments.getSelectedItem(),
                                    mCollection.getUser(),
                                    imagePath,
                                    MoneyTextWatcher.unText(amount));
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorMessage(e.getMessage());
                            return;
                        }
                    }

                    // Reached after a cash drain or a successful transaction; clearing the stored
                    // name stops onStart from reloading this receipt, but the file on disk is kept
                    // because its path was handed to the presenter.
                    CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity())
                            .getUserPreferences();

                    String imageFileName = userPreferences.getTransactionReceiptPictureName();
                    if (!TextUtils.isEmpty(imageFileName)) {
                        userPreferences.setTransactionReceiptPictureName(null);
                    }
                })
                .show();
    }

    /**
     * The container is shown at once, but the delete icon appears only once Glide delivers the
     * image. Both listener methods return false so Glide still handles the target itself; after a
     * failed load the delete icon stays hidden.
     */
    private void loadImage(Object image) {
        if (getActivity() == null) return;

        mContainerImage.setVisibility(View.VISIBLE);

        GlideApp.with(getActivity())
                .load(image)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        mDelete.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(mImageView);
    }

    /**
     * The file name is resolved under the app's external files directory with a ".jpg" suffix, so
     * "abc" becomes <dir>/abc.jpg; this depends on an attached activity, which onStart checks
     * before calling.
     */
    private File fetchImageFile(String fileName) {
        return new File(getActivity().getExternalFilesDir(null),
                "/" + fileName + ".jpg");
    }

    /**
     * Used by the delete icon. It acts only on an existing file and clears mFile only after a
     * successful delete. The stored name is left in preferences, so a later onStart finds no file
     * and keeps mFile null.
     */
    private void deleteImageFile() {
        if (mFile != null && mFile.exists()) {
            boolean deleted = mFile.delete();
            Log.d("TAG", "file deleted: " + deleted);
            if (deleted) {
                // The preview is hidden only after the delete succeeds; otherwise it stays visible
                // and mFile is kept.
                hideImageView();

                mFile = null;
            }
        }
    }

    /**
     * Used on back press: it deletes the given file if it exists and always clears the stored
     * name. It leaves the views and mFile alone because the activity is about to finish.
     */
    private void deleteImageFile(File receiptFile) {
        if (getActivity() == null) return;

        if (receiptFile != null && receiptFile.exists()) {
            boolean deleted = receiptFile.delete();
            Log.d("TAG", "file deleted: " + deleted);
        }

        CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity())
                .getUserPreferences();

        String imageFileName = userPreferences.getTransactionReceiptPictureName();
        // The preference is written only when a name is actually stored.
        if (!TextUtils.isEmpty(imageFileName)) {
            userPreferences.setTransactionReceiptPictureName(null);
        }
    }

    private void hideImageView() {
        // Waits for the system's long animation duration before clearing the preview and hiding
        // its container and the delete icon.
        int animated = getResources().getInteger(android.R.integer.config_longAnimTime);
        mImageView.postDelayed(() -> {
            mDelete.setVisibility(View.GONE);

            mImageView.setImageBitmap(null);

            mContainerImage.setVisibility(View.GONE);
        }, animated);
    }

    /**
     * Accepts any item type because ArrayAdapter displays items through toString; it does nothing
     * when no activity is attached.
     */
    private void setupSpinner(final Spinner spinner, final List<?> dataset) {
        if (getActivity() == null) return;

        ArrayAdapter<?> dataAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                dataset);

        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
    }

    /**
     * Picks the first payment method whose name equals "Dinheiro", ignoring case; if none matches,
     * the current selection is left unchanged. Every item is cast to PaymentMethod.
     */
    private void setPaymentSelection() {
        for (int i = 0; i < mPayments.getCount(); i++) {
            PaymentMethod paymentMethod = (PaymentMethod) mPayments.getItemAtPosition(i);

            if (paymentMethod.getPaymentMethodName()
                    .equalsIgnoreCase("Dinheiro")) {

                mPayments.setSelection(i);
                break;
            }
        }
    }

    /**
     * Must be called before the user submits, since createTransaction reads the setting and the
     * user from this collection.
     */
    public void setEstablishmentCollection(EstablishmentCollection collection) {
        this.mCollection = collection;
    }
}
