/*
 * Drives a screen where the user creates or edits one vehicle damage record by picking a vehicle
 * part, a damage category and a damage type, typing an observation and attaching one photo.
 * onViewCreated wires the listeners, asks for camera and storage permissions, and reads the
 * arguments to choose create or edit mode. It then asks the presenter for parts and categories,
 * and the presenter answers through addVehicleParts, addDamageCategories and addDamageTypes. The
 * pending photo is held in mFile and located through a picture name kept in user preferences;
 * onStart reloads it and back navigation deletes it. Saving copies the widget state into
 * mVehicleDamage for the presenter, and deleting removes image files and preference entries before
 * the activity finishes. setPresenter must run before onViewCreated, and
 * setEstablishmentCollection before any save.
 */
package br.com.selrino.gestor.vehicle.addeditvehicledamage;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.camera.CameraActivity;
import br.com.selrino.gestor.databinding.FragmentAddEditVehicleDamageBinding;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.model.VehicleDamageCategory;
import br.com.selrino.gestor.model.VehicleDamageType;
import br.com.selrino.gestor.model.VehiclePart;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.PermissionHelper;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * A Fragment representing a vehicle damage.
 */
public class AddEditVehicleDamageFragment extends BaseFragment implements AddEditVehicleDamageContract.View, PermissionHelper.PermissionCallback, VehicleDamageImageDetailFragment.DeleteImageCallback {

    /**
     * Argument keys read in onViewCreated. Whenever arguments are supplied, EXTRA_VEHICLE_PART
     * must be among them, because its part id is read straight away.
     */
    public static final String EXTRA_VEHICLE_PART = "EXTRA_VEHICLE_PART";
    public static final String EXTRA_SERVICE_ORDER_ID = "EXTRA_SERVICE_ORDER_ID";
    public static final String EXTRA_VEHICLE_PLATE = "EXTRA_VEHICLE_PLATE";
    public static final String EXTRA_VEHICLE_DAMAGE = "EXTRA_VEHICLE_DAMAGE";

    private CoordinatorLayout mCoordinatorLayout;
    private Spinner mVehiclePart;
    private Spinner mDamageCategory;

    private ConstraintLayout mContainer;
    private EditText mEditObs;
    private TextView mTitleDamageCategory;
    private MaterialButton mUncheck;
    private MaterialButton mTakePicture;
    private ImageView mImageView;
    private ImageView mDelete;

    /**
     * Holds the subscription that deleteVehicleDamage creates for the presenter's delete result.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    private EstablishmentCollection mCollection;
    private AddEditVehicleDamageContract.Presenter mPresenter;
    /**
     * Null in create mode until saveVehicleDamage builds one. In edit mode it is the damage passed
     * under EXTRA_VEHICLE_DAMAGE.
     */
    private VehicleDamage mVehicleDamage;
    /**
     * The pending local photo, resolved from the picture name in preferences through
     * fetchImageFile. It is set to null once that file has been deleted.
     */
    private File mFile;
    private String mServiceOrderId;
    /**
     * Comes from the arguments or from the edited damage. When it is null, createNewId substitutes
     * a random plate that no stored damage uses.
     */
    private String mPlate;
    /**
     * The part spinner reports a selection once when it is first populated. onViewCreated has
     * already fetched categories for the initial part, so this flag makes the listener skip that
     * first callback.
     */
    private boolean mIsFirstTime = true;
    /**
     * Becomes true once a permission callback reports that every requested permission was granted.
     * It gates opening the image detail dialog.
     */
    private boolean mIsGranted;
    /**
     * Separates a permission result caused by the take-picture button from the automatic request
     * made at view creation, so that only the button opens the camera.
     */
    private boolean mTakePictureClicked;
    private View mContainerImage;

    private FragmentAddEditVehicleDamageBinding mBinding;

    /**
     * The full list is used below Android 13. From TIRAMISU on, only the first entry (camera) is
     * requested, together with READ_MEDIA_IMAGES.
     */
    final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    public static AddEditVehicleDamageFragment newInstance() {
        return new AddEditVehicleDamageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onOptionsItemSelected receives the delete action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        // The host must be AddEditVehicleDamageActivity. Its binding owns the coordinator layout,
        // which anchors every snackbar, and the submit button.
        mCoordinatorLayout = ((AddEditVehicleDamageActivity) getActivity()).getBinding().mainContent;
        MaterialButton fab = ((AddEditVehicleDamageActivity) getActivity()).getBinding().submitButton;

        mVehiclePart = mBinding.vehiclePart;
        mDamageCategory = mBinding.damageCategory;
        mContainer = mBinding.damageTypeContainer;
        mEditObs = mBinding.editObservation;
        mTitleDamageCategory = mBinding.titleDamageCategory;
        mUncheck = mBinding.uncheck;
        mTakePicture = mBinding.takePicture;
        mImageView = mBinding.imgDamage;
        mDelete = mBinding.imgDelete;
        mContainerImage = mBinding.containerImage;

        // The submit button belongs to the activity, yet clicking it saves this fragment's form.
        fab.setOnClickListener(view1 -> saveVehicleDamage());

        mUncheck.setOnClickListener(view12 -> undoMarkup());

        // The launcher is registered during view creation and a first request is made at once. The
        // same helper is reused whenever the take-picture button is tapped.
        final PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermissionsLauncher(getActivity());
        checkPermissions(permissionHelper);

        mTakePicture.setOnClickListener(view13 -> {
            mTakePictureClicked = true;
            checkPermissions(permissionHelper);
        });

        mDelete.setOnClickListener(view14 -> {
            mTakePicture.setText(R.string.title_take_picture);
            // A pending local file, whether it still exists or any file in create mode, is removed
            // through deleteImageFile. Otherwise the edited damage's stored photo is dropped: its
            // local file is deleted and both uri and url are nulled, so the next save writes no
            // photo.
            if (mFile != null && (mFile.exists() || mVehicleDamage == null)) {

                deleteImageFile();

                return;
            }

            hideImageView();

            if (!TextUtils.isEmpty(mVehicleDamage.getPhotoUri())) {
                deleteImageFile(new File(mVehicleDamage.getPhotoUri()));
            }

            mVehicleDamage.setPhotoUri(null);
            mVehicleDamage.setPhotoUrl(null);
        });

        mBinding.foreground.setOnClickListener(view15 -> {
            // The delete icon is shown only after an image has loaded, so its visibility tells
            // whether a picture is on screen.
            final boolean hasImage = mDelete.getVisibility() == View.VISIBLE;

            // With an image shown, the detail dialog opens only if permissions were granted;
            // otherwise a warning snackbar appears. Taps on an empty image area do nothing.
            if (!mIsGranted && hasImage) {

                showPermissionDeniedMessage();
            } else if (hasImage) {

                showVehicleDamageImageDetail();
            }
        });

        mVehiclePart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                final VehiclePart part = (VehiclePart) adapterView.getItemAtPosition(position);

                if (mIsFirstTime) {
                    mIsFirstTime = false;
                } else {
                    // Every later user selection reloads the categories for the new part and
                    // rewrites the location heading with the part's description.
                    mPresenter.fetchVehicleDamageCategories(part.getPartId());

                    final String damageLocation = getString(R.string.title_damage_location, part.getDescription());

                    mTitleDamageCategory.setText(damageLocation);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // NO OP
            }
        });

        // only on a fresh start, not when restoring state
        if (savedInstanceState == null) {

            // Deletes any picture left in preferences by an earlier unsaved session, together with
            // its file, so the form starts with no photo.
            deleteVehicleDamagePictureName();
        }

        // Replaces the default back behaviour: the pending picture is discarded before the
        // activity closes, so an unsaved photo is not left on disk.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                if (getActivity() == null) {
                    return;
                }

                deleteVehicleDamagePictureName();

                getActivity().finish();
            }
        };
        getActivity().getOnBackPressedDispatcher().addCallback(callback);

        if (getArguments() != null) {

            final VehiclePart undefinedPart = getArguments().getParcelable(EXTRA_VEHICLE_PART);

            // The service order id and the plate are read only when the service order key is
            // present. Without it, mPlate stays null unless a damage is being edited.
            if (getArguments().containsKey(EXTRA_SERVICE_ORDER_ID)) {

                mServiceOrderId = getArguments().getString(EXTRA_SERVICE_ORDER_ID, null);
                mPlate = getArguments().getString(EXTRA_VEHICLE_PLATE);
            }

            if (getArguments().containsKey(EXTRA_VEHICLE_DAMAGE)) {
                // In edit mode the damage's own plate overrides any plate from the arguments, and
                // the submit button text changes to the edit label.
                mVehicleDamage = getArguments().getParcelable(EXTRA_VEHICLE_DAMAGE);
                mPlate = mVehicleDamage.getPlate();

                fab.setText(R.string.title_edit_vehicle_damage);
            }

            // The lines below read the part spinner's selected item and items, so they rely on the
            // parts having reached addVehicleParts by the time this call returns.
            mPresenter.fetchVehicleParts();

            final String damageLocation;

            // A part id of 0 means no specific part was given. For example, with undefinedPart id
            // 0 and the spinner showing part 5, categories are fetched for part 5 and its
            // description becomes the heading.
            if (undefinedPart.getPartId() != 0) {

                mPresenter.fetchVehicleDamageCategories(undefinedPart.getPartId());
                damageLocation = undefinedPart.getDescription();
            } else {
                final VehiclePart part = (VehiclePart) mVehiclePart.getSelectedItem();

                mPresenter.fetchVehicleDamageCategories(part.getPartId());

                damageLocation = part.getDescription();
            }

            mTitleDamageCategory.setText(getString(R.string.title_damage_location, damageLocation));

            // Starts empty so that, in create mode, both checks below fail and no image is loaded.
            String sPhotoUri = "";
            String sPhotoUrl = null;

            if (mVehicleDamage != null) {

                bindData(mVehicleDamage);

                sPhotoUri = mVehicleDamage.getPhotoUri();
                sPhotoUrl = mVehicleDamage.getPhotoUrl();
            }

            File file = null;

            if (!TextUtils.isEmpty(sPhotoUri)) {
                file = new File(sPhotoUri);
            }

            // A local file that still exists wins over the remote URL. The URL is used only when
            // the local photo is absent.
            if (file != null && file.exists()) {
                loadImage(file);
            } else if (!TextUtils.isEmpty(sPhotoUrl)) {
                loadImage(sPhotoUrl);
            }

            // set the current vehicle part
            for (int i = 0; i < mVehiclePart.getCount(); i++) {

                final VehiclePart vehiclePart = (VehiclePart) mVehiclePart.getItemAtPosition(i);

                // Parts are matched by id. If nothing matches, the spinner keeps its current
                // selection.
                if (undefinedPart.getPartId() == vehiclePart.getPartId()) {
                    mVehiclePart.setSelection(i);

                    break;
                }
            }
        }

        // Called last, after the mode, plate and service order id have been settled from the
        // arguments.
        mPresenter.start();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() == null) {
            return;
        }

        // Runs each time the fragment becomes visible, so a picture name stored while this screen
        // was hidden is picked up on return.
        CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity()).getUserPreferences();

        final String pictureName = userPreferences.getVehicleDamagePictureName();

        if (!TextUtils.isEmpty(pictureName)) {

            mFile = fetchImageFile(pictureName);

            // mFile stays assigned even when the file is missing; only the image load is skipped.
            if (mFile.exists()) {
                loadImage(mFile.getAbsolutePath());
            }
        }
    }

    private void checkPermissions(final PermissionHelper permissionHelper) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, the legacy storage permissions are replaced by READ_MEDIA_IMAGES,
            // so only camera plus that media permission are requested. Older versions request all
            // three.
            permissionHelper.askPermissions(getActivity(), PERMISSIONS[0], Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissionHelper.askPermissions(getActivity(), PERMISSIONS);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mPresenter != null) {
            // mPresenter can be null here if setPresenter was never called.
            mPresenter.clearSubscriptions();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            createDialogToDeleteVehicleDamage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {

        // Consider not storing the binding instance in a field
        // if not needed.
        super.onDestroyView();
        // The binding is valid only between getFragmentLayout and this point. Methods that use
        // mBinding must not run after the view is destroyed.
        mBinding = null;
    }

    @NonNull
    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {

        // Inflate the layout for this fragment
        mBinding = FragmentAddEditVehicleDamageBinding.inflate(inflater, container, false);

        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(AddEditVehicleDamageContract.Presenter presenter) {
        // A null presenter raises NullPointerException with the given message instead of being
        // stored.
        mPresenter = ObjectHelper.requireNonNull(presenter, "AddEditVehicleDamageContract.Presenter is null");
    }

    @Override
    public void onGranted(Map<String, Boolean> isGranted) {

        // A single false value in the map counts as a denial. The warning is shown, mIsGranted is
        // left unchanged and mTakePictureClicked stays set.
        if (isGranted.containsValue(false)) {
            showPermissionDeniedMessage();
        } else if (mTakePictureClicked) {

            // The flag is cleared before the camera starts, so a later grant from the automatic
            // request does not launch the camera again.
            mTakePictureClicked = false;
            mIsGranted = true;
            startActivity(new Intent(getActivity(), CameraActivity.class));
        } else {
            mIsGranted = true;
        }
    }

    @Override
    public void onAllPermissionsGranted() {

        // Applies the same decision as onGranted, for the case where every permission was already
        // held.
        if (mTakePictureClicked) {

            mTakePictureClicked = false;
            mIsGranted = true;
            startActivity(new Intent(getActivity(), CameraActivity.class));
        } else {
            mIsGranted = true;
        }
    }

    @Override
    public void showProgress(boolean isLoading) {

        mBinding.contentLoading.loadingProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addVehicleParts(List<VehiclePart> vehiclePartList) {

        setupSpinner(mVehiclePart, vehiclePartList);
    }

    @Override
    public void addDamageCategories(List<VehicleDamageCategory> vehicleDamageCategoryList) {

        // A "--" placeholder is put at index 0 so the spinner starts with no category chosen.
        // saveVehicleDamage recognises it by description and stores category id 0. The list
        // received is changed in place, so it must be mutable.
        final VehicleDamageCategory category = new VehicleDamageCategory();
        category.setDescription("--");

        vehicleDamageCategoryList.add(0, category);

        setupSpinner(mDamageCategory, vehicleDamageCategoryList);
    }

    @Override
    public void finish() {

        if (getActivity() == null) {
            return;
        }

        ((BaseActivity) getActivity()).getUserPreferences().setVehicleDamageCreated(true);

        // The creation flag is written to user preferences just before the host activity closes.
        getActivity().finish();
    }

    @Override
    public void addDamageTypes(List<VehicleDamageType> vehicleDamageTypeList) {

        ConstraintSet constraintSet = new ConstraintSet();

        // Each category change supplies a new type list, so the old radio buttons are cleared
        // first.
        mContainer.removeAllViews();

        for (int i = 0; i < vehicleDamageTypeList.size(); i++) {

            final VehicleDamageType damageType = vehicleDamageTypeList.get(i);

            RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.row_damage_type_item, mContainer, false);
            // The view id is the damage type id, which lets getTypeId read the selection straight
            // from the checked button. Type ids must therefore be distinct, non-zero view ids.
            radioButton.setId(damageType.getDamageTypeId());
            radioButton.setText(damageType.getDescription());

            // In edit mode the button matching the saved type starts checked, and the uncheck
            // button is shown.
            if (mVehicleDamage != null && damageType.getDamageTypeId() == mVehicleDamage.getTypeId()) {

                radioButton.setChecked(true);
                mUncheck.setVisibility(View.VISIBLE);
            }

            radioButton.setOnClickListener(view -> {

                mUncheck.setVisibility(View.VISIBLE);

                // The buttons sit in a ConstraintLayout rather than a RadioGroup, so exclusivity
                // is enforced by hand: only the clicked id stays checked.
                for (int i1 = 0; i1 < mContainer.getChildCount(); i1++) {

                    RadioButton button = (RadioButton) mContainer.getChildAt(i1);
                    button.setChecked(button.getId() == view.getId());
                }
            });

            mContainer.addView(radioButton, i);
            // The set is cloned after adding, so it contains the new child and the constraints
            // already applied to earlier ones.
            constraintSet.clone(mContainer);

            // Lays the buttons out in two columns. Index 0 goes top-start and index 1 goes
            // top-end; any later button sits under the one two positions earlier and aligns to its
            // start. For example, button 4 goes below button 2 in the left column, and button 3
            // below button 1 in the right.
            if (i == 0) {
                constraintSet.connect(radioButton.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(radioButton.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                constraintSet.applyTo(mContainer);
            } else if (i == 1) {
                constraintSet.connect(radioButton.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(radioButton.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                constraintSet.applyTo(mContainer);
            } else {

                final View previousRadioButton = mContainer.getChildAt(i - 2);
                constraintSet.connect(radioButton.getId(), ConstraintSet.TOP, previousRadioButton.getId(), ConstraintSet.BOTTOM);
                constraintSet.connect(radioButton.getId(), ConstraintSet.START, previousRadioButton.getId(), ConstraintSet.START);
                constraintSet.applyTo(mContainer);
            }
        }
    }

    @Override
    public void onDeleteImage() {

        if (getActivity() == null) {
            return;
        }

        mTakePicture.setText(R.string.title_take_picture);
        if (mFile != null && (mFile.exists() || mVehicleDamage == null)) {

            // If the delete fails, the image stays shown and mFile is kept.
            if (mFile.delete()) {
                mDelete.setVisibility(View.GONE);
                mImageView.setImageBitmap(null);

                mFile = null;
            }

            return;
        }

        mDelete.setVisibility(View.GONE);
        mImageView.setImageBitmap(null);

        if (!TextUtils.isEmpty(mVehicleDamage.getPhotoUri())) {
            deleteImageFile(new File(mVehicleDamage.getPhotoUri()));
        }

        mVehicleDamage.setPhotoUri(null);
        mVehicleDamage.setPhotoUrl(null);
    }

    private void bindData(final VehicleDamage vehicleDamage) {

        if (!TextUtils.isEmpty(vehicleDamage.getObservation())) {
            mEditObs.setText(vehicleDamage.getObservation());
        }

        // Skips an empty register time and the fixed placeholder value compared here. Any other
        // value is parsed with the app's standard formatter and shown in short form.
        if (!TextUtils.isEmpty(vehicleDamage.getRegisterDateTime()) && !vehicleDamage.getRegisterDateTime().equals("0001-01-01 00:00:00")) {

            final DateTimeFormatter dateTimeFormatter = DateTimeUtil.getDateTimeFormatter();
            final DateTime dateTime = DateTime.parse(vehicleDamage.getRegisterDateTime(), dateTimeFormatter);
            final DateTimeFormatter shortDateTimeFormatter = DateTimeUtil.getBrazilShortDateTimeFormatter();
            final String registerDateTime = dateTime.toString(shortDateTimeFormatter);

            mBinding.registerDateTime.setText(registerDateTime);
            mBinding.titleRegisterDateTime.setVisibility(View.VISIBLE);
            mBinding.registerDateTime.setVisibility(View.VISIBLE);
        }

        // set the current vehicle damage category
        for (int i = 0; i < mDamageCategory.getCount(); i++) {

            final VehicleDamageCategory category = (VehicleDamageCategory) mDamageCategory.getItemAtPosition(i);

            // Works only on categories already in the spinner. With an empty spinner the loop does
            // nothing and the selection stays as it is.
            if (category.getDamageCategoryId() == vehicleDamage.getCategoryId()) {
                mDamageCategory.setSelection(i);

                break;
            }
        }
    }

    private String createNewId() {

        // For example, user id 12, plate ABC1234 and the current time give "12ABC1234" followed by
        // the time text from the blank formatter.
        final String plate = mPlate != null ? mPlate : getRandomVehiclePlate();
        final DateTime now = DateTimeUtil.getCurrentDateTime();
        final DateTimeFormatter dateTimeBlankFormatter = DateTimeUtil.getDateTimeBlankFormatter();

        return mCollection.getUser().getUserId() + plate + now.toString(dateTimeBlankFormatter);
    }

    /**
     * Returns the view id, which equals the damage type id, of the first checked button. It
     * returns 0 when none is checked.
     */
    private int getTypeId() {

        for (int i = 0; i < mContainer.getChildCount(); i++) {

            final RadioButton button = (RadioButton) mContainer.getChildAt(i);

            if (button.isChecked()) {
                return button.getId();
            }
        }

        // no damage type selected
        return 0;
    }

    /**
     * The click handler keeps at most one button checked, so stopping at the first checked button
     * clears the whole selection.
     */
    private void undoMarkup() {

        for (int i = 0; i < mContainer.getChildCount(); i++) {

            RadioButton button = (RadioButton) mContainer.getChildAt(i);

            if (button.isChecked()) {

                button.setChecked(false);

                mUncheck.setVisibility(View.GONE);
                break;
            }
        }
    }

    private void saveVehicleDamage() {

        if (getActivity() == null) {
            return;
        }

        // A new damage gets the plate and the service order id. An empty service order id is
        // stored as null, so the later null check treats it as absent.
        final boolean isCreateVehicleDamage = mVehicleDamage == null;

        if (isCreateVehicleDamage) {

            mVehicleDamage = new VehicleDamage();
            mVehicleDamage.setPlate(mPlate);

            final boolean isFromServiceOrder = !TextUtils.isEmpty(mServiceOrderId);

            mVehicleDamage.setServiceOrderId(isFromServiceOrder ? mServiceOrderId : null);
        }

        // New
        if (mVehicleDamage.getDamageId() == null) {
            // The id is generated only once, so an edited damage keeps its original id.
            mVehicleDamage.setDamageId(createNewId());
        }

        // A pending local photo replaces photoUri. Otherwise the existing uri is kept.
        if (mFile != null && mFile.exists()) {

            mVehicleDamage.setPhotoUri(mFile.getAbsolutePath());
        }

        // The register time is filled only on the first save, so edits keep the original
        // timestamp.
        if (mVehicleDamage.getRegisterDateTime() == null) {
            final String registerDateTime = DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter());
            mVehicleDamage.setRegisterDateTime(registerDateTime);
        }

        final VehicleDamageCategory damageCategory = (VehicleDamageCategory) mDamageCategory.getSelectedItem();
        // The "--" placeholder is recognised by its description and saved as category id 0.
        final boolean undefinedDamageCategory = damageCategory.getDescription().equals("--");

        mVehicleDamage.setObservation(mEditObs.getText().toString());
        final VehiclePart part = (VehiclePart) mVehiclePart.getSelectedItem();
        mVehicleDamage.setPartId(part.getPartId());
        mVehicleDamage.setCategoryId(undefinedDamageCategory ? 0 : damageCategory.getDamageCategoryId());
        mVehicleDamage.setTypeId(getTypeId());
        mVehicleDamage.setUserId(mCollection.getUser().getUserId());

        // Saved records carry status 1 and are marked unsynced. deleteVehicleDamage uses status 0.
        mVehicleDamage.setNotSynced();
        mVehicleDamage.setStatus(1);

        // Passing false drops this damage's file name from the preference set but keeps the image
        // file on disk.
        deleteVehicleDamagePicture(false);

        mPresenter.create(mVehicleDamage);

        final CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity()).getUserPreferences();
        // Clearing the pending name stops onStart from reloading the photo and the back handler
        // from deleting it, since the saved damage now refers to it.
        userPreferences.setVehicleDamagePictureName("");

        // Damages with neither a plate nor a service order are tracked by id in preferences.
        // deleteVehicleDamageId removes that entry again.
        if (mVehicleDamage.getPlate() == null && mVehicleDamage.getServiceOrderId() == null) {

            Set<String> damageIds = userPreferences.getVehicleDamageIds();

            damageIds.add(mVehicleDamage.getDamageId());

            userPreferences.setVehicleDamageIds(damageIds);
        }
    }

    /**
     * Accepts a File, a path or a URL and lets Glide resolve the source. The container is made
     * visible first so the target view can be measured.
     */
    private void loadImage(Object object) {

        if (getActivity() == null) {
            return;
        }

        // Make sure the view is VISIBLE before proceeding.
        mContainerImage.setVisibility(View.VISIBLE);

        GlideApp.with(getActivity())
                .load(object)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // Runs only after a successful load, so a failed load leaves the button
                        // text and the delete icon unchanged. Both listeners return false, so
                        // Glide still sets the result on the view.
                        mTakePicture.setText(R.string.title_replace_damage_image);
                        mDelete.setVisibility(View.VISIBLE);

                        return false;
                    }
                })
                .into(mImageView);
    }

    /**
     * The image is hidden and mFile cleared only when the delete succeeds.
     */
    public void deleteImageFile() {

        if (mFile != null && mFile.exists()) {

            if (mFile.delete()) {

                hideImageView();
                mFile = null;
            }
        }
    }

    private void deleteImageFile(final File file) {

        if (file != null && file.exists()) {
            // Logs whether the delete succeeded. Missing or null files are ignored.
            Log.d("TAG", "file deleted: " + file.delete());
        }
    }

    private void showVehicleDamageImageDetail() {

        // The tag lookup keeps a second dialog from opening while one is already shown.
        final VehicleDamageImageDetailFragment fragment = (VehicleDamageImageDetailFragment) getChildFragmentManager().findFragmentByTag("dialogFragment");

        if (fragment == null) {

            final VehicleDamageImageDetailFragment vehicleDamageImageDetailFragment = VehicleDamageImageDetailFragment.newInstance();
            Bundle bundle = new Bundle();

            // only pass the damage's photo when there is no new local picture
            if (mFile == null || !mFile.exists() && mVehicleDamage != null) {

                // && binds tighter than ||, so the bundle is filled when there is no pending file,
                // or when it is missing and a damage exists. A local path is sent as IMAGE_PATH in
                // preference to PHOTO_URL; with an existing pending file the bundle stays empty.
                if (!TextUtils.isEmpty(mVehicleDamage.getPhotoUri())) {

                    bundle.putString("IMAGE_PATH", mVehicleDamage.getPhotoUri());
                } else if (mVehicleDamage.getPhotoUrl() != null) {

                    bundle.putString("PHOTO_URL", mVehicleDamage.getPhotoUrl());
                }
            }

            vehicleDamageImageDetailFragment.setArguments(bundle);
            vehicleDamageImageDetailFragment.setDeleteImageCallback(this);
            vehicleDamageImageDetailFragment.show(getChildFragmentManager(), "dialogFragment");
        }
    }

    private void hideImageView() {

        // The views are hidden after the platform's long animation duration instead of at once.
        int longAnimTime = getResources().getInteger(android.R.integer.config_longAnimTime);

        mImageView.postDelayed(() -> {

            mDelete.setVisibility(View.GONE);
            mImageView.setImageBitmap(null);
            mContainerImage.setVisibility(View.GONE);
        }, longAnimTime);
    }

    @Override
    public void showErrorMessage() {
        // Uses gravity 0, an error background and white text, anchored to the activity's
        // coordinator layout.
        showSnackbar(mCoordinatorLayout, getString(R.string.generic_error), 0,
                R.drawable.snackbar_background_error, android.R.color.white);
    }

    private void showPermissionDeniedMessage() {

        final String message = getString(R.string.camera_storage_permission_warning);
        final int gravity = 0;
        final int background = R.drawable.snackbar_background_warning;
        final int color = R.color.colorPrimaryText;

        showSnackbar(mCoordinatorLayout, message, gravity, background, color);
    }

    /**
     * The adapter is untyped, so each item is shown through its toString.
     */
    private void setupSpinner(Spinner spinner, List<?> objectList) {

        // Create an ArrayAdapter using the list and a default spinner layout
        ArrayAdapter adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_1, objectList);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
    }

    /**
     * Must be set before saving, because createNewId and saveVehicleDamage read the user from it.
     */
    public void setEstablishmentCollection(EstablishmentCollection collection) {

        mCollection = collection;
    }

    private void createDialogToDeleteVehicleDamage() {

        if (getActivity() == null) {
            return;
        }

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
        // Deletion runs only after the user confirms; cancel just closes the dialog.
        builder.setPositiveButton(R.string.confirmation_yes, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            deleteVehicleDamage();
        });

        builder.setNegativeButton(R.string.confirmation_cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        builder.setTitle(R.string.dialog_title_remove);
        builder.setMessage(R.string.dialog_message_delete_vehicle_damage);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void deleteVehicleDamage() {

        if (getActivity() == null) {
            return;
        }

        final CurrentUserSharedPreferences sharedPreferences = ((BaseActivity) getActivity()).getUserPreferences();

        // A damage without a file name is soft-deleted through the presenter with status 0 and
        // marked unsynced, and the activity finishes once the result is true. Otherwise its
        // picture file and name are removed and the activity finishes at once.
        final boolean isLocalFile = mVehicleDamage.getFileName() == null;

        if (isLocalFile) {

            if (!TextUtils.isEmpty(mVehicleDamage.getPhotoUri())) {
                deleteImageFile(new File(mVehicleDamage.getPhotoUri()));
            }

            mVehicleDamage.setPhotoUri(null);
            mVehicleDamage.setStatus(0);
            mVehicleDamage.setNotSynced();

            // The result arrives asynchronously. A false result only skips the finish, and errors
            // are logged.
            mSubscriber.add(mPresenter.deleteVehicleDamage(mVehicleDamage)
                    .subscribe(res -> {
                        if (res) {
                            Log.d("TAG", "VEHICLE DAMAGE DELETED SUCCESSFULLY!");

                            sharedPreferences.setVehicleDamageWasDeleted(true);

                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
        } else {

            deleteVehicleDamagePicture(true);

            sharedPreferences.setVehicleDamageWasDeleted(true);

            getActivity().finish();
        }

        // Runs in both branches right after deletion starts, without waiting for the presenter's
        // result.
        deleteVehicleDamageId();

        sharedPreferences.setVehicleDamagePictureName("");
    }

    private void deleteVehicleDamagePicture(boolean shouldDeleteLocal) {

        if (getActivity() == null) {
            return;
        }

        // A damage without a file name has no entry in the picture-name set, so there is nothing
        // to remove.
        if (TextUtils.isEmpty(mVehicleDamage.getFileName())) {
            return;
        }

        final CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity()).getUserPreferences();
        final Set<String> pictureNames = userPreferences.getVehicleDamagePictureNames();

        if (pictureNames.isEmpty()) {
            return;
        }

        for (String name : pictureNames) {

            // The loop stops right after the remove, so the for-each iterator is never advanced
            // past a structural change.
            if (mVehicleDamage.getFileName().equals(name)) {

                if (shouldDeleteLocal) {
                    deleteImageFile(fetchImageFile(name));
                }

                pictureNames.remove(name);
                break;
            }
        }

        userPreferences.setVehicleDamagePictureNames(pictureNames);
    }

    /**
     * Unlike onStart, this also points mFile at the pending picture before deleting it.
     */
    private void deleteVehicleDamagePictureName() {

        if (getActivity() == null) {
            return;
        }

        final CurrentUserSharedPreferences sharedPreferences = ((BaseActivity) getActivity()).getUserPreferences();

        final String pictureName = sharedPreferences.getVehicleDamagePictureName();

        // always try to delete
        if (!TextUtils.isEmpty(pictureName)) {

            mFile = fetchImageFile(pictureName);

            deleteImageFile(mFile);

            sharedPreferences.setVehicleDamagePictureName("");
        }
    }

    private void deleteVehicleDamageId() {

        if (getActivity() == null) {
            return;
        }

        final CurrentUserSharedPreferences sharedPreferences = ((BaseActivity) getActivity()).getUserPreferences();

        Set<String> damageIds = sharedPreferences.getVehicleDamageIds();

        if (damageIds.isEmpty()) {
            return;
        }

        // The loop breaks right after the remove for the same iterator reason as in
        // deleteVehicleDamagePicture.
        for (String id : damageIds) {

            if (mVehicleDamage.getDamageId().equals(id)) {

                damageIds.remove(id);
                break;
            }
        }

        sharedPreferences.setVehicleDamageIds(damageIds);
    }

    public File fetchImageFile(final String pictureName) {

        // Resolves under the app-specific external files directory; for example the name "abc"
        // becomes abc.jpg there.
        return new File(getActivity().getExternalFilesDir(null), "/" + pictureName + ".jpg");
    }

    private String getRandomVehiclePlate() {
        String plate = generateRandomString();

        // Draws new plates until the presenter reports that no stored damage uses the plate.
        while (mPresenter.checkVehicleDamageByPlate(plate)) {
            plate = generateRandomString();
        }

        return plate;
    }

    private String generateRandomString() {

        // Produces three capital letters followed by four digits, for example "QKD4821".
        Random random = new Random();
        StringBuilder sb = new StringBuilder();

        // Three capital letters
        for (int i = 0; i < 3; i++) {

            int index = random.nextInt(26);
            char randomChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(index);

            sb.append(randomChar);
        }

        // Four numbers
        for (int i = 0; i < 4; i++) {

            int index = random.nextInt(10);
            char randomNumber = "1234567890".charAt(index);

            sb.append(randomNumber);
        }

        return sb.toString();
    }
}
