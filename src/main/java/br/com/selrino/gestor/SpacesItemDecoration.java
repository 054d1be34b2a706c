package br.com.selrino.gestor;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space on every side of each item of a RecyclerView, so grid cells are set apart
 * from each other and from the list's edges.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Space in dp; converted with the screen density when the offsets are computed.
     */
    private final int mSpace;

    public SpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int space = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mSpace,
                view.getResources().getDisplayMetrics()));
        outRect.set(space, space, space, space);
    }
}
