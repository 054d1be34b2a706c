/*
 * Shows the platform date picker, opened on today's date, and writes the chosen day as dd/MM/yyyy
 * into a weakly held EditText. Unless raw mode is set, the picker is bounded by a limit date that
 * defaults to now. In only-past mode the limit is the maximum; otherwise it is the minimum.
 * onDateSet writes into mCalendar, which only onCreateDialog creates, so the dialog must be built
 * before a date arrives. Cancelling clears the field unless raw mode is set, and the optional
 * callback hears both outcomes.
 */
package br.com.selrino.gestor;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.selrino.gestor.utils.DateTimeUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * This is created fresh in each onCreateDialog call and receives the picked date in onDateSet.
     */
    private Calendar mCalendar;
    private DateTime mLimitDate;
    /**
     * The field is held weakly so the fragment does not keep it alive. Every use checks get() for
     * null first.
     */
    private WeakReference<EditText> mEditText;
    private boolean mIsOnlyPastDates;
    /**
     * When true, no min or max bound is applied, and cancelling leaves the field's text alone.
     */
    private boolean isRawDatePicker;
    private OnDateChangeCallback mCallback;

    public void setOnDateChangeCallback(OnDateChangeCallback mCallback) {
        this.mCallback = mCallback;
    }

    public void setRawDatePicker(boolean rawDatePicker) {
        isRawDatePicker = rawDatePicker;
    }

    /**
     * Without an EditText the picked date is not shown anywhere, and only the callback learns of
     * it.
     */
    public DatePickerFragment(){

    }

    public DatePickerFragment(EditText mEditText){
        this.mEditText = new WeakReference<>(mEditText);
    }

    public DatePickerFragment(EditText mEditText, DateTime datePicker, boolean isOnlyPastDates){
        mIsOnlyPastDates = isOnlyPastDates;
        mLimitDate = datePicker;
        this.mEditText = new WeakReference<>(mEditText);
    }

    /**
     * This is read only in onCreateDialog, so it must be set before the dialog is shown.
     */
    public void setLimitDate(DateTime limitDate) {
        mLimitDate = limitDate;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // DatePickerDialog needs an activity context, so without one the superclass's plain dialog
        // is returned.
        if(getActivity() == null)
            return super.onCreateDialog(savedInstanceState);
        mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);


        if(isRawDatePicker)
            return datePickerDialog;

        // The default is stored back into the field, so a later dialog from this same fragment
        // reuses that same instant.
        if(mLimitDate == null)
            mLimitDate = DateTimeUtil.getCurrentDateTime();

        if(mIsOnlyPastDates)
            datePickerDialog.getDatePicker().setMaxDate(mLimitDate.getMillis());
        else
            datePickerDialog.getDatePicker().setMinDate(mLimitDate.getMillis()-1000);

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Worked example: dayOfMonth 5 with zero-based month 2 gives "05" and, after the increment
        // below, "03".
        String day = String.format(Locale.getDefault(), "%02d", dayOfMonth);
        // The pre-increment turns month into the one-based value, and it is then zero-padded by
        // hand to two digits.
        String monthPlusOne = String.valueOf(++month).length() == 1 ? "0"+month : String.valueOf(month);
        String date = day + "/" + monthPlusOne + "/" + year;

        mCalendar.set(year, --month, dayOfMonth); //Month - 1, back to the zero-based month (JAN = 0) used by Calendar
        if(mEditText != null && mEditText.get() != null)
            mEditText.get().setText(date);


        if(mCallback != null)
            mCallback.onDateSet();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // After a cancel the field is left empty rather than keeping an earlier value.
        if(!isRawDatePicker && mEditText != null && mEditText.get() != null)
            mEditText.get().getText().clear();
        if(mCallback != null)
            mCallback.onCancel();
    }

    /**
     * Neither method receives the date. A listener reads it from the EditText, which is already
     * updated or cleared when these run.
     */
    public interface OnDateChangeCallback {
        void onDateSet();

        void onCancel();
    }
}
