/*
 * Binds the views of fragment_camera_second to typed final fields: two image buttons, a chip group
 * with two chips, a DrawRectImageView, a floating action button, an image, an inner frame and a
 * SurfaceView. inflate builds the layout unattached and passes its root to bind. bind finds each
 * required child below the root by id, throws on the first one missing, and wraps all of them in
 * one immutable binding. The root must be a CoordinatorLayout, because it serves both as the value
 * of getRoot and as the innerContent field.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.camera.DrawRectImageView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * ViewBinding-lite para fragment_camera_second.xml.
 */
@SuppressWarnings("unused")
public final class FragmentCameraSecondBinding implements ViewBinding {

    /**
     * Holds the same object as innerContent; both come from casting the single view passed to
     * bind.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull public final ImageButton btnCamera;
    @NonNull public final ImageButton btnFlash;
    @NonNull public final Chip chipCaptureVehicleDamage;
    @NonNull public final Chip chipCaptureVehiclePlate;
    @NonNull public final ChipGroup chipGroup;
    @NonNull public final DrawRectImageView drawRect;
    @NonNull public final FloatingActionButton fab;
    @NonNull public final ImageView img;
    @NonNull public final FrameLayout innerContainer;
    /**
     * Not looked up by id: bind assigns the root view itself to this field, so innerContent and
     * getRoot() are always the same instance.
     */
    @NonNull public final CoordinatorLayout innerContent;
    @NonNull public final SurfaceView preview;

    private FragmentCameraSecondBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull ImageButton btnCamera,
            @NonNull ImageButton btnFlash,
            @NonNull Chip chipCaptureVehicleDamage,
            @NonNull Chip chipCaptureVehiclePlate,
            @NonNull ChipGroup chipGroup,
            @NonNull DrawRectImageView drawRect,
            @NonNull FloatingActionButton fab,
            @NonNull ImageView img,
            @NonNull FrameLayout innerContainer,
            @NonNull CoordinatorLayout innerContent,
            @NonNull SurfaceView preview) {
        this.rootView = rootView;
        this.btnCamera = btnCamera;
        this.btnFlash = btnFlash;
        this.chipCaptureVehicleDamage = chipCaptureVehicleDamage;
        this.chipCaptureVehiclePlate = chipCaptureVehiclePlate;
        this.chipGroup = chipGroup;
        this.drawRect = drawRect;
        this.fab = fab;
        this.img = img;
        this.innerContainer = innerContainer;
        this.innerContent = innerContent;
        this.preview = preview;
    }

    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCameraSecondBinding inflate(@NonNull LayoutInflater inflater) {
        // The parent is null and attachToParent is false, so the root comes back detached and
        // without container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCameraSecondBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached even when attaching is requested, so that the layout parameters
        // still come from the parent while the addView below does the attaching.
        View root = inflater.inflate(R.layout.fragment_camera_second, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentCameraSecondBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so nullMissing reports the first view that was
        // actually absent; checks after that one never run.
        int id;

        id = R.id.btnCamera;
        // Returns null rather than throwing when no descendant has this id, and never matches the
        // root itself; the next line turns null into an exception.
        ImageButton btnCamera = ViewBindings.findChildViewById(rootView, id);
        if (btnCamera == null) throw nullMissing(rootView, id);

        id = R.id.btnFlash;
        ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
        if (btnFlash == null) throw nullMissing(rootView, id);

        id = R.id.chipCaptureVehicleDamage;
        // The local name is shortened, but the lookup and any failure message still use the full
        // chipCaptureVehicleDamage resource id.
        Chip chipDamage = ViewBindings.findChildViewById(rootView, id);
        if (chipDamage == null) throw nullMissing(rootView, id);

        id = R.id.chipCaptureVehiclePlate;
        Chip chipPlate = ViewBindings.findChildViewById(rootView, id);
        if (chipPlate == null) throw nullMissing(rootView, id);

        id = R.id.chipGroup;
        ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
        if (chipGroup == null) throw nullMissing(rootView, id);

        id = R.id.drawRect;
        DrawRectImageView drawRect = ViewBindings.findChildViewById(rootView, id);
        if (drawRect == null) throw nullMissing(rootView, id);

        id = R.id.fab;
        FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
        if (fab == null) throw nullMissing(rootView, id);

        id = R.id.img;
        ImageView img = ViewBindings.findChildViewById(rootView, id);
        if (img == null) throw nullMissing(rootView, id);

        id = R.id.innerContainer;
        FrameLayout innerContainer = ViewBindings.findChildViewById(rootView, id);
        if (innerContainer == null) throw nullMissing(rootView, id);

        // The root doubles as innerContent. A root of any other type fails here with
        // ClassCastException, before preview is even looked up.
        CoordinatorLayout innerContent = (CoordinatorLayout) rootView;

        id = R.id.preview;
        SurfaceView preview = ViewBindings.findChildViewById(rootView, id);
        if (preview == null) throw nullMissing(rootView, id);

        // The argument order must follow the constructor: the damage chip comes before the plate
        // chip, and innerContent sits between innerContainer and preview.
        return new FragmentCameraSecondBinding((CoordinatorLayout) rootView,
                btnCamera, btnFlash,
                chipDamage, chipPlate, chipGroup,
                drawRect, fab, img, innerContainer, innerContent, preview);
    }

    /**
     * Builds the exception for bind to throw. The resource name in the message replaces the raw
     * integer id.
     */
    private static NullPointerException nullMissing(@NonNull View rootView, int id) {
        String name = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
