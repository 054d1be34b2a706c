/*
 * An EditText that exposes its text with quote-like characters removed.
 */
package br.com.selrino.gestor.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCustomText() {
        // Strips acute accents, backticks, single quotes and double quotes, so It's "ok" becomes
        // Its ok. Null text yields an empty string.
        return getText() != null ? getText().toString()
                .replace("´", "")
                .replace("`","")
                .replace("\'","")
                .replace("\"","") : "";
    }
}
