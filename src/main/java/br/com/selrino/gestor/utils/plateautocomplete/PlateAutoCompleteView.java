package br.com.selrino.gestor.utils.plateautocomplete;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.Validation;

/**
 * Plate entry field: an EditText with a clear button, and below it a list of the known plates that
 * start with what has been typed. Touching a suggestion fills the field with it.
 * <p>
 * In the default mode the field takes a Brazilian plate, seven capital letters and digits, in the
 * old format (ABC1234) or the Mercosul one (ABC1D23). The keyboard follows the position being
 * typed, as PlateTextWatcher does: letters for the first three characters, digits for the fourth,
 * letters and digits for the fifth, digits for the last two. The plate is complete once it has
 * seven characters. Text read by the camera may hold '*' for characters that could not be read;
 * such a plate is not complete, and the first '*' is selected so typing replaces it.
 * <p>
 * In free-plate mode any text is accepted, with no length limit and no keyboard switching. A
 * plate counts as complete there only when the text is a valid plate in one of the two formats.
 */
public class PlateAutoCompleteView extends LinearLayout {

    private static final int PLATE_LENGTH = 7;
    private static final int MAX_SUGGESTIONS = 5;
    private static final int CLEAR_BUTTON_SIZE_DP = 24;
    private static final long SHOW_KEYBOARD_DELAY_MS = 200;
    private static final char UNREAD_CHARACTER = '*';

    /**
     * Keeps only A-Z and 0-9. Runs after AllCaps, so lower-case letters have already been
     * converted.
     */
    private static final InputFilter PLATE_CHARACTERS = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    };

    private final EditText mEditText;
    private final RecyclerView mSuggestionsView;
    private final SuggestionsAdapter mSuggestionsAdapter;
    private final List<String> mPlates = new ArrayList<>();
    private Drawable mClearButton;
    private boolean mClearPressed;
    private boolean mPlateFree;
    private int mOldLength;
    private OnPlateCompleteCallback mCallback;
    private Consumer<Boolean> mOnClearConsumer;

    public PlateAutoCompleteView(Context context) {
        this(context, null);
    }

    public PlateAutoCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlateAutoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        mEditText = new AppCompatEditText(context);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The adapter gets a list of its own: updateData refills the list it was given.
        mSuggestionsAdapter = new SuggestionsAdapter(context, new ArrayList<>(), this::onSuggestionClicked);
        mSuggestionsView = new RecyclerView(context);
        mSuggestionsView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mSuggestionsView.setAdapter(mSuggestionsAdapter);
        mSuggestionsView.setNestedScrollingEnabled(false);
        mSuggestionsView.setVisibility(GONE);
        addView(mSuggestionsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mClearButton = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearButton != null) {
            int size = (int) (CLEAR_BUTTON_SIZE_DP * getResources().getDisplayMetrics().density);
            mClearButton.setBounds(0, 0, size, size);
        }
        mEditText.setOnTouchListener(this::onEditTextTouch);

        applyMode();

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mOldLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                onPlateTextChanged(editable);
            }
        });

        mEditText.setOnFocusChangeListener((v, hasFocus) -> updateSuggestions());
    }

    public interface OnPlateCompleteCallback {

        /**
         * The plate is complete (see the class comment).
         */
        void onPlateTextFinish(String text);

        /**
         * Every change of the text, with the length the text had before the change.
         */
        void afterPlateTextChanged(CharSequence s, int start);

        /**
         * The text became empty.
         */
        void clearAllLinkedInfo();
    }

    public void setOnPlateCompleteCallback(OnPlateCompleteCallback callback) {
        mCallback = callback;
    }

    /**
     * Called with true after the clear button has emptied the field.
     */
    public void setOnClearConsumer(Consumer<Boolean> onClearConsumer) {
        mOnClearConsumer = onClearConsumer;
    }

    /**
     * Plates offered as suggestions. The list is copied.
     */
    public void setSuggestedPlates(List<String> plates) {
        mPlates.clear();
        if (plates != null) {
            mPlates.addAll(plates);
        }
        updateSuggestions();
    }

    public void setPlateFree(boolean plateFree) {
        mPlateFree = plateFree;
        applyMode();
    }

    public String getText() {
        Editable text = mEditText.getText();
        return text != null ? text.toString() : "";
    }

    /**
     * Shows the text as given, without the plate filters. The change is reported to the callback
     * like a typed one, so a complete plate fires onPlateTextFinish.
     */
    public void setText(String text) {
        setTextUnfiltered(text != null ? text : "");
        if (getText().indexOf(UNREAD_CHARACTER) < 0) {
            mEditText.setSelection(getText().length());
        }
    }

    /**
     * Text read by the camera, possibly with '*' for characters that could not be read. The first
     * '*', if any, is selected so the next typed character replaces it.
     */
    public void setTextForOcr(String text) {
        setTextUnfiltered(text != null ? text : "");
        int unread = getText().indexOf(UNREAD_CHARACTER);
        if (unread >= 0) {
            mEditText.requestFocus();
            mEditText.setSelection(unread, unread + 1);
        } else {
            mEditText.setSelection(getText().length());
        }
    }

    /**
     * Empties the field. The callback sees the change like any other.
     */
    public void clear() {
        mEditText.setText("");
    }

    public void showKeyboard() {
        ActivityUtils.showKeyboard(getContext(), mEditText, SHOW_KEYBOARD_DELAY_MS);
    }

    private void setTextUnfiltered(String text) {
        InputFilter[] filters = mEditText.getFilters();
        mEditText.setFilters(new InputFilter[0]);
        mEditText.setText(text);
        mEditText.setFilters(filters);
    }

    private void onPlateTextChanged(Editable editable) {
        String text = editable.toString();

        setClearButtonVisible(!text.isEmpty());

        if (mCallback != null) {
            if (text.isEmpty()) {
                mCallback.clearAllLinkedInfo();
            }
            mCallback.afterPlateTextChanged(editable, mOldLength);
        }

        if (!mPlateFree) {
            int unread = text.indexOf(UNREAD_CHARACTER);
            if (unread >= 0 && (mEditText.getSelectionStart() != unread
                    || mEditText.getSelectionEnd() != unread + 1)) {
                mEditText.setSelection(unread, unread + 1);
            }
            applyInputType(inputTypeForPosition(unread >= 0 ? unread : text.length()));
        }

        updateSuggestions();

        if (isComplete(text) && mCallback != null) {
            mCallback.onPlateTextFinish(text);
        }
    }

    private boolean isComplete(String text) {
        if (mPlateFree) {
            return Validation.isPlate(text);
        }
        return text.length() == PLATE_LENGTH && text.indexOf(UNREAD_CHARACTER) < 0;
    }

    /**
     * Filters and keyboard for the current mode. Filters only act on new input, so text already in
     * the field is left as it is.
     */
    private void applyMode() {
        if (mPlateFree) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            applyInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else {
            mEditText.setFilters(new InputFilter[]{
                    new InputFilter.AllCaps(),
                    PLATE_CHARACTERS,
                    new InputFilter.LengthFilter(PLATE_LENGTH)});
            String text = getText();
            int unread = text.indexOf(UNREAD_CHARACTER);
            applyInputType(inputTypeForPosition(unread >= 0 ? unread : text.length()));
        }
    }

    /**
     * Keyboard for the plate character at this position: letters, a digit, a letter or digit,
     * then digits.
     */
    private static int inputTypeForPosition(int position) {
        if (position < 3) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        } else if (position == 4) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        return InputType.TYPE_CLASS_NUMBER;
    }

    /**
     * Changing the input type makes the keyboard restart with the new type. The selection is put
     * back afterwards.
     */
    private void applyInputType(int inputType) {
        if (mEditText.getInputType() == inputType) {
            return;
        }
        int selectionStart = mEditText.getSelectionStart();
        int selectionEnd = mEditText.getSelectionEnd();
        mEditText.setInputType(inputType);
        int length = getText().length();
        if (selectionStart >= 0 && selectionEnd >= 0 && selectionStart <= length && selectionEnd <= length) {
            mEditText.setSelection(selectionStart, selectionEnd);
        }
    }

    /**
     * While the field has focus, shows up to MAX_SUGGESTIONS known plates that start with the
     * typed text, leaving out the text itself. Hidden when the field is empty or nothing matches.
     */
    private void updateSuggestions() {
        String text = getText();
        List<String> matches = new ArrayList<>();
        if (mEditText.hasFocus() && !text.isEmpty()) {
            for (String plate : mPlates) {
                if (plate != null && plate.length() > text.length()
                        && plate.regionMatches(true, 0, text, 0, text.length())) {
                    matches.add(plate);
                    if (matches.size() == MAX_SUGGESTIONS) {
                        break;
                    }
                }
            }
        }
        mSuggestionsAdapter.updateData(matches);
        mSuggestionsView.setVisibility(matches.isEmpty() ? GONE : VISIBLE);
    }

    private void onSuggestionClicked(String plate) {
        setText(plate);
    }

    private void setClearButtonVisible(boolean visible) {
        Drawable[] drawables = mEditText.getCompoundDrawablesRelative();
        Drawable end = visible ? mClearButton : null;
        if (drawables[2] != end) {
            mEditText.setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
        }
    }

    /**
     * A touch that starts on the shown clear button is consumed until it ends, so it neither moves
     * the cursor nor opens the keyboard. Lifting the finger still on the button empties the field
     * and then tells the clear consumer.
     */
    @SuppressLint("ClickableViewAccessibility")
    private boolean onEditTextTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mClearPressed = mClearButton != null
                    && mEditText.getCompoundDrawablesRelative()[2] == mClearButton
                    && isOnClearButton(event);
        }
        if (!mClearPressed) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mClearPressed = false;
            if (isOnClearButton(event)) {
                mEditText.setText("");
                if (mOnClearConsumer != null) {
                    mOnClearConsumer.accept(true);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mClearPressed = false;
        }
        return true;
    }

    private boolean isOnClearButton(MotionEvent event) {
        int width = mClearButton.getBounds().width();
        if (mEditText.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return event.getX() <= mEditText.getPaddingLeft() + width;
        }
        return event.getX() >= mEditText.getWidth() - mEditText.getPaddingRight() - width;
    }
}
