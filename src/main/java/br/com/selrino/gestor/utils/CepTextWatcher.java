/*
 * Watches a text field: any typing clears the field's error. At exactly 8 characters it hides the
 * keyboard and passes the text to a callback, and at fewer than 8 it reports the text as cleared.
 * The activity and layout are held weakly so the watcher does not keep them alive, and
 * afterTextChanged does nothing once either is gone.
 */
package br.com.selrino.gestor.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

public class CepTextWatcher implements TextWatcher {

    private final WeakReference<TextInputLayout> mInputLayout;

    private final WeakReference<Activity> mActivity;

    private final CepCallback mCallback;

    public CepTextWatcher(Activity activity, TextInputLayout inputLayout, CepCallback callback) {
        mActivity = new WeakReference<>(activity);
        mInputLayout = new WeakReference<>(inputLayout);
        this.mCallback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();

        // Any non-empty text turns off the error on the layout.
        if (text.length() > 0) {
            mInputLayout.get().setErrorEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextInputLayout mInput = mInputLayout.get();
        Activity mUiContext = mActivity.get();
        if (mInput != null && mUiContext != null) {
            String zipCode = s.toString();
            // Fires on every edit that leaves exactly 8 characters. More than 8 triggers neither
            // callback, and the characters themselves are not checked.
            if (zipCode.length() == 8) {
                hideKeyboard();
                mCallback.afterZipCodeChanged(zipCode);

            } else if (zipCode.length() < 8){
                mCallback.zipCodeCleared();
            }
        }
    }

    /**
     * Uses the same approach as ActivityUtils.hideKeyboard, but on the weakly held activity; it is
     * only reached after afterTextChanged has seen that activity present.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) mActivity
                .get().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = mActivity.get().getCurrentFocus(); // give the current focus of activity
        /*
            If no view is focused, an NPE will be thrown
            create a new view if there is no focused in this window.
        */
        if (currentFocusedView == null) {
            currentFocusedView = new View(mActivity.get());
        }
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    /**
     * afterZipCodeChanged receives the 8-character text, and zipCodeCleared takes no argument and
     * fires on each edit that leaves fewer than 8 characters, including empty.
     */
    public interface CepCallback {
        void afterZipCodeChanged(String zipCode);
        void zipCodeCleared();
    }
}
