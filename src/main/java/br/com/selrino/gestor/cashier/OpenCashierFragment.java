/*
 * Lets the user open a cashier. It reads the typed amount and checks the user's cashier
 * permission, then asks the presenter to open the cashier with that amount and any saved receipt
 * pictures, each sent as a base64 JPEG string. The submit button, attachments button, root layout
 * and toolbar all belong to the hosting CashierActivity, so the fragment only works inside that
 * activity. The host sets the presenter, the establishment collection and the current cashier
 * through setters, and onViewCreated already calls the presenter. The mCashierOpened flag blocks
 * repeated submits, and on success onOpenCashierSuccess stores the new cashier id, clears the
 * saved picture names and finishes the activity.
 */
package br.com.selrino.gestor.cashier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.databinding.FragmentOpenCashierBinding;
import br.com.selrino.gestor.gallery.GalleryActivity;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.login.LoginActivity;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.myprinter.PrintOutCashier;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.MoneyTextWatcher;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.internal.functions.ObjectHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OpenCashierFragment extends BaseFragment implements CashierContract.View {

    /**
     * Key under which the picture-name list is put into the bundle for GalleryActivity; the bundle
     * itself travels as the extra "EXTRA_PICTURE_NAMES".
     */
    public static final String PICTURE_NAMES_KEY = "PICTURE_NAMES_KEY";
    private CoordinatorLayout mCoordinatorLayout;
    private EditText mAmount;
    private MaterialButton mButton;
    private MaterialButton mAttachmentsButton;
    private CurrentUserSharedPreferences mPreferences;
    private CashierContract.Presenter mPresenter;
    private EstablishmentCollection mCollection;
    /**
     * Raised when a submit starts so that later taps are ignored; inside this class only
     * setCashierOpened can lower it again.
     */
    private boolean mCashierOpened;
    private ProgressDialog mProgressDialog;
    private FragmentOpenCashierBinding mBinding;
    /**
     * Cashier given through setCurrentCashier and passed to the presenter's setupClosingState each
     * time the view is created.
     */
    private Cashier mCashier;


    public static OpenCashierFragment newInstance() {
        return new OpenCashierFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view lookup below casts the host to CashierActivity, so nothing is wired while the
        // fragment is detached.
        if (getActivity() == null) return;

        mCoordinatorLayout = ((CashierActivity) getActivity()).getBinding().mainContent;
        mButton = ((CashierActivity) getActivity()).getBinding().submitButton;
        mPreferences = ((BaseActivity) getActivity()).getUserPreferences();
        ((CashierActivity) getActivity()).getToolbar().setTitle(R.string.activity_open_cashier_title);
        mButton.setText(getString(R.string.activity_open_cashier_button));
        // mBinding is assigned in getFragmentLayout, which has to have run before this point.
        mAmount = mBinding.cashierAmount;
        mAttachmentsButton = ((CashierActivity) getActivity()).getBinding().viewAttachments;

        // Configura o formatador de valores
        mAmount.addTextChangedListener(new ValorMonetarioWatcher.Builder()
                .comSimboloReal().comMantemZerosAoLimpar().build());

        mButton.setOnClickListener(v -> {
            // A tap after a submit has begun returns here, so one screen cannot open the cashier
            // twice.
            if (mCashierOpened) return;

            // Usa os dados da EstablishmentCollection, se houver; senão, os do presenter
            User user = null;
            // The id stays 0 only when there is neither a collection nor a presenter to read it
            // from.
            int establishmentId = 0;

            if (mCollection != null && mCollection.getUser() != null) {
                user = mCollection.getUser();
            } else if (mPresenter != null) {
                user = mPresenter.getCurrentUser();
            }

            if (mCollection != null && mCollection.getEstablishment() != null) {
                establishmentId = mCollection.getEstablishment().getEstablishmentId();
            } else if (mPresenter != null) {
                establishmentId =  mPresenter.getEstablishment().getEstablishmentId();
            }

            // Permissão para abrir o caixa
            boolean userPermission = mPreferences.checkUserPermission(user, CurrentUserSharedPreferences.CASHIER_ACTION);

            if (userPermission) {
                // Obtendo dados
                if (mCollection != null) {
                    // The flag goes up before the pictures are encoded, so taps that arrive during
                    // that work are already ignored.
                    mCashierOpened = true;
                    String amount = mAmount.getText().toString();
                    int userId = user.getUserId();
                    List<String> stringImages = new ArrayList<>();
                    // Encoding image file
                    String encodedImage = null;
                    // Each stored name resolves to name.jpg in the app's external files directory.
                    // A picture that fails to decode gives null and is skipped, so three names
                    // with one missing file send two images.
                    if (!mPreferences.getCashierReceiptPictureNames().isEmpty()) {
                        Set<String> pictures = mPreferences.getCashierReceiptPictureNames();
                        for (String pictureName : pictures) {
                            File imageFile = fetchImageFile(pictureName);
                            String filepath = imageFile.getAbsolutePath();
                            // Transforming into base64
                            encodedImage = encodeFileToBase64String(filepath);
                            if (encodedImage != null) stringImages.add(encodedImage);
                        }
                    }

                    // The formatted amount is turned back into a value by MoneyTextWatcher.unText,
                    // and the host's no-cashier mode flag is passed along with it.
                    mPresenter.openCashier(stringImages, userId, establishmentId,
                            MoneyTextWatcher.unText(amount),  ((CashierActivity) getActivity()).isNoCashierMode());
                }
            } else {
                showErrorMessage(getString(R.string.permission_denied));
            }
        });

        // Opens the gallery. The picture-name extra is added only when names are stored, so with
        // none saved the gallery gets no EXTRA_PICTURE_NAMES extra.
        mAttachmentsButton.setOnClickListener(v -> {
            List<String> picturesList = new ArrayList<>();
            Intent intent = new Intent(getActivity(), GalleryActivity.class);

            if (!mPreferences.getCashierReceiptPictureNames().isEmpty()) {
                // List of file names to process from gallery
                picturesList.addAll(mPreferences.getCashierReceiptPictureNames());
            }

            if (!picturesList.isEmpty()) {
                // Sending picture names list data to gallery activity
                Bundle bundle = new Bundle();
                // The names are copied into an ArrayList because putStringArrayList needs one.
                // They come from a Set, so their order is the set's iteration order.
                bundle.putStringArrayList(PICTURE_NAMES_KEY, new ArrayList<>(picturesList));
                intent.putExtra("EXTRA_PICTURE_NAMES", bundle);
            }

            // Opening gallery
            startActivity(intent);
        });

        // Runs on every view creation with the cashier from setCurrentCashier, so the presenter
        // must already be set by then.
        mPresenter.setupClosingState(mCashier);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Se houver arquivos prontos para serem salvos, hora de mostrar o botão da galeria novamente
        boolean hasFiles = !mPreferences.getCashierReceiptPictureNames().isEmpty();
        // The button shows only while stored picture names exist. After a successful submit clears
        // them, it hides on the next resume.
        mAttachmentsButton.setVisibility(hasFiles ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mPresenter != null) {
            // Asks the presenter to clear its subscriptions whenever the fragment stops; the null
            // check covers a stop that happens before setPresenter.
            mPresenter.clearSubscriptions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding means the fragment does not hold the destroyed view tree; a new one
        // is inflated in getFragmentLayout.
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentOpenCashierBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    /**
     * Realizado logout
     *
     * @param session sessão a ser fechada
     * @param action  Ação de logout do usuário
     */
    @Override
    public void closeSessionInPreferences(Session session, int action) {
        // Only the CLOSE action logs out; every other action value is ignored.
        if (action == BasePresenter.CLOSE.intValue()) {
            logout();
        }
    }

    @Override
    public void setCashierOpened(boolean cashierOpened) {
        mCashierOpened = cashierOpened;
    }

    @Override
    public void onCloseCashierSuccess(PrintOutCashier cashier) {
        /* Dummy */
    }

    @Override
    public void setPresenter(@NonNull CashierContract.Presenter presenter) {
        // A null presenter throws here with this message, rather than failing later at its first
        // use.
        mPresenter = ObjectHelper.requireNonNull(presenter, "CashierContract.Presenter is null");
    }

    @Override
    public void showErrorMessage(String message) {
        // A null or empty message falls back to the generic error text.
        showSnackbar(mCoordinatorLayout, TextUtils.isEmpty(message)
                ? getString(R.string.generic_error) : message, Snackbar.LENGTH_SHORT,
                R.drawable.snackbar_background_error, android.R.color.white);
    }

    @Override
    public void showErrorMessageWhenClosingCashier() {
        /* Dummy */
    }

    @Override
    public void showProgressAndDisableAction(boolean show) {
        if (show) {
            mProgressDialog = setupProgressDialog();
            mProgressDialog.show();
        } else if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // The submit button stays disabled exactly while progress is shown: true builds and shows
        // a dialog and disables the button, false dismisses any showing dialog and enables it
        // again.
        mButton.setEnabled(!show);
    }

    @Override
    public void onOpenCashierSuccess(@NonNull Cashier cashier) {
        if (getActivity() == null) return;

        ((BaseActivity) getActivity()).getUserPreferences()
                .setCurrentOpenedCashier(Integer.toString(cashier.getCashierId()));
        // Clear picture names
        Set<String> pictures = mPreferences.getCashierReceiptPictureNames();
        // The saved names are emptied and written back, so the next resume hides the attachments
        // button and the next submit sends no images.
        pictures.clear();
        mPreferences.setCashierReceiptPictureNames(pictures);
        getActivity().finish();
        // Se estiver no modo sem caixa voltar para tela sincronização inicial
        if (((CashierActivity) getActivity()).isNoCashierMode()) {
            // In no-cashier mode, InitialActivity is started with initialSync set to true.
            Intent intent = new Intent(getActivity(), InitialActivity.class);
            intent.putExtra("initialSync", true);
            startActivity(intent);
        }
    }

    @Override
    public void setLastCashierNotSynced(boolean cashierNotSynced) {
        /* Dummy */
    }

    /**
     * Realizar o logout do usuário
     */
    private void logout() {
        if (getActivity() == null) return;

        // Clears the stored user data through the preferences, then opens the login screen and
        // finishes the host.
        mPreferences.logout();
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    @Override
    public void setupClosingState(List<String> accountNames, Double closingAmount) {
        /*Dummy*/
    }

    /**
     * Prepara as views iniciais
     */
    public void setupInitialValue() {
        // Needs setEstablishmentCollection to have been called. A cash reserve of 50.0 shows the
        // amount layout with the formatted value; 0 hides the layout but still writes the
        // formatted zero into the field.
        double cashReserve = mCollection.getEstablishmentSetting().getCashReserve();

        mBinding.linearLayoutCashier.setVisibility(cashReserve > 0 ? View.VISIBLE : View.GONE);
        mAmount.setText(MoneyTextWatcher.toCurrencyFormatText(cashReserve));
    }

    /**
     * Configura a ProgressDialog
     */
    private ProgressDialog setupProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.message_opening_cashier));
        // Back presses and outside touches cannot close the dialog, so only
        // showProgressAndDisableAction(false) dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    public File fetchImageFile(String name) {
        // App's external files directory
        File filesDir = getActivity().getExternalFilesDir(null);
        // For the name "abc" this resolves to a file named abc.jpg inside the external files
        // directory.
        String imagePath = "/"+name+".jpg";

        // File with the given name
        return new File(filesDir, imagePath);
    }

    private String encodeFileToBase64String(String path) {
        // Get JPEG byte array from file path string
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Null comes back when the file is missing or is not a decodable image, and the caller
        // then skips that picture.
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArray = baos.toByteArray();

        // Encode to base64 string
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public void setEstablishmentCollection(EstablishmentCollection establishmentCollection) {
        mCollection = establishmentCollection;
    }

    public void setCurrentCashier(Cashier cashier) {
        mCashier = cashier;
    }
}
