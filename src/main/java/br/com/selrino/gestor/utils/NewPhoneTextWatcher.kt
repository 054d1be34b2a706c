/*
 * Masks a Brazilian phone number in an EditText as the user types or deletes. beforeTextChanged
 * records how far the cursor sits from the end of the text and whether the edit deletes.
 * afterTextChanged then strips the text to digits and rewrites it as "(DD) NNNN…" or "(DD)
 * NNNN-NNNN". The setText it calls re-enters this watcher. editedFlag makes that nested pass do
 * nothing but reset itself.
 */
package br.com.selrino.gestor.utils

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText

class NewPhoneTextWatcher(private val phoneEditText: EditText) : TextWatcher {
    private var backspacingFlag = false
    private var editedFlag = false
    private var cursorComplement = 0

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Distance from the cursor to the end of the text, kept after reformatting
        cursorComplement = if (s != null) s.length - phoneEditText.selectionStart else 0
        // True when more characters were removed than inserted, such as a backspace.
        backspacingFlag = count > after
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val string = s.toString()
        // Drops every non-digit, so mask characters already in the text are not counted again.
        val phone = string.replace("[^\\d]".toRegex(), "")

        if (!editedFlag) {
            when {
                // With 7 or more digits and no deletion, builds the full mask, for example
                // "1198765432" becomes "(11) 9876-5432".
                phone.length >= 7 && !backspacingFlag -> {
                    editedFlag = true
                    val ans = formatPhoneBrazil(phone)
                    phoneEditText.setText(ans)
                    // Restores the cursor's distance from the end, so typing mid-text does not
                    // jump to the end after the mask grows.
                    phoneEditText.setSelection(phoneEditText.text.length - cursorComplement)
                }
                // For 3 to 6 digits only the area code is wrapped, for example "1198" becomes
                // "(11) 98".
                phone.length >= 3 && !backspacingFlag -> {
                    editedFlag = true
                    val newArea = phone.substring(0, 2)
                    val oldArea =  phone.substring(2)
                    val ans = "($newArea) $oldArea"
                    phoneEditText.setText(ans)
                    phoneEditText.setSelection(phoneEditText.text.length - cursorComplement)
                }
                // A deletion that leaves exactly 10 digits regroups them as 4+4 and moves the
                // cursor to the end.
                backspacingFlag && phone.length == 10 -> {
                    val newArea = phone.substring(0, 2)
                    val old = phone.substring(2, 6)
                    val newPhone = phone.substring(6)
                    val ans = "($newArea) $old-$newPhone"
                    phoneEditText.setText(ans)
                    phoneEditText.setSelection(phoneEditText.text.length)
                }
            }
        } else {
            // This is the pass triggered by this watcher's own setText; clearing the flag lets the
            // next user edit be formatted.
            editedFlag = false
        }
    }

    private fun formatPhoneBrazil(phone: String): String {
        // Caps input at 15 characters, the length of "(11) 98765-4321".
        phoneEditText.filters = arrayOf(InputFilter.LengthFilter(15))

        // Eleven digits split 2/5/4, for example "11987654321" becomes "(11) 98765-4321". Shorter
        // input splits 2/4/rest.
        return if (phone.length >= 11) {
            val newArea = phone.substring(0, 2)
            val old = phone.substring(2, 7)
            val newPhone = phone.substring(7)
            "($newArea) $old-$newPhone"
        } else {
            val newArea = phone.substring(0, 2)
            val old = phone.substring(2, 6)
            val newPhone = phone.substring(6)
            "($newArea) $old-$newPhone"
        }
    }
}
