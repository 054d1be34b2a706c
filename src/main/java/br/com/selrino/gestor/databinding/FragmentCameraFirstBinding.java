/*
 * Binds the five required child views of the fragment_camera_first layout to typed final fields,
 * so callers reach them without repeated lookups. Both inflate overloads inflate the layout
 * unattached and pass its root to bind. bind finds each child by id, throws on the first one
 * absent, and casts the root to CoordinatorLayout for getRoot. Nothing in the binding changes
 * after construction.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.camera.DrawRectImageView;

/**
 * ViewBinding-lite para fragment_camera_first.xml.
 */
public final class FragmentCameraFirstBinding implements ViewBinding {

    /**
     * The same view that was handed to bind. The cast there means the layout's top element must be
     * a CoordinatorLayout, or bind fails with ClassCastException.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull public final ImageButton btnCamera;
    @NonNull public final ImageButton btnFlash;
    @NonNull public final DrawRectImageView drawRect;
    @NonNull public final ImageView img;
    @NonNull public final SurfaceView preview;

    private FragmentCameraFirstBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull ImageButton btnCamera,
            @NonNull ImageButton btnFlash,
            @NonNull DrawRectImageView drawRect,
            @NonNull ImageView img,
            @NonNull SurfaceView preview) {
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
    public static FragmentCameraFirstBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root is neither attached nor given layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCameraFirstBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates unattached and attaches by hand below; when a parent is given, it still
        // supplies the root's layout parameters. Passing attachToParent true with a null parent
        // makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.fragment_camera_first, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCameraFirstBinding bind(@NonNull View rootView) {
        // One variable is reused for every lookup, so a failing check passes nullMissing the id it
        // just searched. Checks stop at the first absent view, so any later missing ones go
        // unreported.
        int id;

        id = R.id.btnCamera;
        // findChildViewById searches below the root, not the root itself, and returns null instead
        // of throwing; the check turns that null into an exception.
        ImageButton btnCamera = ViewBindings.findChildViewById(rootView, id);
        if (btnCamera == null) throw nullMissing(rootView, id);

        id = R.id.btnFlash;
        ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
        if (btnFlash == null) throw nullMissing(rootView, id);

        id = R.id.drawRect;
        DrawRectImageView drawRect = ViewBindings.findChildViewById(rootView, id);
        if (drawRect == null) throw nullMissing(rootView, id);

        id = R.id.img;
        ImageView img = ViewBindings.findChildViewById(rootView, id);
        if (img == null) throw nullMissing(rootView, id);

        id = R.id.preview;
        SurfaceView preview = ViewBindings.findChildViewById(rootView, id);
        if (preview == null) throw nullMissing(rootView, id);

        return new FragmentCameraFirstBinding((CoordinatorLayout) rootView,
                btnCamera, btnFlash, drawRect, img, preview);
    }

    /**
     * Returns the exception rather than throwing it. getResourceName turns the integer id into a
     * package:id/name string, so the message names the view.
     */
    private static NullPointerException nullMissing(@NonNull View rootView, int id) {
        String name = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
