package br.com.selrino.gestor;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time picker that writes the chosen time into an EditText as HH:mm (24-hour clock), the format
 * the client forms and the entry-time dialog parse.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * A weak reference lets the fragment avoid keeping the EditText's view alive.
     */
    private WeakReference<EditText> mEditText;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public TimePickerFragment() {
    }

    public TimePickerFragment(EditText editText) {
        mEditText = new WeakReference<>(editText);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no activity to host a TimePickerDialog, falls back to the base dialog.
        if (getActivity() == null)
            return super.onCreateDialog(savedInstanceState);
        // The picker always opens on the current time.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        return new TimePickerDialog(getActivity(), this, hour, minute, true);
    }

    /**
     * Both parts are zero-padded: 9 h 5 min becomes "09:05". A dialog restored after the
     * fragment was recreated has no field to write to, and the pick is dropped.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        EditText editText = mEditText != null ? mEditText.get() : null;
        if (editText != null)
            editText.setText(String.format(new Locale("pt", "BR"), "%02d:%02d", hourOfDay, minute));
    }
}
