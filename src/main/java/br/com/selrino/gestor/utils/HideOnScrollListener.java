/*
 * Each scroll event picks hide or show, and mIsShown makes both no-ops when the header is already
 * in that state, so a run of events starts one animation per change. Only the header's translation
 * changes, so it keeps its place in the layout.
 */
package br.com.selrino.gestor.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Slides a list's header up out of sight while the list scrolls down past its fourth row, and back
 * into place on any other scroll.
 */
public class HideOnScrollListener extends RecyclerView.OnScrollListener {

    private final View mHeader;

    /**
     * Starts true because the header starts in place, not translated away.
     */
    private boolean mIsShown = true;

    public HideOnScrollListener(View header) {
        mHeader = header;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Position 3 is the fourth row, so hiding starts once index 4 or higher is the last
            // visible one: last visible 4 with dy 12 hides the header, while the same position
            // with dy 0 or less shows it.
            if (layoutManager.findLastVisibleItemPosition() > 3 && dy > 0) {
                hideView();
            } else {
                showView();
            }
        }
    }

    private void showView() {
        if (mIsShown) {
            return;
        }

        mIsShown = true;

        int duration = mHeader.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        mHeader.animate()
                .setDuration(duration)
                .translationY(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .start();
    }

    private void hideView() {
        if (!mIsShown) {
            return;
        }

        mIsShown = false;

        int duration = mHeader.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Moving up by the header's bottom edge puts that edge at the parent's top: a header
        // spanning 0 to 120 gets translationY -120.
        mHeader.animate()
                .setDuration(duration)
                .translationY(-mHeader.getBottom())
                .setInterpolator(new AccelerateInterpolator())
                .setListener(null)
                .start();
    }
}
