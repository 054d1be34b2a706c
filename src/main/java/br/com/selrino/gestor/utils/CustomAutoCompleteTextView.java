/*
 * An autocomplete field that turns backspace into backward navigation across an ordered list of
 * EditText fields. onCreateInputConnection wraps the framework InputConnection in
 * CustomInputConnection. Its deleteSurroundingText reroutes single-character backspaces to
 * sendKeyEvent, which checks the list given to setEditTextArray. That list must be set before the
 * field receives any delete input, because sendKeyEvent reads it without a null check.
 */
package br.com.selrino.gestor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.List;

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * Ordered fields; when field i is found empty, field i-1 receives focus.
     */
    private List<EditText> editTextArray;

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new CustomInputConnection(super.onCreateInputConnection(outAttrs), true);
    }


    public void setEditTextArray(List<EditText> editTextArray) {
        this.editTextArray = editTextArray;
    }

    private class CustomInputConnection extends InputConnectionWrapper {

        CustomInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // On DEL down, scan for the first field after index 0 that is empty. If one is found,
            // this view's own text is cleared, focus moves to the field before it with the cursor
            // at its end, and the event is consumed. If none is found, the key passes through
            // unchanged.
            if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_DEL == event.getKeyCode()) {
                for (int i = 0; i < editTextArray.size(); i++) {
                    EditText editText = editTextArray.get(i);
                    if (i != 0 && editText.getText().toString().isEmpty()) {
                        getText().clear();
                        EditText prevEditText = editTextArray.get(i - 1);
                        prevEditText.requestFocus();
                        prevEditText.setSelection(prevEditText.getText().length());
                        return true;
                    }
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean deleted = true;
            // Some input methods report a backspace as deleteSurroundingText(1, 0) instead of a
            // key event. Turning it into a DEL down and up sends it through the same navigation
            // check.
            if (beforeLength == 1 && afterLength == 0) {
                deleted = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                deleted = super.deleteSurroundingText(beforeLength, afterLength);
            }
            return deleted;
        }
    }

}
