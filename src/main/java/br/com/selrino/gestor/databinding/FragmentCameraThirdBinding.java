/*
 * Binds the two image buttons, the DrawRectImageView, the ImageView and the SurfaceView of
 * fragment_camera_third to typed final fields. Either inflate overload creates the layout
 * unattached and calls bind. bind finds each child under the root by id, throws on the first one
 * missing, and casts the root to CoordinatorLayout. getRoot hands that root back. The binding
 * keeps no other state.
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

public final class FragmentCameraThirdBinding implements ViewBinding {

    /**
     * The view passed to bind, cast to CoordinatorLayout. A layout whose top element is any other
     * type fails in bind with ClassCastException.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull public final ImageButton btnCamera;
    @NonNull public final ImageButton btnFlash;
    @NonNull public final DrawRectImageView drawRect;
    @NonNull public final ImageView img;
    @NonNull public final SurfaceView preview;

    private FragmentCameraThirdBinding(@NonNull CoordinatorLayout rootView,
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
    public static FragmentCameraThirdBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the returned root has no container layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCameraThirdBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToParent is deliberately not forwarded: the parent only supplies layout parameters
        // here, and the attaching happens in the explicit addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_camera_third, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCameraThirdBinding bind(@NonNull View rootView) {
        // Reused for each lookup so that nullMissing receives the id of the check that failed.
        // Only the first missing view is ever reported.
        int id;

        id = R.id.btnCamera;
        // Searches descendants of the root and yields null, not an exception, when the id is
        // absent; a found view of another type fails the assignment with ClassCastException.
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

        // Reached only when all five lookups succeed; the root cast can still fail here.
        return new FragmentCameraThirdBinding((CoordinatorLayout) rootView,
                btnCamera, btnFlash, drawRect, img, preview);
    }

    /**
     * Builds rather than throws the exception, and resolves the integer id to its package:id/name
     * form for the message.
     */
    private static NullPointerException nullMissing(@NonNull View rootView, int id) {
        String name = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
