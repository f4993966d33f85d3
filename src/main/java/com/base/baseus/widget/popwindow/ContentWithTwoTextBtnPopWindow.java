/*
 * Builds a full-screen popup with a title, one content text and two text buttons, binds their
 * views to public fields, and offers chainable setters for text, size, colour and gravity. Sizes
 * are taken as sp and colours as resource ids resolved through the context. An empty content text
 * hides the text view and recentres its container. Each tap on the sure or cancel button calls the
 * matching method of OnButtonClickListener and then destroys the popup, and showPopupWindow resets
 * the card's side margins before each show.
 */
package com.base.baseus.widget.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.baseus.R;
import com.base.valvodex.utils.ContextCompatUtils;
import com.flyco.roundview.RoundLinearLayout;

import razerdp.basepopup.BasePopupWindow;

/**
 * 带谁两个文字按钮的弹窗
 */
public class ContentWithTwoTextBtnPopWindow extends BasePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener
{

    /**
     * View references bound in onCreateContentView, which the constructor calls, so they are set
     * before any setter runs.
     */
    public TextView cancelBtn;
    public TextView sureBtn;
    public TextView titleView;
    public TextView contentView;
    public LinearLayout contentLayout;
    public View lineView;
    public RoundLinearLayout rootLayout;
    public OnButtonClickListener buttonClickListener;

    public ContentWithTwoTextBtnPopWindow(Context context)
    {
        super(context);
        // onCreateContentView runs here, before initPopup, so every setter can be used as soon as
        // the constructor returns.
        setContentView(onCreateContentView());
        initPopup();
    }

    public ContentWithTwoTextBtnPopWindow setCancelTextSize(int size)
    {
        // The size is read as scaled pixels; for example 16 gives 16sp, which also follows the
        // user's font scale.
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public ContentWithTwoTextBtnPopWindow setCancelTextColor(int color)
    {
        // The argument goes through getContext().getColor before it is applied; it is not used as a colour
        // directly.
        cancelBtn.setTextColor(getContext().getColor(color));
        return this;
    }

    public ContentWithTwoTextBtnPopWindow setSureTextSize(int size)
    {
        // Same sp unit as the cancel button.
        sureBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public ContentWithTwoTextBtnPopWindow setSureTextColor(int color)
    {
        sureBtn.setTextColor(getContext().getColor(color));
        return this;
    }

    public ContentWithTwoTextBtnPopWindow setContentTextColor(int color)
    {
        // Uses the same resource-id lookup as the button colour setters.
        contentView.setTextColor(getContext().getColor(color));
        return this;
    }

    public ContentWithTwoTextBtnPopWindow setContentGravity(int gravity)
    {
        // Takes an android.view.Gravity constant such as Gravity.CENTER.
        contentView.setGravity(gravity);
        return this;
    }

    public ContentWithTwoTextBtnPopWindow setContentTextSize(int size)
    {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    /**
     * Only the cancel button and lineView change; sureBtn stays visible either way, so true leaves
     * a single sure button.
     */
    public ContentWithTwoTextBtnPopWindow setButtonsHidden(boolean isHidden)
    {
        cancelBtn.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        lineView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        return this;
    }

    private void setRootMargins(int marginLeftResId, int marginRightResId)
    {
        // The cast requires rootLayout's parent to be a LinearLayout; top and bottom margins are
        // forced to 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        params.setMargins(ContextCompatUtils.getDimensionPixelSize(marginLeftResId), 0,ContextCompatUtils.getDimensionPixelSize(marginRightResId), 0);
        rootLayout.setLayoutParams(params);
    }

    public View onCreateContentView()
    {
        View view = createPopupById(R.layout.popwindow_content_with_two_text_button);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        sureBtn = view.findViewById(R.id.tv_sure);
        cancelBtn = view.findViewById(R.id.tv_cancel);
        lineView = view.findViewById(R.id.view_line);
        rootLayout = view.findViewById(R.id.rl_root);
        contentLayout = view.findViewById(R.id.content_layout);
        // Only the two buttons get the handler; taps elsewhere in the popup do not reach onClick.
        setViewClickListener(this, sureBtn, cancelBtn);
        return view;
    }

    @Override
    public void showPopupWindow()
    {
        // Side margins are reapplied before super.showPopupWindow() on every call, with top and bottom set to
        // 0.
        setRootMargins(R.dimen.dp42, R.dimen.dp42);
        super.showPopupWindow();
    }

    /**
     * Text makes the content visible; null or "" hides it and moves contentLayout to the vertical
     * centre with no margins, so the title sits alone in the middle.
     */
    public ContentWithTwoTextBtnPopWindow setContentText(String contentText)
    {
        if (!TextUtils.isEmpty(contentText))
        {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(contentText);
        }else {
            contentView.setVisibility(View.GONE);
            // The cast requires contentLayout's parent to be a FrameLayout. A later call with text
            // shows the view again but leaves these params as set here.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)contentLayout.getLayoutParams();
            layoutParams.setMargins(0,0,0,0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            contentLayout.setLayoutParams(layoutParams);
        }
        return this;
    }

    public ContentWithTwoTextBtnPopWindow setTitleText(String titleText)
    {
        // An empty title leaves the layout's current title text.
        if (!TextUtils.isEmpty(titleText) && titleView != null)
        {
            titleView.setText(titleText);
        }
        return this;
    }

    public ContentWithTwoTextBtnPopWindow setButtonClickListener(OnButtonClickListener buttonClickListener)
    {
        this.buttonClickListener = buttonClickListener;
        return this;
    }

    /**
     * With no listener set, neither button does anything and the popup stays open. After a
     * callback, onDestroy clears the listener.
     */
    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        if (i == R.id.tv_sure) {
            if (buttonClickListener != null) {
                buttonClickListener.onSure();
                onDestroy();
            }


        } else if (i == R.id.tv_cancel) {
            if (buttonClickListener != null) {
                buttonClickListener.onCancel();
                onDestroy();
            }
        }
    }

    @Override
    public void onDestroy() {
        buttonClickListener = null;
        super.onDestroy();
    }

    /**
     * The window matches its parent in both directions; the visible card is rootLayout inside the
     * margins.
     */
    public void initPopup()
    {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public interface OnButtonClickListener
    {
        void onSure();

        /**
         * Default no-op, so callers may implement only onSure.
         */
        default void onCancel() {}
    }
}
