/*
 * Binds every required view of fragment_camera_x_second to typed final fields. These include two
 * image buttons, two MaterialButtons inside a toggle group, an instructions Button, two chips in a
 * chip group, a DrawRectImageView, a floating action button, an image, an inner frame, a
 * placeholder view and a CameraX PreviewView. inflate creates the layout unattached and passes its
 * root to bind. bind finds each child below the root by id, in a fixed order, and throws on the
 * first one absent. The root must be a CoordinatorLayout; it is returned by getRoot and also
 * stored as innerContent. The binding is immutable once built.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.camera.DrawRectImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * ViewBinding-lite para fragment_camera_x_second.xml.
 */
@SuppressWarnings("unused")
public final class FragmentCameraXSecondBinding implements ViewBinding {

    /**
     * The root view given to bind; the same object is stored in innerContent.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull public final ImageButton btnCamera;
    @NonNull public final ImageButton btnFlash;
    /**
     * Typed as MaterialButton, so the view with this id must be one or a subclass, or bind fails
     * with ClassCastException.
     */
    @NonNull public final MaterialButton btnPlateCar;
    @NonNull public final MaterialButton btnPlateMotorcycle;
    /**
     * Only needs to be a Button, so any Button subclass with this id satisfies the lookup.
     */
    @NonNull public final Button buttonInstructions;
    @NonNull public final Chip chipCaptureVehicleDamage;
    @NonNull public final Chip chipCaptureVehiclePlate;
    @NonNull public final ChipGroup chipGroup;
    @NonNull public final DrawRectImageView drawRect;
    @NonNull public final FloatingActionButton fab;
    @NonNull public final ImageView img;
    @NonNull public final FrameLayout innerContainer;
    /**
     * Assigned the root itself in bind rather than found by id, so it is always the same instance
     * as getRoot().
     */
    @NonNull public final CoordinatorLayout innerContent;
    /**
     * Typed as plain View, so any kind of view with the placeHolder id passes the lookup.
     */
    @NonNull public final View placeHolder;
    @NonNull public final PreviewView preview;
    /**
     * Holds the group found by id; the two plate buttons are bound separately, and the toggle
     * group is not asked for them.
     */
    @NonNull public final MaterialButtonToggleGroup typePlateInputToggleGroup;

    private FragmentCameraXSecondBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull ImageButton btnCamera,
            @NonNull ImageButton btnFlash,
            @NonNull MaterialButton btnPlateCar,
            @NonNull MaterialButton btnPlateMotorcycle,
            @NonNull Button buttonInstructions,
            @NonNull Chip chipCaptureVehicleDamage,
            @NonNull Chip chipCaptureVehiclePlate,
            @NonNull ChipGroup chipGroup,
            @NonNull DrawRectImageView drawRect,
            @NonNull FloatingActionButton fab,
            @NonNull ImageView img,
            @NonNull FrameLayout innerContainer,
            @NonNull CoordinatorLayout innerContent,
            @NonNull View placeHolder,
            @NonNull PreviewView preview,
            @NonNull MaterialButtonToggleGroup typePlateInputToggleGroup) {
        this.rootView = rootView;
        this.btnCamera = btnCamera;
        this.btnFlash = btnFlash;
        this.btnPlateCar = btnPlateCar;
        this.btnPlateMotorcycle = btnPlateMotorcycle;
        this.buttonInstructions = buttonInstructions;
        this.chipCaptureVehicleDamage = chipCaptureVehicleDamage;
        this.chipCaptureVehiclePlate = chipCaptureVehiclePlate;
        this.chipGroup = chipGroup;
        this.drawRect = drawRect;
        this.fab = fab;
        this.img = img;
        this.innerContainer = innerContainer;
        this.innerContent = innerContent;
        this.placeHolder = placeHolder;
        this.preview = preview;
        this.typePlateInputToggleGroup = typePlateInputToggleGroup;
    }

    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCameraXSecondBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the caller receives a detached root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCameraXSecondBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached even when attaching is requested, so layout parameters still come
        // from the parent while the next line does the attaching.
        View root = inflater.inflate(R.layout.fragment_camera_x_second, parent, false);
        // A true attachToParent with a null parent makes addView throw NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentCameraXSecondBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so nullMissing names exactly the view whose check
        // failed. The checks run in field order and stop at the first absent view.
        int id;

        id = R.id.btnCamera;
        // findChildViewById searches descendants but not the root itself, and it returns null when
        // nothing matches. The assignment to a typed local adds a runtime cast, so a wrongly typed
        // view throws ClassCastException.
        ImageButton btnCamera = ViewBindings.findChildViewById(rootView, id);
        if (btnCamera == null) throw nullMissing(rootView, id);

        id = R.id.btnFlash;
        ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
        if (btnFlash == null) throw nullMissing(rootView, id);

        id = R.id.btnPlateCar;
        // As with every lookup here, the generic result is cast to the local's type. A plain
        // Button with this id would fail this check even though it was found.
        MaterialButton btnPlateCar = ViewBindings.findChildViewById(rootView, id);
        if (btnPlateCar == null) throw nullMissing(rootView, id);

        id = R.id.btnPlateMotorcycle;
        MaterialButton btnPlateMotorcycle = ViewBindings.findChildViewById(rootView, id);
        if (btnPlateMotorcycle == null) throw nullMissing(rootView, id);

        id = R.id.buttonInstructions;
        Button buttonInstructions = ViewBindings.findChildViewById(rootView, id);
        if (buttonInstructions == null) throw nullMissing(rootView, id);

        id = R.id.chipCaptureVehicleDamage;
        // The shortened local name does not change the id that is searched or reported.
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

        // Takes the root as innerContent without any lookup. A root that is not a
        // CoordinatorLayout fails here, before placeHolder, preview and the toggle group are
        // checked.
        CoordinatorLayout innerContent = (CoordinatorLayout) rootView;

        id = R.id.placeHolder;
        // Any view type is accepted here, so only a missing id can fail this check.
        View placeHolder = ViewBindings.findChildViewById(rootView, id);
        if (placeHolder == null) throw nullMissing(rootView, id);

        id = R.id.preview;
        PreviewView preview = ViewBindings.findChildViewById(rootView, id);
        if (preview == null) throw nullMissing(rootView, id);

        id = R.id.typePlateInputToggleGroup;
        // Stored under a shorter local name, but the resource id and the failure message still say
        // typePlateInputToggleGroup.
        MaterialButtonToggleGroup toggle = ViewBindings.findChildViewById(rootView, id);
        if (toggle == null) throw nullMissing(rootView, id);

        // The sixteen views plus the root must be passed in the constructor's order. Swapping two
        // arguments of the same type, such as the two chips or the two plate buttons, compiles but
        // binds the wrong views.
        return new FragmentCameraXSecondBinding(
                (CoordinatorLayout) rootView,
                btnCamera, btnFlash,
                btnPlateCar, btnPlateMotorcycle, buttonInstructions,
                chipDamage, chipPlate, chipGroup,
                drawRect, fab, img, innerContainer, innerContent, placeHolder,
                preview, toggle);
    }

    /**
     * Creates the exception for bind to throw. getResourceName gives the package:id/name of the
     * missing view.
     */
    private static NullPointerException nullMissing(@NonNull View rootView, int id) {
        String name = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
