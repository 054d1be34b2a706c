/*
 * Binds the views of fragment_camera_x_third to typed final fields: two image buttons, a
 * DrawRectImageViewTwo overlay, an ImageView and a CameraX PreviewView. Both inflate overloads
 * inflate the layout unattached and call bind. bind finds each child by id below the root, throws
 * on the first one missing, and casts the root to CoordinatorLayout for getRoot. The fields are
 * fixed once the binding is built.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.camera.DrawRectImageViewTwo;

/**
 * ViewBinding-lite para fragment_camera_x_third.xml.
 */
public final class FragmentCameraXThirdBinding implements ViewBinding {

    /**
     * The view passed to bind, cast to CoordinatorLayout; any other root type makes bind throw
     * ClassCastException.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull public final ImageButton btnCamera;
    @NonNull public final ImageButton btnFlash;
    /**
     * Typed as DrawRectImageViewTwo, so the layout's view with this id must be of that type or a
     * subclass, or bind fails with ClassCastException.
     */
    @NonNull public final DrawRectImageViewTwo drawRect;
    @NonNull public final ImageView img;
    @NonNull public final PreviewView preview;

    private FragmentCameraXThirdBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull ImageButton btnCamera,
            @NonNull ImageButton btnFlash,
            @NonNull DrawRectImageViewTwo drawRect,
            @NonNull ImageView img,
            @NonNull PreviewView preview) {
        this.rootView = rootView;
        this.btnCamera = btnCamera;
        this.btnFlash = btnFlash;
        this.drawRect = drawRect;
        this.img = img;
        this.preview = preview;
    }

    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCameraXThirdBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with no attaching returns a detached root that has no container layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCameraXThirdBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is not forwarded: the parent only provides layout parameters, and the
        // explicit addView below attaches the root, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_camera_x_third, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCameraXThirdBinding bind(@NonNull View rootView) {
        // Reused for each lookup, so the id handed to nullMissing is always the one whose check
        // just failed. Checks after it do not run.
        int id;

        id = R.id.btnCamera;
        // Returns null instead of throwing when no descendant of the root has this id; the root
        // itself is never matched.
        ImageButton btnCamera = ViewBindings.findChildViewById(rootView, id);
        if (btnCamera == null) throw nullMissing(rootView, id);

        id = R.id.btnFlash;
        ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
        if (btnFlash == null) throw nullMissing(rootView, id);

        id = R.id.drawRect;
        DrawRectImageViewTwo drawRect = ViewBindings.findChildViewById(rootView, id);
        if (drawRect == null) throw nullMissing(rootView, id);

        id = R.id.img;
        ImageView img = ViewBindings.findChildViewById(rootView, id);
        if (img == null) throw nullMissing(rootView, id);

        id = R.id.preview;
        PreviewView preview = ViewBindings.findChildViewById(rootView, id);
        if (preview == null) throw nullMissing(rootView, id);

        // The cast of the root runs after all five lookups, so a missing child is reported before
        // a wrong root type.
        return new FragmentCameraXThirdBinding(
                (CoordinatorLayout) rootView,
                btnCamera,
                btnFlash,
                drawRect,
                img,
                preview
        );
    }

    /**
     * Returns, rather than throws, an exception whose message holds the resource name of the
     * missing id.
     */
    private static NullPointerException nullMissing(@NonNull View rootView, int id) {
        String name = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
