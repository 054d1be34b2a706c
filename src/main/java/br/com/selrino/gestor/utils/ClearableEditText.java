package br.com.selrino.gestor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * EditText with a clear button at its end. The button shows while there is text, and touching it
 * empties the field. It is an ordinary compound drawable, so drawables set on the other sides are
 * kept.
 */
public class ClearableEditText extends AppCompatEditText {

    private static final int CLEAR_BUTTON_SIZE_DP = 24;

    private Drawable mClearButton;
    private boolean mClearPressed;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mClearButton = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearButton != null) {
            int size = (int) (CLEAR_BUTTON_SIZE_DP * getResources().getDisplayMetrics().density);
            mClearButton.setBounds(0, 0, size, size);
        }

        // A watcher rather than an onTextChanged override: the super constructor sets the text
        // before mClearButton exists.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearButtonVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        setClearButtonVisible(getText() != null && getText().length() > 0);
    }

    private void setClearButtonVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable end = visible ? mClearButton : null;
        if (drawables[2] != end) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
        }
    }

    /**
     * A touch that starts on the visible clear button is consumed until it ends, so it neither
     * moves the cursor nor opens the keyboard; lifting the finger still on the button empties the
     * field.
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
}
