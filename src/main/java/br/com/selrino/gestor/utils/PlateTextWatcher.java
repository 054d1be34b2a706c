/*
 * Drives a vehicle plate field by switching the soft keyboard between letters and digits as
 * characters are typed or deleted. Each position then gets the right keyboard for both the
 * three-letters-four-digits layout and the mixed layout. beforeTextChanged stores the previous
 * length, and afterTextChanged compares it with the new length to pick the input type. The
 * callback hears every change, a cleared field and a seven-character plate. The constructor also
 * attaches a second watcher that toggles the view's clear button, and it appends an all-caps
 * filter. The view and activity are held weakly, so formatting stops once either has been
 * collected.
 */
package br.com.selrino.gestor.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;

import java.lang.ref.WeakReference;

public class PlateTextWatcher implements TextWatcher {
    /**
     * Length before the current edit; comparing it with the new length tells typing from deleting.
     */
    private Integer oldLength;
    private final WeakReference<ClearableAutoCompleteTextView> editText;
    private final WeakReference<Activity> activity;

    private final PlateWatcherCallback mCallback;

    public PlateTextWatcher(ClearableAutoCompleteTextView _editText, Activity _activity, PlateWatcherCallback callback) {
        editText = new WeakReference<>(_editText);
        activity = new WeakReference<>(_activity);
        mCallback = callback;
        initClear(_editText);
        allCaps();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        oldLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A first insertion into an empty field, such as a paste or a picked suggestion, is
        // recorded with the new length. It then counts as neither growth nor shrink, so only the
        // seven-character branch of format can react to it.
        if (s.length() > 0 && oldLength == 0) {
            oldLength = s.length();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (activity.get() != null && editText.get() != null) {
            format(editable);
        }
    }

    private void format(final Editable editable) {
        ClearableAutoCompleteTextView edit = editText.get();

        // Runs on every edit, before any input-type change; its second argument is the previous
        // length, not a position.
        mCallback.afterPlateTextChanged(editable, oldLength);

        // An empty field, or an edit that started from an empty one, goes back to the capitalised
        // letter keyboard.
        if (editable.length() == 0 || oldLength == 0) {
            edit.setInputType(InputType.TYPE_NULL);
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            edit.setSelection(edit.getText().length());
        } else if (editable.length() == 3 && oldLength < editable.length()) {
            edit.setInputType(InputType.TYPE_NULL); //necessário para alterar a capacidade do teclado
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit.setSelection(edit.getText().length());
        } else if (editable.length() == 2 && oldLength > editable.length()) { // apagando
            edit.setInputType(InputType.TYPE_NULL);
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            edit.setSelection(edit.getText().length());
        } else if (editable.length() == 4 && oldLength < editable.length()) {
            edit.setInputType(InputType.TYPE_NULL);
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            edit.setSelection(edit.getText().length());
        } else if (editable.length() == 3 && oldLength > editable.length()) { //apagando
            edit.setInputType(InputType.TYPE_NULL);
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit.setSelection(edit.getText().length());
        } else if (editable.length() == 5 && oldLength < editable.length()) {
            edit.setInputType(InputType.TYPE_NULL);
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit.setSelection(edit.getText().length());
        } else if (editable.length() == 4 && oldLength > editable.length()) {
            edit.setInputType(InputType.TYPE_NULL);
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            edit.setSelection(edit.getText().length());
        } else if (editable.length() == 7) {
            edit.setInputType(InputType.TYPE_NULL);
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit.setSelection(edit.getText().length());

            mCallback.onPlateTextFinish(editable.toString());
        }
    }

    /**
     * Emptying the field by any means also asks the callback to clear linked data before the clear
     * button is hidden.
     */
    private void initClear(final ClearableAutoCompleteTextView editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                if (sequence.toString().length() > 0) {
                    editText.showClearButton();
                } else {
                    mCallback.clearAllLinkedInfo();
                    editText.hideClearButton();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    /**
     * Appends to the view's existing filters instead of replacing them, so a length limit already
     * set stays active.
     */
    private void allCaps() {
        if (editText.get() == null) return;
        InputFilter[] currentFilters = editText.get().getFilters();
        InputFilter[] newFilters = new InputFilter[currentFilters.length + 1];
        System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
        newFilters[currentFilters.length] = new InputFilter.AllCaps();
        editText.get().setFilters(newFilters);
    }

    public interface PlateWatcherCallback {

        void onPlateTextFinish(String text);

        void afterPlateTextChanged(CharSequence s, int start);

        void clearAllLinkedInfo();
    }
}
