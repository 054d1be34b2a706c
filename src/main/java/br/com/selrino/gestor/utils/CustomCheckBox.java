/*
 * A checkbox whose tap behaviour depends on the hosting activity. Inside
 * VehicleOnEstablishmentActivity, toggle does not change the checked state and instead hands the
 * decision to the listener set with setCustomCheckedChangeListener. Anywhere else it toggles as
 * usual.
 */
package br.com.selrino.gestor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import br.com.selrino.gestor.vehicle.onestablishment.VehicleOnEstablishmentActivity;

public class CustomCheckBox extends AppCompatCheckBox {

    private CustomCheckedChangeListener mListener;

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void toggle() {
        if (getContext()  instanceof VehicleOnEstablishmentActivity){
            // Reports the current, unchanged state. In this activity the listener must be set
            // before the first tap, and only the listener can change the state, by calling
            // setChecked.
            mListener.onChecked(this, isChecked());
        } else {
            super.toggle();
        }
    }

    public void setCustomCheckedChangeListener(CustomCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface CustomCheckedChangeListener {
        void onChecked(CompoundButton v, boolean isChecked);
    }
}
