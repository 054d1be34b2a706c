/*
 * Supplies each fragment's view from the subclass's getFragmentLayout and adds shared UI helpers:
 * two ways to show a styled snackbar and a way to wire the menu's search item to a Filterable
 * list. Both snackbar helpers do nothing when the fragment has no activity. They create the
 * snackbar with empty text, then style its inner TextView, and clear the snackbar's
 * CoordinatorLayout behavior just before it first draws.
 */
package br.com.selrino.gestor.base;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.selrino.gestor.R;

import com.google.android.material.snackbar.Snackbar;

public abstract class BaseFragment extends Fragment {

    public static final String TAG = "TAG";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed on so the subclass can inflate against the parent's layout
        // params; the base class adds nothing to the view.
        return getFragmentLayout(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // VIEW HELPERS
    protected abstract View getFragmentLayout(LayoutInflater inflater, ViewGroup container);

    public Snackbar showSnackbar(View layout, String message, int length, int backgroundResource, int labelColorResource) {

        // ContextCompat.getColor needs the activity as a context, so a detached fragment gets null
        // back and callers must allow for it.
        if (getActivity() == null) return null;

        // The message is left empty here and set on the inner TextView below, so the max lines,
        // color and size are applied to it.
        Snackbar snackbar = Snackbar.make(layout, "", length);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
        final View snackView = snackbar.getView();

        snackView.setBackgroundResource(backgroundResource);

        TextView snackTextView = (TextView) snackView.findViewById(R.id.snackbar_text);
        if (snackTextView != null) {
            snackTextView.setMaxLines(4);
            snackTextView.setText(message);
            snackTextView.setTextColor(ContextCompat.getColor(getActivity(), labelColorResource));
            // This fixes the label at 16dp, while showSnackbarWithAction keeps the default size.
            snackTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        // The listener removes itself on its first call, so the behavior is cleared once, before
        // the first draw; the cast requires the snackbar's parent to be a CoordinatorLayout.
        snackView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                snackView.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = snackView.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) params).setBehavior(null);
                // Returning true lets this frame draw rather than be skipped.
                return true;
            }
        });

        snackbar.show();

        return snackbar;
    }

    public void showSnackbarWithAction(View layout, String message, int length,
                                       int backgroundResource, int labelColorResource, String actionText,
                                       View.OnClickListener listener) {

        if (getActivity() == null) return;
        Snackbar snackbar = Snackbar.make(layout, "", length);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
        final View snackView = snackbar.getView();

        snackView.setBackgroundResource(backgroundResource);

        // Despite its name, this holds a resolved color value, not a resource id, and it is used
        // for both the label and the action text.
        int colorResource = ContextCompat.getColor(getActivity(), labelColorResource);

        TextView snackTextView = (TextView) snackView.findViewById(R.id.snackbar_text);
        snackTextView.setMaxLines(4);
        snackTextView.setText(message);
        snackTextView.setTextColor(colorResource);

        snackView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                snackView.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = snackView.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) params).setBehavior(null);
                return true;
            }
        });

        snackbar.setAction(actionText, listener);
        snackbar.setActionTextColor(colorResource);

        snackbar.show();

    }

    /**
     * Shows the menu's search item only when visible is true, and filters the list by the text as
     * it is typed or submitted.
     */
    protected void prepareSearchItem(Menu menu, boolean visible, Filterable list) {
        // A menu without an item whose id is search is left unchanged.
        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem == null) {
            return;
        }

        searchItem.setVisible(visible);

        // If the item has no action view, only its visibility is set and no filtering is wired.
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting and each text change pass the query to the same filter, so the
                    // list narrows as the user types; returning true marks the event as handled.
                    list.getFilter().filter(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    list.getFilter().filter(newText);
                    return true;
                }
            });
        }
    }
}
