/*
 * Static helpers for activity UI chores: adding a fragment to a container, hiding or showing the
 * soft keyboard, and bolding parts of a text.
 */
package br.com.selrino.gestor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ActivityUtils {

    /**
     * commit schedules the add rather than running it at once, and it throws if called after the
     * activity has saved its state.
     */
    public static void addFragmentToActivity (FragmentManager fragmentManager,
                                              Fragment fragment,
                                              int frameId) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus(); // give the current focus of activity
        /*
            If no view is focused, an NPE will be thrown
            create a new view if there is no focused in this window.
        */
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    public static void showKeyboard(Context context, final View view, long delay) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The null checks run when the delay has elapsed, not when the method is
        // called.
        new Handler().postDelayed(() -> {
            if (view != null && context != null) {
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delay);
    }

    public static SpannableStringBuilder makeSectionOfTextBold(String text, String... textToBold) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        for (String textItem : textToBold) {
            // Empty and whitespace-only items are skipped.
            if (textItem.length() > 0 && !textItem.trim().equals("")) {
                //for counting start/end indexes
                int startIndex = text.indexOf(textItem);
                int endIndex = startIndex + textItem.length();
                // Only the first occurrence of each item is bolded, and an item that is not found
                // gives -1 and is skipped. For example, "Total: 10" with "10" bolds indices 7 to
                // 9.
                if (startIndex >= 0 && endIndex >= 0) {
                    //for bold
                    builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }
}
