/*
 * Binds the views of fragment_camera_x_first to typed final fields: two image buttons, a
 * DrawRectImageView, an ImageView, and a CameraX PreviewView for the preview. Both inflate
 * overloads inflate the layout unattached and pass the root to bind. bind looks up each child by
 * id, throws on the first missing one, and casts the root to CoordinatorLayout, which getRoot
 * returns. Fields never change after construction.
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
import br.com.selrino.gestor.camera.DrawRectImageView;

public final class FragmentCameraXFirstBinding implements ViewBinding {

    /**
     * Set from the single cast in bind. getRoot returns exactly this view, so a caller adding it
     * to a container adds the whole layout.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull public final ImageButton btnCamera;
    @NonNull public final ImageButton btnFlash;
    @NonNull public final DrawRectImageView drawRect;
    @NonNull public final ImageView img;
    /**
     * Typed as the CameraX PreviewView. If the layout's view with this id is of another type, bind
     * fails with ClassCastException instead of NullPointerException.
     */
    @NonNull public final PreviewView preview;

    private FragmentCameraXFirstBinding(@NonNull CoordinatorLayout rootView,
                                        @NonNull ImageButton btnCamera,
                                        @NonNull ImageButton btnFlash,
                                        @NonNull DrawRectImageView drawRect,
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
    public static FragmentCameraXFirstBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is returned unattached and without container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCameraXFirstBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Inflates without attaching, so the parent only supplies layout parameters; the addView
        // below attaches it, and passing attachToParent true with a null parent throws
        // NullPointerException there.
        View root = inflater.inflate(R.layout.fragment_camera_x_first, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCameraXFirstBinding bind(@NonNull View rootView) {
        // Shared across the lookups so that the failing check hands nullMissing the id it just
        // tried. Later views are not checked once one is missing.
        int id;

        id = R.id.btnCamera;
        // findChildViewById skips the root itself and returns null when no descendant carries the
        // id.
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
        // The generic lookup is assigned to PreviewView, which adds the runtime type check
        // mentioned at the field.
        PreviewView preview = ViewBindings.findChildViewById(rootView, id);
        if (preview == null) throw nullMissing(rootView, id);

        // The root is cast only after every child is found, so a missing child is reported before
        // a wrong root type.
        return new FragmentCameraXFirstBinding((CoordinatorLayout) rootView,
                btnCamera, btnFlash, drawRect, img, preview);
    }

    /**
     * Returns the exception for bind to throw. The message carries the resource name, not the
     * integer id.
     */
    private static NullPointerException nullMissing(@NonNull View rootView, int id) {
        String name = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
