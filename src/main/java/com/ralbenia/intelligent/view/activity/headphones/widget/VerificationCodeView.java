/*
 * Builds a row of CODE_LENGTH cells and lays a transparent, cursorless, numeric EditTextCode of
 * the same height over them. The text watcher moves each typed character into the first empty cell
 * and then clears the field, so the field always stays empty. Because of that, its backspace
 * callback empties the last filled cell instead of deleting text. getInputContent reads the result
 * back from the cells alone.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Entry for a six-character code: each typed character fills the next cell, and backspace empties
 * the last filled cell. A transparent EditTextCode over the cells takes the keyboard input.
 */
public class VerificationCodeView extends RelativeLayout {

    /**
     * Sets both the number of cells and where clearLastCell starts its scan.
     */
    private static final int CODE_LENGTH = 6;

    private final TextViewCode[] cells = new TextViewCode[CODE_LENGTH];
    private final EditTextCode editText;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayout cellsLayout = new LinearLayout(context);
        cellsLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextViewCode cell = new TextViewCode(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setTextColor(Color.BLACK);
            cell.setBackgroundColor(0xFFF2F3F5);
            // A width of zero with weight 1 makes all cells share the row width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(44), 1f);
            params.setMargins(dp(4), 0, dp(4), 0);
            cellsLayout.addView(cell, params);
            cells[i] = cell;
        }
        // The cells are added before the field, so the field is drawn above them and gets the
        // touches that open the keyboard.
        addView(cellsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditTextCode(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background hide the typed characters; only the cells show them.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The s.clear() below changes the text again and calls this watcher with an empty
                // field. Returning here ends that second call.
                if (s.length() == 0) {
                    return;
                }
                // Characters move into the cells at once, so the field itself stays empty.
                for (int i = 0; i < s.length(); i++) {
                    // Characters beyond the sixth are dropped because fillNextCell finds no empty
                    // cell: pasting 1234567 fills six cells and loses the 7.
                    fillNextCell(s.charAt(i));
                }
                s.clear();
            }
        });
        // Needed because the field is always empty, so a backspace there has no text of its own to
        // delete.
        editText.setBackSpaceListener(() -> {
            clearLastCell();
            return true;
        });
    }

    private int dp(int value) {
        // Example: 44 dp at density 2.75 is 121 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Scans left to right and fills only the first empty cell.
     */
    private void fillNextCell(char c) {
        for (TextViewCode cell : cells) {
            if (cell.getText().length() == 0) {
                cell.setText(String.valueOf(c));
                return;
            }
        }
    }

    /**
     * Scans from the right, so cells empty in the reverse order of filling.
     */
    private void clearLastCell() {
        for (int i = CODE_LENGTH - 1; i >= 0; i--) {
            if (cells[i].getText().length() > 0) {
                cells[i].setText("");
                return;
            }
        }
    }

    /**
     * The characters entered so far, in cell order.
     */
    public String getInputContent() {
        // Returns fewer than six characters while some cells are empty, and an empty string when
        // none are filled.
        StringBuilder content = new StringBuilder();
        for (TextViewCode cell : cells) {
            content.append(cell.getText());
        }
        return content.toString();
    }
}
