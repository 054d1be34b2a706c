package br.com.selrino.gestor.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * Behavior for the views pinned to the bottom of a CoordinatorLayout (submit buttons, floating
 * buttons, camera controls): they move up while a Snackbar is shown, so it does not cover them,
 * and move back when it goes away. One instance can be shared by several views.
 *
 * @param <V> The type of the view the behavior is attached to.
 */
public class FancyBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    /**
     * Follows the Snackbar as it slides: the view is raised by the part of the Snackbar that is
     * on screen, and never moved down.
     */
    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View dependency) {
        float translationY = Math.min(0f, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }

    @Override
    public void onDependentViewRemoved(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View dependency) {
        child.setTranslationY(0f);
    }
}
