/*
 * Builds a full-screen popup from a layout, keeps its child views in public fields, and offers
 * chainable setters that fill the title, the two content lines and the button labels. The
 * constructor inflates and binds every view before it returns, so any setter can be called
 * straight after construction. useTwoButtons swaps which button row is visible. Every tap reaches
 * onClick, which calls the listener for the tapped button, clears it and destroys the popup, while
 * showPopupWindow resets the card's side margins before each show.
 */
package com.base.baseus.widget.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.base.baseus.R;
import com.base.valvodex.utils.ContextCompatUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

import razerdp.basepopup.BasePopupWindow;

/**
 * Dialog with a title, two optional content lines, and either one sure button or a cancel/confirm
 * pair. Single-button mode is the default set in onCreateContentView.
 */
public class ContentWithBtnPopWindow1 extends BasePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener
{

    /**
     * View references bound in onCreateContentView; until that method runs they are null.
     */
    public TextView titleView;
    public TextView sureBtn;
    public ConstraintLayout twoBtnLayout;
    public RoundTextView cancelBtn;
    public RoundTextView confirmBtn;
    public TextView contentOneView;
    public TextView contentTwoView;
    public RoundLinearLayout rootLayout;
    /**
     * Read by onClick for the btn_sure tap; this class has no setter for it, so callers assign the
     * public field directly.
     */
    public BtnClickListener btnClickListener;
    public TwoBtnClickListener twoBtnClickListener;

    public ContentWithBtnPopWindow1(Context context)
    {
        super(context);
        // onCreateContentView runs inside this call, so all view fields are bound before initPopup
        // and before any setter.
        setContentView(onCreateContentView());
        initPopup();
    }

    public View onCreateContentView()
    {
        // createPopupById inflates the layout; each findViewById below must match an id in that
        // layout, or the field stays null.
        View contentView = createPopupById(R.layout.popwindow_content_with_btn1);
        titleView = contentView.findViewById(R.id.tv_dialog_title);
        sureBtn = contentView.findViewById(R.id.btn_sure);
        twoBtnLayout = contentView.findViewById(R.id.ll_two_btn);
        cancelBtn = contentView.findViewById(R.id.btn_2_cancel);
        confirmBtn = contentView.findViewById(R.id.btn_2_sure);
        contentOneView = contentView.findViewById(R.id.tv_content_1);
        contentTwoView = contentView.findViewById(R.id.tv_content_2);
        rootLayout = contentView.findViewById(R.id.rl_root);
        setSingleButtonMode(true);
        // One handler serves all three buttons; onClick tells them apart by view id.
        setViewClickListener(this, sureBtn, cancelBtn, confirmBtn);
        return contentView;
    }

    @Override
    public void showPopupWindow()
    {
        // Both side margins are reapplied before super.showPopupWindow() on every call, and top and bottom are
        // forced to 0.
        setRootMargins(R.dimen.dp42, R.dimen.dp42);
        super.showPopupWindow();
    }


    /**
     * A null or empty string hides the line with GONE, so it takes no space; for example, "" hides
     * it and "Done" shows it with that text.
     */
    public ContentWithBtnPopWindow1 setContentOneText(String contentText)
    {
        if (!TextUtils.isEmpty(contentText))
        {
            contentOneView.setVisibility(View.VISIBLE);
            contentOneView.setText(contentText);
        }else {
            contentOneView.setVisibility(View.GONE);
        }
        return this;
    }

    public ContentWithBtnPopWindow1 setContentTwoText(String contentText)
    {
        if (!TextUtils.isEmpty(contentText))
        {
            contentTwoView.setVisibility(View.VISIBLE);
            contentTwoView.setText(contentText);
        }else {
            contentTwoView.setVisibility(View.GONE);

        }
        return this;
    }

    /**
     * Unlike the content lines, the title is never hidden: an empty string leaves the layout's
     * current title text in place.
     */
    public ContentWithBtnPopWindow1 setTitleText(String titleText)
    {
        if (!TextUtils.isEmpty(titleText) && titleView != null)
        {
            titleView.setText(titleText);
        }
        return this;
    }

    /**
     * Converts the two dimension resource ids to pixels and keeps top and bottom at 0; the cast
     * requires rootLayout's parent to be a LinearLayout, or it throws ClassCastException.
     */
    public final void setRootMargins(int marginLeftResId, int marginRightResId)
    {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        params.setMargins(ContextCompatUtils.getDimensionPixelSize(marginLeftResId), 0,ContextCompatUtils.getDimensionPixelSize(marginRightResId), 0);
        rootLayout.setLayoutParams(params);
    }

    public ContentWithBtnPopWindow1 setTwoBtnClickListener(TwoBtnClickListener twoBtnClickListener)
    {
        this.twoBtnClickListener = twoBtnClickListener;
        return this;
    }

    /**
     * An empty label leaves the button's existing text unchanged.
     */
    public ContentWithBtnPopWindow1 setCancelBtnText(String cancelText) {
        if (!TextUtils.isEmpty(cancelText) && cancelBtn != null) {
            cancelBtn.setText(cancelText);
        }
        return this;
    }

    public ContentWithBtnPopWindow1 setConfirmBtnText(String confirmText) {
        if (!TextUtils.isEmpty(confirmText) && confirmBtn != null) {
            confirmBtn.setText(confirmText);
        }
        return this;
    }

    /**
     * The window covers the whole parent; the visible card is rootLayout, inset by the margins
     * from setRootMargins.
     */
    public void initPopup()
    {
        setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT);
        setHeight(ConstraintLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Hides sureBtn and shows twoBtnLayout, so only twoBtnClickListener is reached from then on.
     */
    public ContentWithBtnPopWindow1 useTwoButtons()
    {
        setSingleButtonMode(false);
        return ContentWithBtnPopWindow1.this;
    }

    public final void setSingleButtonMode(boolean singleButton) {
        // The views stay null until onCreateContentView assigns them, so each one is checked before use.
        if (sureBtn != null) {
            sureBtn.setVisibility(singleButton ? View.VISIBLE : View.GONE);
        }
        if (twoBtnLayout != null) {
            twoBtnLayout.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A branch acts only when its listener is set; the listener is cleared before onDestroy, so a
     * second tap cannot fire it again. With no listener set, the tap does nothing and the popup
     * stays open.
     */
    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        if (i == R.id.btn_sure) {
            if (btnClickListener != null) {
                // The tag passed is always 1.
                btnClickListener.onBtnClick(1);
                btnClickListener = null;
                onDestroy();
            }


        } else if (i == R.id.btn_2_cancel) {
            if (twoBtnClickListener != null) {
                twoBtnClickListener.onLeftBtnClick();
                twoBtnClickListener = null;
                onDestroy();
            }


        } else if (i == R.id.btn_2_sure) {
            if (twoBtnClickListener != null) {
                twoBtnClickListener.onRightBtnClick();
                twoBtnClickListener = null;
                onDestroy();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both listeners are dropped before the base teardown, so the popup keeps no reference to
        // caller code afterwards.
        btnClickListener = null;
        twoBtnClickListener = null;
        super.onDestroy();
    }


    public interface BtnClickListener
    {
        void onBtnClick(int tag);
    }

    public interface TwoBtnClickListener
    {
        void onRightBtnClick();

        /**
         * Default no-op, so callers that only care about the confirm button implement just
         * onRightBtnClick.
         */
        default void onLeftBtnClick() {}
    }
}
