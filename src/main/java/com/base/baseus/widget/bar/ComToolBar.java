/*
 * Builds the bar in code: a horizontal row holding the back icon and the second left icon, then a
 * title, a right text, a right icon and a second right icon, each placed in the ConstraintLayout
 * through params(). Every item except the back icon and the title starts GONE, and setters show
 * the items. Many listener setters are aliases that write the same view's single click listener,
 * so the last call wins.
 */
package com.base.baseus.widget.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The screens' title bar: a back icon and an optional second (close) icon on the left, the title
 * in the middle, and a text or an icon on the right. The right items show once they are set.
 */
public class ComToolBar extends ConstraintLayout {
    public ImageView mIvLeftIcon;
    private ImageView mIvLeftSecondIcon;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageView mIvRightIcon;
    public ImageView mIvSecondRightIcon;

    public ComToolBar(Context context) {
        this(context, null);
    }

    public ComToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon slots are 44dp square with 10dp padding on each side, leaving 24dp for the
        // image itself.
        int size = dp(44);
        int padding = dp(10);

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        mIvLeftIcon = new ImageView(context);
        mIvLeftIcon.setImageResource(android.R.drawable.ic_media_previous);
        mIvLeftIcon.setPadding(padding, padding, padding, padding);
        left.addView(mIvLeftIcon, new LinearLayout.LayoutParams(size, size));
        mIvLeftSecondIcon = new ImageView(context);
        mIvLeftSecondIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mIvLeftSecondIcon.setPadding(padding, padding, padding, padding);
        mIvLeftSecondIcon.setVisibility(GONE);
        left.addView(mIvLeftSecondIcon, new LinearLayout.LayoutParams(size, size));
        // The left row is pinned to the start edge; its width follows how many of its two icons
        // are visible.
        addView(left, params(LayoutParams.WRAP_CONTENT, size, Gravity.START | Gravity.CENTER_VERTICAL));

        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvTitle.setTextColor(Color.BLACK);
        mTvTitle.setSingleLine(true);
        // Gravity.CENTER sets neither the START nor the END bits, so params() constrains both
        // sides, and the title centres across the full bar width rather than between the side
        // items.
        addView(mTvTitle, params(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mTvRight = new TextView(context);
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvRight.setTextColor(Color.BLACK);
        mTvRight.setPadding(padding, 0, padding, 0);
        mTvRight.setGravity(Gravity.CENTER);
        mTvRight.setVisibility(GONE);
        // The right text and the right icon are both pinned to the end edge, so when both are
        // visible they occupy the same spot.
        addView(mTvRight, params(LayoutParams.WRAP_CONTENT, size, Gravity.END | Gravity.CENTER_VERTICAL));

        mIvRightIcon = new ImageView(context);
        mIvRightIcon.setPadding(padding, padding, padding, padding);
        mIvRightIcon.setVisibility(GONE);
        addView(mIvRightIcon, params(size, size, Gravity.END | Gravity.CENTER_VERTICAL));

        // A second right icon stands just left of the right icon.
        mIvSecondRightIcon = new ImageView(context);
        mIvSecondRightIcon.setPadding(padding, padding, padding, padding);
        mIvSecondRightIcon.setVisibility(GONE);
        LayoutParams secondParams = params(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        // A margin of one slot width puts this icon just left of the right icon's slot, whether or
        // not the right icon is visible.
        secondParams.setMarginEnd(size);
        addView(mIvSecondRightIcon, secondParams);
    }

    /**
     * Every child is pinned to the parent's top and bottom, which centres it vertically. The
     * horizontal constraints come from the gravity bits: START adds only a start constraint, END
     * adds only an end constraint, and a gravity with neither, such as CENTER, gets both, which
     * centres the child.
     */
    private static LayoutParams params(int width, int height, int gravity) {
        LayoutParams params = new LayoutParams(width, height);
        params.topToTop = params.bottomToBottom = LayoutParams.PARENT_ID;
        // The check needs all of START's bits. END shares some bits with START but not all of
        // them, so END is not taken for START here, and START is not taken for END below.
        if ((gravity & Gravity.START) != Gravity.START) params.endToEnd = LayoutParams.PARENT_ID;
        if ((gravity & Gravity.END) != Gravity.END) params.startToStart = LayoutParams.PARENT_ID;
        return params;
    }

    /**
     * Truncates to whole pixels: for example, 44dp at density 2.75 is 121px, and 10dp at density
     * 1.5 is 15px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public TextView getTitTv() {
        return mTvTitle;
    }

    public TextView getTitRightTv() {
        return mTvRight;
    }

    public ImageView getLeftIconIv() {
        return mIvLeftIcon;
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Setting the text also shows it, even for an empty string.
     */
    public void setRightText(String text) {
        mTvRight.setText(text);
        mTvRight.setVisibility(VISIBLE);
    }

    /** Size in sp. */
    public void setRightTextSize(float size) {
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Setting the image also shows the icon, as does the Drawable overload.
     */
    public ComToolBar setRightIcon(int resId) {
        mIvRightIcon.setImageResource(resId);
        mIvRightIcon.setVisibility(VISIBLE);
        return this;
    }

    public ComToolBar setRightIcon(Drawable drawable) {
        mIvRightIcon.setImageDrawable(drawable);
        mIvRightIcon.setVisibility(VISIBLE);
        return this;
    }

    public ComToolBar setRightIconVisible(boolean visible) {
        mIvRightIcon.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Width and height are in pixels and replace the 44dp slot. The 10dp padding stays, so a small
     * size leaves little room for the image.
     */
    public ComToolBar setRightIconSize(int width, int height) {
        setSize(mIvRightIcon, width, height);
        return this;
    }

    public ComToolBar setOnBackClick(OnClickListener listener) {
        mIvLeftIcon.setOnClickListener(listener);
        return this;
    }

    public ComToolBar setOnRightIconClick(OnClickListener listener) {
        mIvRightIcon.setOnClickListener(listener);
        return this;
    }

    public ImageView getSecondRightIconIv() {
        return mIvSecondRightIcon;
    }

    public ComToolBar setSecondRightIconVisible(boolean visible) {
        mIvSecondRightIcon.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ComToolBar setSecondRightIconSize(int width, int height) {
        setSize(mIvSecondRightIcon, width, height);
        return this;
    }

    public ComToolBar setOnSecondRightIconClick(OnClickListener listener) {
        mIvSecondRightIcon.setOnClickListener(listener);
        return this;
    }

    /**
     * Relies on the view already having layout params, which every view passed here gets when the
     * constructor adds it.
     */
    private void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public void setBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Replaces the back icon's only listener, so a listener set earlier through any other of these
     * back setters is dropped.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        mIvLeftIcon.setOnClickListener(listener);
    }

    public void setLeftIconClickListener(OnClickListener listener) {
        mIvLeftIcon.setOnClickListener(listener);
    }

    public void setLeftIconClick(OnClickListener listener) {
        mIvLeftIcon.setOnClickListener(listener);
    }

    public void setLeftSecondIconClick(OnClickListener listener) {
        mIvLeftSecondIcon.setOnClickListener(listener);
    }

    public void setLeftSecondIconVisible(boolean visible) {
        mIvLeftSecondIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightIconClickListener(OnClickListener listener) {
        mIvRightIcon.setOnClickListener(listener);
    }

    /** The right side: its text, or the icon that screens show there instead. */
    public void setOnRightClickListener(OnClickListener listener) {
        // Both right items get the same listener, so whichever one is showing reacts.
        mTvRight.setOnClickListener(listener);
        mIvRightIcon.setOnClickListener(listener);
    }

    public void setBackClickListener(OnClickListener listener) {
        mIvLeftIcon.setOnClickListener(listener);
    }

    public ComToolBar setOnLeftClickListener(OnClickListener listener) {
        mIvLeftIcon.setOnClickListener(listener);
        return this;
    }

    public void setOnclickBack(OnClickListener listener) {
        mIvLeftIcon.setOnClickListener(listener);
    }

    /** Shows or hides the right side: its text and its icon. */
    public void setRightVisible(boolean visible) {
        // Shows both items together, even when only one of them has content, such as an empty
        // right text beside an icon.
        mTvRight.setVisibility(visible ? VISIBLE : GONE);
        mIvRightIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showRightIcon(boolean show) {
        mIvRightIcon.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightTextColor(int color) {
        mTvRight.setTextColor(color);
    }

    /** Size in sp. */
    public void setRightTitleTextSize(float size) {
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public ImageView getRightIconIv() {
        return mIvRightIcon;
    }

    public TextView getMTvRightTit() {
        return mTvRight;
    }

    public ComToolBar setLeftIconVisible(boolean visible) {
        mIvLeftIcon.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ComToolBar setRightTextVisible(boolean visible) {
        mTvRight.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** Flips the back icon horizontally (for right-to-left layouts) or restores it. */
    public ComToolBar setMirrorIcon(boolean isMirror) {
        if (mIvLeftIcon != null) {
            // A scale of -1 mirrors the icon around the view's pivot, which by default is its
            // centre, so the icon stays in place.
            mIvLeftIcon.setScaleX(isMirror ? -1f : 1f);
        }
        return this;
    }

    public ComToolBar setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    /** The bar draws no divider line under itself, so there is nothing to show or hide. */
    public ComToolBar setDividerVisible(boolean visible) {
        return this;
    }
}
