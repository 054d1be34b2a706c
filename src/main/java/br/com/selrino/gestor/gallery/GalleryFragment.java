/*
 * Shows picture names as a two-column grid of thumbnails and lets the user select and delete them.
 * A tap opens a full-screen detail dialog. A long press starts a contextual action mode, unless
 * the screen was started for a result by InitialActivity, and later taps then toggle selection.
 * ImageAdapter keeps the selection by position, and finishing the action mode clears it and
 * restores the toolbar scroll flags. Deleting removes each selected name from the adapter, from
 * the stored set of cashier receipt picture names and from the external files directory, after a
 * short delay.
 */
package br.com.selrino.gestor.gallery;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.SpacesItemDecoration;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentGalleryBinding;
import br.com.selrino.gestor.databinding.ItemVehicleDamageImageBinding;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own ActionMode.Callback. A non-null mActionMode is what switches item taps from
 * opening the detail view to toggling selection.
 */
public class GalleryFragment extends BaseFragment implements ActionMode.Callback {

    private FragmentGalleryBinding mBinding;

    private ImageAdapter mAdapter;

    private Vibrator mVibrator;
    private MenuItem mMenuItemSelectAll;

    private ActionMode mActionMode;

    private Toolbar mToolbar;

    /**
     * Argument key for the ArrayList of picture names. The names carry no extension; .jpg is
     * appended when files are looked up.
     */
    public static final String PICTURE_NAMES_KEY = "PICTURE_NAMES_KEY";

    private CurrentUserSharedPreferences mPreferences;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        // The cast requires the host to be GalleryActivity. The toolbar is kept so the action mode
        // callbacks can change its scroll flags.
        mToolbar = ((GalleryActivity) getActivity()).getToolbar();

        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        final RecyclerView recyclerView = mBinding.recyclerviewGallery;

        mBinding.contentEmptyView.textView3.setText(R.string.title_no_images);

        // The adapter owns this list, and addItems clears and refills it in place.
        mAdapter = new ImageAdapter(getActivity(), new ArrayList<>());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(2));

        mPreferences = new CurrentUserSharedPreferences(getActivity());

        mAdapter.addItems(new ArrayList<>());

        mAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String item, int position) {
                // In action mode taps only toggle selection, so myToggleSelection can rely on
                // mActionMode being set.
                if (mActionMode != null) {
                    myToggleSelection(position);
                    return;
                }

                showGalleryImageDetail(item);
            }

            @Override
            public void onItemLongClick(View view, int position) {

                if (getActivity() == null) {
                    return;
                }

                // getCallingActivity is non-null only when this activity was started for a result.
                // When InitialActivity is the caller, long presses do nothing, so selection and
                // deletion are unavailable.
                ComponentName componentName = getActivity().getCallingActivity();

                boolean isInitialActivity = false;
                if (componentName != null && InitialActivity.class.getName().equals(componentName.getClassName())) {
                    isInitialActivity = true;
                }

                if (isInitialActivity) {
                    return;
                }

                // A long press during a running action mode reuses that mode and just toggles the
                // item.
                if (mActionMode == null) {
                    mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(GalleryFragment.this);
                }

                // A 35 ms vibration acknowledges the long press.
                mVibrator.vibrate(35);

                myToggleSelection(position);
            }
        });

        // Names come only from the arguments. An absent or empty list leaves the grid empty.
        if (getArguments() != null) {

            final ArrayList<String> pictureNames = getArguments().getStringArrayList(PICTURE_NAMES_KEY);
            if (pictureNames != null && !pictureNames.isEmpty()) {
                mAdapter.addItems(pictureNames);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulled here so the delayed delete callback can tell that the view is gone.
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentGalleryBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        if (getActivity() == null) {
            return false;
        }

        mode.getMenuInflater().inflate(R.menu.menu_delete_vehicle_damage_images, menu);

        // Kept so myToggleSelection can hide it once every item is selected.
        mMenuItemSelectAll = menu.findItem(R.id.actionSelectAll);

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        // Zero scroll flags keep the toolbar from scrolling while the action mode is shown.
        params.setScrollFlags(0);
        mToolbar.setLayoutParams(params);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu does not change after creation, so nothing is refreshed here.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        if (getActivity() == null) {
            return false;
        }

        if ((item.getItemId() == R.id.actionDelete) && mActionMode != null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
            // Picks the singular or plural message from the selection count at the moment the item
            // is tapped.
            builder.setMessage(mAdapter.getSelectedItemCount() == 1 ?
                    R.string.message_delete_image :
                    R.string.message_delete_images).setPositiveButton(R.string.confirmation_yes, (dialog, which) -> {
                dialog.dismiss();

                // The positions are copied now because mActionMode.finish() below clears the
                // adapter's selections before the delayed removal runs.
                final List<Integer> selectedItemPositions = mAdapter.getSelectedItems();

                final int animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
                final Context appContext = getActivity().getApplicationContext();

                // Removal runs after the system short animation time. By then finish() below has
                // already ended the action mode.
                new Handler().postDelayed(() -> {
                    // Positions come in ascending order, so removing from the highest down keeps
                    // the lower ones valid. With 1 and 3 selected, 3 goes first, then 1; removing
                    // 1 first would shift the old item 3 to position 2.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {

                        final int position = selectedItemPositions.get(i);
                        final String fileName = mAdapter.removeItem(position);

                        // The name is removed from the stored picture-name set and saved back,
                        // then its .jpg file is deleted.
                        final Set<String> set = mPreferences.getCashierReceiptPictureNames();
                        set.remove(fileName);
                        mPreferences.setCashierReceiptPictureNames(set);
                        deleteImageFile(fetchImageFile(appContext, fileName + ".jpg"));
                    }

                    // The view may be destroyed during the delay. The adapter, preferences and
                    // files are still updated; only the empty-view update is skipped.
                    if (mBinding == null) {
                        return;
                    }

                    View emptyView = mBinding.contentEmptyView.emptyView;
                    // The empty-state view fades in when the last image is gone and is hidden
                    // otherwise.
                    if (mAdapter.getItemCount() == 0) {
                        animationShowView(emptyView, animationDuration);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                }, animationDuration);

                mActionMode.finish();
            }).setNegativeButton(R.string.confirmation_no, (dialog, which) -> dialog.dismiss());

            final AlertDialog dialog = builder.create();
            dialog.show();

            return true;
        } else if (item.getItemId() == R.id.actionSelectAll) {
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

        // Reset first so taps open the detail view again. clearSelections redraws every item
        // without check markers.
        mActionMode = null;
        mAdapter.clearSelections();

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        // Restores the scroll flags that were cleared in onCreateActionMode.
        params.setScrollFlags(21);
        mToolbar.setLayoutParams(params);
    }

    private void showGalleryImageDetail(String currentPhotoPath) {

        // The tag lookup stops a second dialog from opening while one is already shown, such as on
        // a quick double tap.
        GalleryImageDetailFragment dialogFragment = (GalleryImageDetailFragment) getChildFragmentManager().findFragmentByTag("dialogFragment");
        if (dialogFragment == null) {
            dialogFragment = GalleryImageDetailFragment.newInstance();
            final Bundle bundle = new Bundle();
            // The value is the bare picture name; the dialog appends .jpg itself.
            bundle.putString(GalleryImageDetailFragment.EXTRA_IMAGE_FILE_NAME, currentPhotoPath);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getChildFragmentManager(), "dialogFragment");
        }
    }

    /**
     * Selection is keyed by adapter position, not by name, so it matches the right items only
     * while the list is unchanged. The fragment ends the action mode right after scheduling a
     * delete.
     */
    public static class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

        private final Context mContext;

        private OnItemClickListener mListener;

        private final SparseBooleanArray mSelectedItems;

        private final List<String> mItems;

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView mImageView;
            private final FrameLayout mCheckContainer;
            private final ImageView mCheck;

            public ViewHolder(ItemVehicleDamageImageBinding binding) {
                super(binding.getRoot());

                mImageView = binding.img;
                mCheckContainer = binding.checkContainer;
                mCheck = binding.icCheck;

                // NO_POSITION means the item is being removed or not yet laid out, so such taps
                // are dropped.
                binding.getRoot().setOnClickListener(v -> {
                    if (mListener != null) {
                        final int adapterPosition = getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mListener.onItemClick(v, mItems.get(adapterPosition), adapterPosition);
                    }
                });

                // Returning true consumes the long press so no normal click follows it.
                binding.getRoot().setOnLongClickListener(v -> {
                    if (mListener != null) {
                        mListener.onItemLongClick(v, getAdapterPosition());
                    }
                    return true;
                });
            }
        }

        public ImageAdapter(Context context, List<String> items) {
            mContext = context;
            mItems = items;
            mSelectedItems = new SparseBooleanArray();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            final LayoutInflater inflater = LayoutInflater.from(mContext);
            ItemVehicleDamageImageBinding binding = ItemVehicleDamageImageBinding.inflate(inflater, parent, false);

            return new ViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            bindImageViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public String getItem(int position) {
            return mItems.get(position);
        }

        private void addItem(String item) {
            mItems.add(item);
            notifyItemInserted(mItems.size() - 1);
        }

        public void addItems(List<String> items) {
            // Replaces the whole list, and each new item gets its own insert notification.
            mItems.clear();

            for (String item : items) {
                addItem(item);
            }
        }

        private String removeItem(int position) {
            // Returns the removed name so the caller can drop its stored entry and file.
            final String item = mItems.remove(position);
            notifyItemRemoved(position);
            return item;
        }

        public void toggleSelection(int pos) {
            // Checked before the change, so it is true only when going from no selection to one.
            final boolean isFirstSelectedItem = mSelectedItems.size() == 0;

            // Selected positions are stored as true, and deselecting deletes the key, so size()
            // counts only selected items.
            if (mSelectedItems.get(pos, false)) {
                mSelectedItems.delete(pos);
            } else {
                mSelectedItems.put(pos, true);
            }

            // The first selection shows the check markers on every item, so redraw all of them
            if (isFirstSelectedItem) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(pos);
            }
        }

        public void clearSelections() {
            mSelectedItems.clear();
            notifyDataSetChanged();
        }

        public int getSelectedItemCount() {
            return mSelectedItems.size();
        }

        /**
         * Serves both a local File and a bare name, fitted to the view, cached on disk in all
         * forms, with a cross-fade.
         */
        private RequestBuilder<Drawable> loadImage(@NonNull Object obj) {
            return GlideApp
                    .with(mContext)
                    .load(obj)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade());
        }

        public List<Integer> getSelectedItems() {
            // SparseBooleanArray keeps its keys ascending, so positions come out in ascending
            // order, which the delete loop relies on.
            final List<Integer> items = new ArrayList<>(mSelectedItems.size());

            for (int i = 0; i < mSelectedItems.size(); i++) {
                items.add(mSelectedItems.keyAt(i));
            }

            return items;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mListener = listener;
        }

        private void bindImageViewHolder(ViewHolder holder, int position) {
            final String object = getItem(position);
            final File imageFile = fetchImageFile(mContext, object + ".jpg");
            // A local .jpg in the external files directory wins; otherwise the bare name is handed
            // to Glide as the model.
            final Object loadingObject = imageFile.exists() ? imageFile : object;

            final RequestBuilder<Drawable> requestBuilder = loadImage(loadingObject);
            requestBuilder.into(holder.mImageView);

            // While anything is selected, every item shows its marker: a green circle with a check
            // when selected, an empty bordered circle otherwise.
            if (mSelectedItems.size() > 0) {
                holder.mCheckContainer.setVisibility(View.VISIBLE);

                if (mSelectedItems.get(position)) {
                    holder.mCheckContainer.setBackgroundResource(R.drawable.shape_circle_green);
                    holder.mCheck.setImageResource(R.drawable.ic_check_mini);
                } else {
                    holder.mCheckContainer.setBackgroundResource(R.drawable.shape_circle_border);
                    holder.mCheck.setImageDrawable(null);
                }
            } else {
                holder.mCheckContainer.setVisibility(View.GONE);
            }
        }

        interface OnItemClickListener {

            void onItemClick(View view, String obj, int position);

            void onItemLongClick(View view, int position);
        }
    }

    private void myToggleSelection(int pos) {

        mAdapter.toggleSelection(pos);

        // True while at least one item is still unselected, so select-all is offered only then.
        final boolean hasCheckedItems = mAdapter.getSelectedItemCount() != mAdapter.getItemCount();
        mMenuItemSelectAll.setVisible(hasCheckedItems);

        // Deselecting the last item ends the action mode. Otherwise the title shows the count,
        // e.g. "3" after three selections.
        if (mAdapter.getSelectedItemCount() == 0) {
            mActionMode.finish();
        } else {
            mActionMode.setTitle(String.valueOf(mAdapter.getSelectedItemCount()));
        }
    }

    private void myToggleSelectionAll() {

        // Clearing first makes each toggle a pure select; toggling over existing selections would
        // deselect them. The first toggle, starting from empty, redraws the whole grid.
        mAdapter.clearSelections();

        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            mAdapter.toggleSelection(i);
        }

        mActionMode.setTitle(String.valueOf(mAdapter.getSelectedItemCount()));
    }

    public void animationShowView(final View view, int animationDuration) {
        // Only a hidden view is faded in. An already visible one is left alone, so repeated calls
        // don't restart the animation.
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            // Starts at alpha 0 so the view appears without a flash at full opacity.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);

            view.animate()
                    .alpha(1f)
                    .setDuration(animationDuration)
                    .setListener(null);
        }
    }

    private void deleteImageFile(File file) {
        // Missing files are skipped, and the delete result is only logged.
        if (file.exists()) {
            boolean deleted = file.delete();
            Log.d("TAG", "file deleted: " + deleted);
        }
    }

    @NonNull
    public static File fetchImageFile(Context context, String imageName) {
        // The same directory and naming the adapter and detail dialog use for picture files.
        final File storageDir = context.getExternalFilesDir(null);
        return new File(storageDir, imageName);
    }
}
