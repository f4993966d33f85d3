/*
 * Builds one horizontal settings row in code, with no layout file. The row holds a title that
 * takes the spare width, then a hidden red dot, a value text, a hidden check box and a hidden
 * switch. Setters change the views directly. Setting the check box's state or drawable, or the
 * switch's state or listener, makes that view visible, and nothing hides it again. Switch taps
 * reach the single stored listener.
 */
package com.ralbenia.intelligent.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A settings row: a title on the left and, on the right, a value text, a red dot for news, a check
 * box and a switch. The check box and the switch show once they are used.
 */
public class CommonInformationView extends LinearLayout {

    /** Told when the row's switch is tapped; the switch has already changed state. */
    public interface OnSwitchButtonClickListener {
        void onSwitchButtonClick();
    }

    private final TextView leftText;
    private final ImageView dotView;
    private final TextView rightText;
    private final CheckBox checkBox;
    private final Switch switchButton;
    /**
     * Null until setOnSwitchButtonClickListener runs; until then a tap only toggles the switch
     * itself.
     */
    private OnSwitchButtonClickListener switchListener;

    public CommonInformationView(Context context) {
        this(context, null);
    }

    public CommonInformationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonInformationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, dp(12), padding, dp(12));

        leftText = new TextView(context);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        leftText.setTextColor(Color.BLACK);
        // Width 0 with weight 1 gives the title all the width the other views leave, so they sit
        // at the right edge.
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        dotView = new ImageView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        dotView.setImageDrawable(dot);
        // GONE rather than INVISIBLE, so the hidden dot takes no room until
        // setImageOvealVisible(true).
        dotView.setVisibility(GONE);
        addView(dotView, new LayoutParams(dp(8), dp(8)));

        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightText.setTextColor(Color.DKGRAY);
        rightText.setPadding(dp(8), 0, 0, 0);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        checkBox = new CheckBox(context);
        checkBox.setVisibility(GONE);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        switchButton = new Switch(context);
        switchButton.setVisibility(GONE);
        // A click listener, not a checked-change listener, so only a tap reports; the setChecked
        // call in setSwitchCheckState does not call the listener.
        switchButton.setOnClickListener(v -> {
            if (switchListener != null) {
                switchListener.onSwitchButtonClick();
            }
        });
        addView(switchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to pixels by the screen density and truncates: at density 2.625, 16 becomes 42.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLeftTextValue(String value) {
        leftText.setText(value);
    }

    public String getRightTextValue() {
        return rightText.getText().toString();
    }

    public void setRightTextValue(String value) {
        rightText.setText(value);
    }

    public boolean getCheckBoxCheckState() {
        return checkBox.isChecked();
    }

    public void setCheckBoxCheckState(boolean checked) {
        checkBox.setVisibility(VISIBLE);
        checkBox.setChecked(checked);
    }

    /** The drawable (a state list for checked and unchecked) the check box shows. */
    public void setCheckBoxResourceRid(int drawableRes) {
        checkBox.setVisibility(VISIBLE);
        checkBox.setButtonDrawable(drawableRes);
    }

    public boolean getSwitchCheckState() {
        return switchButton.isChecked();
    }

    public void setSwitchCheckState(boolean checked) {
        switchButton.setVisibility(VISIBLE);
        switchButton.setChecked(checked);
    }

    /**
     * Does not make the switch visible, so on a row whose switch was never shown it has no visible
     * effect.
     */
    public void setSwitchEnableState(boolean enabled) {
        switchButton.setEnabled(enabled);
    }

    /** Enables or greys out the whole row. */
    public void setContentEnableState(boolean enabled) {
        // A ViewGroup's enabled flag does not reach its children, so the check box and the switch
        // are set separately; the alpha dims the whole row, children included.
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
        checkBox.setEnabled(enabled);
        switchButton.setEnabled(enabled);
    }

    /** Shows the red dot that marks something new, such as a firmware update. */
    public void setImageOvealVisible(boolean visible) {
        dotView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the switch even when listener is null; null then just silences taps.
     */
    public void setOnSwitchButtonClickListener(OnSwitchButtonClickListener listener) {
        switchButton.setVisibility(VISIBLE);
        switchListener = listener;
    }
}
