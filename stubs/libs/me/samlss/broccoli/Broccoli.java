/*
 * Stand-in for the broccoli library (me.samlss:broccoli), which no registry serves. Written for
 * this app from the calls it makes. show() covers each registered view with its placeholder
 * drawable as background and hides a TextView's text (transparent colour), then starts the
 * parameter's animation; removeAllPlaceholders() gives each view back its own background and text
 * colours and keeps the registrations; clearAllPlaceholders() does the same and forgets them.
 */
package me.samlss.broccoli;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Broccoli {

    private final List<PlaceholderParameter> parameters = new ArrayList<>();
    private final Map<View, SavedState> covered = new IdentityHashMap<>();

    public void addPlaceholder(PlaceholderParameter parameter) {
        parameters.add(parameter);
    }

    public void show() {
        for (PlaceholderParameter p : parameters) {
            View view = p.view;
            if (view == null || covered.containsKey(view)) {
                continue;
            }
            SavedState saved = new SavedState(view.getBackground());
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                saved.textColors = text.getTextColors();
                saved.hintColors = text.getHintTextColors();
                text.setTextColor(Color.TRANSPARENT);
                text.setHintTextColor(Color.TRANSPARENT);
            }
            covered.put(view, saved);
            view.setBackground(p.drawable);
            if (p.animation != null) {
                view.startAnimation(p.animation);
            }
        }
    }

    public void removeAllPlaceholders() {
        for (Map.Entry<View, SavedState> entry : covered.entrySet()) {
            View view = entry.getKey();
            SavedState saved = entry.getValue();
            view.clearAnimation();
            view.setBackground(saved.background);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(saved.textColors);
                ((TextView) view).setHintTextColor(saved.hintColors);
            }
        }
        covered.clear();
    }

    public void clearAllPlaceholders() {
        removeAllPlaceholders();
        parameters.clear();
    }

    private static final class SavedState {
        final Drawable background;
        ColorStateList textColors;
        ColorStateList hintColors;

        SavedState(Drawable background) {
            this.background = background;
        }
    }
}
