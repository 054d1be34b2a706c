/*
 * Reformats a phone field as the user types, turning its digits into "(DD) NNNN-NNNN" or, past ten
 * digits, "(DD) NNNNN-NNNN". beforeTextChanged records whether the edit deletes text and how far
 * the cursor sits from the end. afterTextChanged strips every non-digit, rebuilds the text and
 * restores the cursor at that same distance from the end. Because setText fires this watcher
 * again, editedFlag makes that nested call skip formatting once and reset.
 */
package br.com.selrino.gestor.utils;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;

public class PhoneTextWatcher extends PhoneNumberFormattingTextWatcher {
    private EditText phoneEditText;
    private boolean backspacingFlag = false;
    private boolean editedFlag = false;
    /**
     * Characters after the cursor before the edit, so the cursor keeps its offset from the end
     * after reformatting.
     */
    private int cursorComplement;

    public PhoneTextWatcher(EditText editText) {
        this.phoneEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        cursorComplement = s.length() - phoneEditText.getSelectionStart();
        backspacingFlag = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String string = s.toString();
        String phone = string.replaceAll("[^\\d]", "");

        if (!editedFlag) {
            if (phone.length() >= 6 && !backspacingFlag) {
                editedFlag = true;
                String ans = "(" + phone.substring(0, 2) + ") ";
                // Eleven digits, e.g. "11987654321", become "(11) 98765-4321", exactly the 15
                // characters the length filter allows; setFilters replaces any filters the field
                // had.
                if (phone.length() > 10) {
                    ans += phone.substring(2, 7) + "-" + phone.substring(7);
                    this.phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                } else {
                    ans += phone.substring(2, 6) + "-" + phone.substring(6);
                }
                this.phoneEditText.setText(ans);
                this.phoneEditText.setSelection(this.phoneEditText.getText().length() - cursorComplement);
            } else if (phone.length() >= 3 && !backspacingFlag) {
                editedFlag = true;
                String ans = "(" + phone.substring(0, 2) + ") " + phone.substring(2);
                this.phoneEditText.setText(ans);
                this.phoneEditText.setSelection(this.phoneEditText.getText().length() - cursorComplement);
            } else if (backspacingFlag && phone.length() == 10) {
                String ans = "(" + phone.substring(0, 2) + ") " + phone.substring(2, 6) + "-" + phone.substring(6);
                this.phoneEditText.setText(ans);
                this.phoneEditText.setSelection(this.phoneEditText.getText().length());
            }
        } else {
            editedFlag = false;
        }
    }
}
