/*
 * Shows the damages recorded for one vehicle as a list and lets the user open, multi-select,
 * delete or print them. onStart asks the presenter for damages by service order id or plate. It
 * then replaces the list with entries rebuilt from shared preferences: placeholder damages made
 * from stored picture names, plus damages the presenter looks up from stored ids. A long press
 * starts an action mode that tracks selected rows in the nested adapter's position-keyed selection
 * map. Confirmed deletions remove rows, preference entries, image files and database records.
 * mBinding must be inflated before onViewCreated, and setPresenter must be called before onStart.
 */
package br.com.selrino.gestor.vehicle.vehicledamagesummary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.gallery.GalleryFragment;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentVehicleDamageSummaryBinding;
import br.com.selrino.gestor.databinding.ItemVehicleDamageSummaryBinding;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.model.VehicleDamageCategory;
import br.com.selrino.gestor.model.VehicleDamageType;
import br.com.selrino.gestor.model.VehiclePart;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.myprinter.PrintOutServiceOrder;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.vehicle.addeditvehicledamage.AddEditVehicleDamageActivity;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Acts both as the contract's view, which receives items and progress changes from the presenter,
 * and as the callback for the multi-select action mode.
 */
public class VehicleDamageSummaryFragment extends BaseFragment implements
        VehicleDamageSummaryContract.View, ActionMode.Callback {

    /**
     * The three argument keys are read in onStart; a service order id takes precedence over the
     * plate when choosing what to fetch.
     */
    public static final String EXTRA_VEHICLE_PLATE = "EXTRA_VEHICLE_PLATE";
    public static final String EXTRA_VEHICLE_BRAND_AND_COLOR = "EXTRA_VEHICLE_BRAND_AND_COLOR";
    public static final String EXTRA_SERVICE_ORDER_ID = "EXTRA_SERVICE_ORDER_ID";

    /**
     * Set only through setPresenter and dereferenced without a null check in onStart,
     * onOptionsItemSelected and the delete flow, so it must be assigned before the fragment
     * starts.
     */
    private VehicleDamageSummaryContract.Presenter mPresenter;
    private VehicleDamageSummaryAdapter mAdapter;
    private ProgressBar mProgressBar;
    /**
     * Non-null from getFragmentLayout until onDestroyView; the delayed delete task checks it
     * because it can run after the view is gone.
     */
    private FragmentVehicleDamageSummaryBinding mBinding;
    private String mPlate;
    private String mBrandAndColor;
    private Toolbar mToolbar;
    /**
     * Non-null only while multi-select mode is active; row taps toggle selection instead of
     * opening the editor whenever it is set.
     */
    private ActionMode mActionMode;
    /**
     * Assigned in onCreateActionMode and read by myToggleSelection, so it is only valid once an
     * action mode has been created.
     */
    private MenuItem mMenuItemSelectAll;
    private CurrentUserSharedPreferences mPreferences;

    public static VehicleDamageSummaryFragment newInstance() {
        return new VehicleDamageSummaryFragment();
    }

    public VehicleDamageSummaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the print action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) return;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);

        // The host must be VehicleDamageSummaryActivity; its toolbar is kept so the scroll flags
        // can be switched off and on around the action mode.
        mToolbar = ((VehicleDamageSummaryActivity) getActivity()).getToolbar();

        // Reads mBinding, which getFragmentLayout must already have set; the progress bar stays
        // null if that has not happened, and showProgress tolerates that.
        mProgressBar = mBinding.contentLoading.loadingProgress;

        RecyclerView recyclerView = mBinding.recyclerViewVehicleDamageSummary;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts empty and mutates this list in place; rows arrive only through
        // addItems.
        mAdapter = new VehicleDamageSummaryAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(mAdapter);

        mPreferences = ((BaseActivity)getActivity()).getUserPreferences();

        // Captured once so the click listener can finish the activity and start the action mode
        // without calling getActivity again.
        Activity activity = getActivity();

        mAdapter.setOnItemClickListener(new VehicleDamageSummaryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, VehicleDamageCollection item, int position) {
                // While the action mode is open a tap toggles the row's selection; otherwise the
                // tapped damage is opened for editing.
                if (mActionMode != null) {
                    myToggleSelection(position);
                } else {
                    Bundle args = new Bundle();
                    // The editor receives the damage and its part as parcelables under these two
                    // keys.
                    args.putParcelable("EXTRA_VEHICLE_DAMAGE", item.getVehicleDamage());
                    args.putParcelable("EXTRA_VEHICLE_PART", item.getVehiclePart());

                    startActivity(new Intent(getActivity(), AddEditVehicleDamageActivity.class).putExtras(args));
                    // The summary activity closes after launching the editor, so it does not stay
                    // on the back stack.
                    activity.finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (mActionMode == null) {
                    // Starting the action mode runs onCreateActionMode, which sets
                    // mMenuItemSelectAll before myToggleSelection below reads it. A second long
                    // press while the mode is open only toggles another row.
                    mActionMode = ((AppCompatActivity)activity).startSupportActionMode(VehicleDamageSummaryFragment.this);
                }
                myToggleSelection(position);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to the screen fetches again; with no arguments, or
        // with both the id and the plate empty, nothing is requested from the presenter.
        Bundle args = getArguments();

        if (args != null) {
            mPlate = getArguments().getString(EXTRA_VEHICLE_PLATE);
            mBrandAndColor = getArguments().getString(EXTRA_VEHICLE_BRAND_AND_COLOR);
            String serviceOrderId = getArguments().getString(EXTRA_SERVICE_ORDER_ID);

            if (!TextUtils.isEmpty(serviceOrderId)) {
                mPresenter.fetchVehicleDamageByServiceOrderId(serviceOrderId);
            } else if(!TextUtils.isEmpty(mPlate)) {
                mPresenter.fetchVehicleDamageByPlate(mPlate);
            }
        }

        // Add not saved vehicle damages in SharedPreferences
        if (!getVehicleDamageByPictureNames().isEmpty() || !getVehicleDamageByIds().isEmpty()) {
            // The locally rebuilt entries can be shown at once, so the loading indicator is hidden
            // without waiting for the fetch.
            showProgress(false);

            List<VehicleDamageCollection> lAux = new ArrayList<>();

            lAux.addAll(getVehicleDamageByPictureNames());
            lAux.addAll(getVehicleDamageByIds());
            // The adapter's addItems clears its list first, so these entries replace the current
            // rows rather than being appended; a later addItems call would replace them in turn.
            addItems(lAux);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            // Pending presenter work is dropped while the fragment is stopped; onStart requests
            // the data again.
            mPresenter.clearSubscriptions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets the deferred delete task detect that the view no longer
        // exists.
        mBinding = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_print_vehicle_damage) {
            PrintOutServiceOrder serviceOrder = new PrintOutServiceOrder();
            serviceOrder.setPlate(mPlate);
            serviceOrder.setBrandColor(mBrandAndColor);
            // The adapter hands over its live list, so the print job receives exactly the rows on
            // screen, including unsaved placeholders.
            serviceOrder.setVehicleDamageList(mAdapter.getItems());
            mPresenter.printData(serviceOrder);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected View getFragmentLayout(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        mBinding = FragmentVehicleDamageSummaryBinding.inflate(layoutInflater, viewGroup, false);
        return mBinding.getRoot();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        if (getActivity() == null) {
            return false;
        }

        // The menu supplies the delete and select-all actions handled in onActionItemClicked.
        mode.getMenuInflater().inflate(R.menu.menu_delete_vehicle_damage_images, menu);
        mMenuItemSelectAll = menu.findItem(R.id.actionSelectAll);

        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        // Flag 0 pins the toolbar so it cannot scroll away while the action mode bar covers it;
        // onDestroyActionMode puts the scrolling flags back.
        toolbarParams.setScrollFlags(0);
        mToolbar.setLayoutParams(toolbarParams);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed, since item visibility is updated
        // directly through mMenuItemSelectAll.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        if (getActivity() == null) {
            return false;
        }

        if (item.getItemId() == R.id.actionDelete && mActionMode != null) {

            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
            // The wording depends on whether exactly one row or several rows are selected.
            dialogBuilder.setMessage(mAdapter.getSelectedItemCount() == 1 ?
                    R.string.dialog_message_delete_vehicle_damage :
                    R.string.dialog_message_delete_vehicle_damage_more_than_one)
                    .setPositiveButton(R.string.confirmation_yes, (dialog, id) -> {

                        dialog.dismiss();

                        // The positions must be copied here, because mActionMode.finish() below
                        // clears the adapter's selections before the deferred removal runs;
                        // getSelectedItems returns a new list, so that clearing does not affect
                        // this copy.
                        List<Integer> selectedItem = mAdapter.getSelectedItems();
                        // The same short animation time is used as the delay before removal and as
                        // the fade-in length of the empty view.
                        final int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
                        // The application context stays usable for the file lookup even if the
                        // activity goes away before the delayed task runs.
                        final Context appContext = getActivity().getApplicationContext();

                        Handler handler = new Handler();
                        // Removal is deferred by the short animation time, so it happens after the
                        // action mode has already been closed below.
                        handler.postDelayed(() -> {

                            // Positions come back in ascending order, so removing from the end
                            // keeps the lower positions valid. For example, with rows 1 and 3
                            // selected, row 3 is removed and then row 1; going upward, removing 1
                            // first would leave index 3 pointing at the old row 4.
                            for (int i = selectedItem.size() - 1; i >= 0; i--) {
                                int item1 = selectedItem.get(i);

                                VehicleDamage v = mAdapter.removeItem(item1).getVehicleDamage();

                                // Remove from SharedPreferences
                                if (!TextUtils.isEmpty(v.getFileName())) {

                                    // Only placeholder damages built from stored picture names
                                    // carry a file name, so they are removed from the stored name
                                    // set, which is written back, and their "<name>.jpg" image is
                                    // deleted; no database record is touched.
                                    Set<String> pictureNames = mPreferences.getVehicleDamagePictureNames();
                                    String fileName = v.getFileName();

                                    pictureNames.remove(fileName);
                                    mPreferences.setVehicleDamagePictureNames(pictureNames);

                                    deleteImageFile(GalleryFragment.fetchImageFile(appContext, fileName + ".jpg"));
                                } else {
                                    // Delete image
                                    String photoUri = v.getPhotoUri();
                                    // Saved damages lose their local photo file and photo path,
                                    // get status 0 and are marked not synced before the presenter
                                    // deletes them.
                                    File photo = null;

                                    if (!TextUtils.isEmpty(photoUri)) {
                                        photo = new File(photoUri);
                                    }

                                    deleteImageFile(photo);
                                    v.setPhotoUri(null);
                                    v.setStatus(0);
                                    v.setNotSynced();

                                    // Delete vehicle damage from database
                                    CompositeDisposable disposable = new CompositeDisposable();
                                    // The container disposes itself once the delete stream
                                    // completes; a failure is only logged, and the row has already
                                    // left the list either way.
                                    disposable.add(mPresenter.deleteVehicleDamage(v)
                                            .doOnComplete(disposable::dispose)
                                            .subscribe(isDeleted -> {
                                                if (isDeleted) {
                                                    Log.d("TAG", "VEHICLE DAMAGE DELETED SUCCESSFULLY!");
                                                }
                                            }, throwable -> {
                                                Log.d("TAG", "Error reading from the database",  throwable);
                                            }));
                                }
                            }

                            // The delayed task can outlive the view, so the empty-view update is
                            // skipped once the binding has been released.
                            if (mBinding == null) {
                                return;
                            }

                            View emptyView = mBinding.contentEmptyView.emptyView;

                            // Show empty view
                            if (mAdapter.getItemCount() == 0) {
                                animationShowView(emptyView, duration);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }

                        }, duration);

                        // Runs right away, before the delayed removal, and triggers
                        // onDestroyActionMode, which clears the selection state.
                        mActionMode.finish();
                    })
                    .setNegativeButton(R.string.confirmation_no, (dialog, id) -> dialog.dismiss());

            AlertDialog dialog = dialogBuilder.create();
            dialog.show();

            return true;

        } else if (item.getItemId() == R.id.actionSelectAll) {
            // Once every row is selected the select-all action is hidden; myToggleSelection shows
            // it again as soon as one row is deselected.
            myToggleSelectionAll();
            item.setVisible(false);
            return true;
        }

        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        if (getActivity() == null) {
            return;
        }

        // Resetting the field returns taps to opening the editor; clearing the selections redraws
        // every row without its check mark.
        mActionMode = null;
        mAdapter.clearSelections();

        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        // Restores scrolling so the toolbar can leave on scroll, come back on any scroll up and
        // snap fully open or closed.
        toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        mToolbar.setLayoutParams(toolbarParams);
    }

    @Override
    public void setPresenter(VehicleDamageSummaryContract.Presenter presenter) {
        // A null presenter fails here with this message instead of failing later in onStart.
        mPresenter = ObjectHelper.requireNonNull(presenter, "VehicleDamageSummaryContract.Presenter is null");
    }

    @Override
    public void showProgress(boolean show) {
        // The progress bar is null until onViewCreated has run, and calls made before then are
        // ignored.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void addItems(List<VehicleDamageCollection> vehicleDamages) {
        if (getActivity() == null) return;
        mAdapter.addItems(vehicleDamages);
        // Rebuilds the options menu so it reflects the new row count.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public List<VehicleDamageCollection> getVehicleDamageByPictureNames() {
        List<VehicleDamageCollection> vehicleDamages = new ArrayList<>();

        if (getActivity() == null) {
            // Returns an empty list when the fragment is detached, so onStart adds nothing from
            // this source.
            return vehicleDamages;
        }

        Set<String> pictureNames = mPreferences.getVehicleDamagePictureNames();

        if (!pictureNames.isEmpty()) {

            for (String fileName : pictureNames) {
                VehiclePart vehiclePart = new VehiclePart();
                VehicleDamageCategory vehicleDamageCategory = new VehicleDamageCategory();
                VehicleDamageType vehicleDamageType = new VehicleDamageType();
                VehicleDamage vehicleDamage = new VehicleDamage();

                vehicleDamage.setPlate(mPlate);
                vehicleDamage.setPhotoUri(fetchImageFile(fileName).getAbsolutePath());
                vehicleDamage.setStatus(1);
                vehicleDamage.setCategoryId(0);
                vehicleDamage.setTypeId(0);
                vehicleDamage.setFileName(fileName);

                vehicleDamage.setRegisterDateTime(DateTimeUtil.getCurrentDateTime()
                        .toString(DateTimeUtil.getDateTimeFormatter()));

                vehicleDamages.add(new VehicleDamageCollection(vehiclePart, vehicleDamage, vehicleDamageCategory, vehicleDamageType));
            }
        }

        return vehicleDamages;
    }

    /**
     * Looks up the damages whose ids are kept in preferences; the presenter returns them directly
     * as a list, not through a callback.
     */
    public List<VehicleDamageCollection> getVehicleDamageByIds() {

        List<VehicleDamageCollection> listAux = new ArrayList<>();

        if (!mPreferences.getVehicleDamageIds().isEmpty()) {

            Set<String> ids = mPreferences.getVehicleDamageIds();
            List<VehicleDamageCollection> vehicleDamages = mPresenter.fetchVehicleDamageById(ids);

            listAux.addAll(vehicleDamages);
        }

        return listAux;
    }

    /**
     * Returns the path "<app external files dir>/<name>.jpg" whether or not the file exists; it
     * needs an attached activity.
     */
    public File fetchImageFile(String fileName) {
        return new File(getActivity().getExternalFilesDir(null),
                "/" + fileName + ".jpg");
    }

    /**
     * A null or missing file is skipped; the delete result is only logged.
     */
    private void deleteImageFile(File file) {
        if (file != null && file.exists()) {
            boolean isDeleted = file.delete();
            Log.d("TAG", "file deleted: " + isDeleted);
        }
    }

    /**
     * Toggles one row and keeps the action mode in step with it. Select-all stays visible until
     * every row is selected, the title shows the count, and deselecting the last row closes the
     * mode. For example, with 3 rows and 2 selected, the title reads "2" and select-all is
     * visible.
     */
    private void myToggleSelection(int position) {
        mAdapter.toggleSelection(position);

        mMenuItemSelectAll.setVisible(mAdapter.getSelectedItemCount() != mAdapter.getItemCount());

        if (mAdapter.getSelectedItemCount() == 0) {
            mActionMode.finish();
        } else {
            mActionMode.setTitle(String.valueOf(mAdapter.getSelectedItemCount()));
        }
    }

    /**
     * Clearing first makes every following toggle a select, so all rows end up selected and the
     * title equals the row count.
     */
    private void myToggleSelectionAll() {
        mAdapter.clearSelections();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            mAdapter.toggleSelection(i);
        }
        mActionMode.setTitle(String.valueOf(mAdapter.getSelectedItemCount()));
    }

    public void animationShowView(View view, int duration) {
        // Fades in only from GONE or INVISIBLE, so a view that is already visible does not flicker
        // back to transparent.
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);

            view.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .setListener(null);
        }
    }

    /**
     * The print item is visible only when there is at least one row to print.
     */
    public void showPrintMenu(MenuItem menuItem) {
        if (menuItem != null) {
            menuItem.setVisible(mAdapter.getItemCount() > 0);
        }
    }

    /**
     * Holds the rows in the list passed to its constructor and tracks selections by adapter
     * position, not by item. Because the delete flow clears selections before any rows are
     * removed, the selected positions never go stale there.
     */
    public static class VehicleDamageSummaryAdapter extends RecyclerView.Adapter<VehicleDamageSummaryAdapter.ViewHolder> {

        public interface OnItemClickListener {
            void onItemClick(View view, VehicleDamageCollection item, int position);
            void onItemLongClick(View view, int position);
        }

        private final Context mContext;
        /**
         * The caller's list is mutated in place and exposed through getItems.
         */
        private final List<VehicleDamageCollection> mItems;
        /**
         * Only selected positions are stored, as true entries, so its size is the selection count.
         */
        private final SparseBooleanArray mSelectedItems;
        private OnItemClickListener mListener;

        public VehicleDamageSummaryAdapter(Context context,
                                           List<VehicleDamageCollection> dataSet) {
            this.mContext = context;
            this.mItems = dataSet;
            mSelectedItems = new SparseBooleanArray();
        }

        @NonNull
        @Override
        public VehicleDamageSummaryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                         int viewType) {
            return new VehicleDamageSummaryAdapter.ViewHolder(
                    ItemVehicleDamageSummaryBinding.inflate(LayoutInflater.from(mContext), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VehicleDamageSummaryAdapter.ViewHolder holder, int position) {
            bindVehicleDamageViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public void setOnItemClickListener(final OnItemClickListener listener) {
            this.mListener = listener;
        }

        private VehicleDamageCollection getItem(int position) {
            return mItems.get(position);
        }

        /**
         * Appends to the end, so the inserted position is the new last index.
         */
        private void addItem(VehicleDamageCollection item) {
            mItems.add(item);
            notifyItemInserted(mItems.size() - 1);
        }

        /**
         * Replaces the whole content. For example, with 4 old rows and 2 new ones, positions 0 to
         * 3 are reported removed, and then inserts are reported at positions 0 and 1.
         */
        public void addItems(List<VehicleDamageCollection> items) {
            int itemCount = mItems.size();
            mItems.clear();
            notifyItemRangeRemoved(0, itemCount);

            for (VehicleDamageCollection item: items) {
                addItem(item);
            }
        }

        private VehicleDamageCollection removeItem(int position) {
            final VehicleDamageCollection item = mItems.remove(position);
            notifyItemRemoved(position);
            return item;
        }

        public void toggleSelection(int position) {
            // Deleting instead of storing false keeps the array size equal to the number of
            // selected rows.
            if (mSelectedItems.get(position, false)) {
                mSelectedItems.delete(position);
            } else {
                mSelectedItems.put(position, true);
            }
            notifyItemChanged(position);
        }

        public void clearSelections() {
            mSelectedItems.clear();
            // A full refresh makes every visible row redraw its check state and background.
            notifyDataSetChanged();
        }

        public int getSelectedItemCount() {
            return mSelectedItems.size();
        }

        public List<Integer> getSelectedItems() {
            List<Integer> items = new ArrayList<>(mSelectedItems.size());
            // Keys come back in ascending order, which the delete loop relies on when it walks the
            // list backwards.
            for (int i = 0; i < mSelectedItems.size(); i++) {
                items.add(mSelectedItems.keyAt(i));
            }
            return items;
        }

        /**
         * Returns the live list, so changes to it affect the adapter directly.
         */
        public List<VehicleDamageCollection> getItems() {
            return mItems;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final View mContainer;
            private final TextView mCarPart;
            private final TextView mTypeCategory;
            private final ImageView mImageCar;
            private final TextView mObservation;
            private final TextView mRegisterDateTime;
            private final MaterialCardView mImgCard;
            private final FrameLayout mCheckContainer;

            public ViewHolder(ItemVehicleDamageSummaryBinding binding) {
                super(binding.getRoot());
                mContainer = binding.mainContent;
                mCarPart = binding.carPart;
                mTypeCategory = binding.typeCategory;
                mImageCar = binding.imgCar;
                mObservation = binding.observation;
                mRegisterDateTime = binding.registerDateTime;
                mImgCard = binding.imgCard;
                mCheckContainer = binding.checkContainer;

                // The listener must be set before a row is clicked. Clicks during layout changes,
                // when the holder has no position, are ignored.
                binding.getRoot().setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(v, mItems.get(position), position);
                    }
                });
                binding.getRoot().setOnLongClickListener(view -> {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onItemLongClick(view, position);
                    }
                    // Returning true consumes the long press, so a normal click does not also fire
                    // for the same gesture.
                    return true;
                });
            }
        }

        private void bindVehicleDamageViewHolder(VehicleDamageSummaryAdapter.ViewHolder holder, int position) {
            VehicleDamageCollection vehicleDamageCollection = getItem(position);
            final VehicleDamage vehicleDamage = vehicleDamageCollection.getVehicleDamage();
            // The type, category and part objects must be non-null; only their descriptions may be
            // empty.
            boolean hasDamageType = !TextUtils.isEmpty(vehicleDamageCollection.getDamageType().getDescription());
            boolean hasDamageCategory = !TextUtils.isEmpty(vehicleDamageCollection.getDamageCategory().getDescription());
            boolean hasVehiclePartDescription = !TextUtils.isEmpty(vehicleDamageCollection.getVehiclePart().getDescription());

            // Type and category of vehicle damage, separated by a space
            if (!hasDamageType && !hasDamageCategory) {
                holder.mTypeCategory.setVisibility(View.GONE);
            } else {
                holder.mTypeCategory.setVisibility(View.VISIBLE);

                // For example, type "Scratch" and category "Light" give "Scratch Light", while a
                // type alone leaves a trailing space, as in "Scratch ".
                String typeCategory = "";

                if (hasDamageType) {
                    typeCategory += vehicleDamageCollection.getDamageType().getDescription() + " ";
                }

                if (hasDamageCategory) {
                    typeCategory += vehicleDamageCollection.getDamageCategory().getDescription();
                }

                holder.mTypeCategory.setText(typeCategory);
            }

            // Name of the car part (e.g. Front Left Hood)
            holder.mCarPart.setText(hasVehiclePartDescription
                    ? vehicleDamageCollection.getVehiclePart().getDescription().toUpperCase()
                    : mContext.getString(R.string.title_vehicle_damage_without_vehicle_part));

            // Register Date and Time
            if (!TextUtils.isEmpty(vehicleDamage.getRegisterDateTime()) && !vehicleDamage.getRegisterDateTime().equals("0001-01-01 00:00:00")) {
                DateTime dateTime = DateTime.parse(
                        vehicleDamage.getRegisterDateTime(),
                        DateTimeUtil.getDateTimeFormatter()
                );

                String registerDateTime = dateTime.toString(DateTimeUtil.getBrazilShortDateTimeFormatter());
                holder.mRegisterDateTime.setText(registerDateTime);
                holder.mRegisterDateTime.setVisibility(View.VISIBLE);
            } else {
                holder.mRegisterDateTime.setVisibility(View.GONE);
            }

            // Picture taken of the damaged car part
            File photo = null;

            if (!TextUtils.isEmpty(vehicleDamage.getPhotoUri())) {
                photo = new File(vehicleDamage.getPhotoUri());
            }

            if (photo != null && photo.exists()) {
                holder.mImgCard.setVisibility(View.VISIBLE);
                loadImage(photo).into(holder.mImageCar);
                // Both photo branches zero the padding of the type and category line.
                holder.mTypeCategory.setPadding(0, 0, 0, 0);
            }
            else if (!TextUtils.isEmpty(vehicleDamage.getPhotoUrl())) {
                holder.mImgCard.setVisibility(View.VISIBLE);
                loadImage(vehicleDamage.getPhotoUrl()).into(holder.mImageCar);
                holder.mTypeCategory.setPadding( 0, 0, 0, 0);
            }
            else {
                // Clearing the bitmap keeps a recycled row from showing an earlier image.
                // INVISIBLE rather than GONE keeps the card's space in the layout.
                holder.mImageCar.setImageBitmap(null);
                holder.mImgCard.setVisibility(View.INVISIBLE);
            }

            // Observation added at the time of vehicle damage
            if (!TextUtils.isEmpty(vehicleDamage.getObservation())) {
                holder.mObservation.setText(vehicleDamage.getObservation());
                holder.mObservation.setVisibility(View.VISIBLE);
            } else {
                holder.mObservation.setVisibility(View.GONE);
            }

            // Selection state
            if (mSelectedItems.get(position)) {
                holder.mCheckContainer.setVisibility(View.VISIBLE);

                holder.mContainer.setBackgroundColor(
                        ContextCompat.getColor(mContext, R.color.layoutBackgroundTwo));

            } else {
                holder.mCheckContainer.setVisibility(View.GONE);

                // Resolves the theme's selectable background so an unselected row gets back its
                // normal touch feedback after the flat selection colour.
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                        typedValue, true);

                holder.mContainer.setBackgroundResource(typedValue.resourceId);
            }
        }

        /**
         * Accepts either a File or a URL string. Images are center-cropped, all cache variants are
         * kept on disk, and each new image cross-fades in.
         */
        private RequestBuilder<Drawable> loadImage(@NonNull Object model) {
            return GlideApp.with(mContext)
                    .load(model)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(new DrawableTransitionOptions().crossFade());
        }
    }
}
