package br.com.selrino.gestor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

/**
 * Auto-complete field with a clear button at its end. The caller decides when the button shows
 * (PlateTextWatcher shows it while there is text); it starts hidden. Touching the shown button
 * empties the field and tells the clear listener, if one is set.
 */
public class ClearableAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private static final int CLEAR_BUTTON_SIZE_DP = 24;

    private Drawable mClearButton;
    private boolean mClearPressed;
    private OnClearListener mOnClearListener;

    public ClearableAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mClearButton = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearButton != null) {
            int size = (int) (CLEAR_BUTTON_SIZE_DP * getResources().getDisplayMetrics().density);
            mClearButton.setBounds(0, 0, size, size);
        }
    }

    /**
     * Told after the clear button has emptied the field.
     */
    public void setOnClearListener(OnClearListener onClearListener) {
        mOnClearListener = onClearListener;
    }

    public void showClearButton() {
        setEndDrawable(mClearButton);
    }

    public void hideClearButton() {
        setEndDrawable(null);
    }

    /**
     * Keeps the drawables on the other sides as they are.
     */
    private void setEndDrawable(Drawable end) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        if (drawables[2] != end) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
        }
    }

    /**
     * A touch that starts on the shown clear button is consumed until it ends, so it neither moves
     * the cursor nor opens the keyboard; lifting the finger still on the button empties the field,
     * then tells the clear listener. The text watchers see the empty text as usual.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mClearPressed = mClearButton != null
                    && getCompoundDrawablesRelative()[2] == mClearButton
                    && isOnClearButton(event);
        }
        if (!mClearPressed) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mClearPressed = false;
            if (isOnClearButton(event)) {
                setText("");
                if (mOnClearListener != null) {
                    mOnClearListener.onClear();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mClearPressed = false;
        }
        return true;
    }

    private boolean isOnClearButton(MotionEvent event) {
        int width = mClearButton.getBounds().width();
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return event.getX() <= getPaddingLeft() + width;
        }
        return event.getX() >= getWidth() - getPaddingRight() - width;
    }

    public interface OnClearListener {

        void onClear();
    }
}
