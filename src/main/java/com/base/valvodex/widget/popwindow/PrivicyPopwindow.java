/*
 * A centered popup with a title, body text and two buttons, built on XPopup's CenterPopupView.
 * Text setters store their value in a field and, once the views exist, also write it to the view.
 * onCreate finds the views, wires both buttons and replays the stored values, so text can be set
 * before or after showing. A tap on either button calls the listener once, clears it and tears the
 * popup down.
 */
package com.base.valvodex.widget.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.base.valvodex.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

public class PrivicyPopwindow extends CenterPopupView implements View.OnClickListener {

    /**
     * These views stay null until onCreate runs, which is why every setter checks them before
     * writing.
     */
    public TextView contentTextView;
    public TextView leftButton;
    public TextView rightButton;
    public TwoBtnClickListener listener;
    public String leftButtonText;
    public String rightButtonText;
    public String contentText;
    public CharSequence titleText;
    public TextView titleView = null;

    /**
     * Only the right button needs a handler; the left one defaults to doing nothing.
     */
    public interface TwoBtnClickListener {
        void onRightBtnClick();

        default void onLeftBtnClick() {
        }
    }

    public PrivicyPopwindow(Context context) {
        super(context);
        // Configures this popup through XPopup's builder; the builder itself is not kept
        new XPopup.Builder(context)
                .dismissOnTouchOutside(Boolean.FALSE)
                .animationDuration(300)
                .asCustom(this);
    }

    public PrivicyPopwindow setContentText(String text) {
        // Null or empty text is ignored and the earlier value is kept, so the layout's default
        // text stays.
        if (!TextUtils.isEmpty(text)) {
            contentText = text;
            if (contentTextView != null) {
                contentTextView.setText(text);
            }
        }
        return this;
    }

    public PrivicyPopwindow setTitleText(CharSequence text) {
        // Unlike the other setters, this only stores the value; the title reaches the view only in
        // onCreate, so a call after showing has no visible effect.
        titleText = text;
        return this;
    }

    public PrivicyPopwindow setListener(TwoBtnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popwindow_privicy;
    }

    public PrivicyPopwindow setLeftButtonText(String leftButtonText) {
        if (!TextUtils.isEmpty(leftButtonText)) {
            this.leftButtonText = leftButtonText;
            if (leftButton != null) {
                leftButton.setText(leftButtonText);
            }
        }
        return this;
    }

    public PrivicyPopwindow setRightButtonText(String rightButtonText) {
        if (!TextUtils.isEmpty(rightButtonText)) {
            this.rightButtonText = rightButtonText;
            if (rightButton != null) {
                rightButton.setText(rightButtonText);
            }
        }
        return this;
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        int id1 = v.getId();
        // With no listener set, a tap does nothing and the popup stays open. Clearing the listener
        // before teardown turns a second tap into a no-op.
        if (id1 == R.id.btn_2_cancel) {
            if (null != listener) {
                listener.onLeftBtnClick();
                listener = null;
                onDestroy();
            }
        } else if (id1 == R.id.btn_2_sure) {
            if (null != listener) {
                listener.onRightBtnClick();
                listener = null;
                onDestroy();
            }
        }
    }

    @Override
    public void onCreate() {
        contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        leftButton = (TextView) contentView.findViewById(R.id.btn_2_cancel);
        rightButton = (TextView) contentView.findViewById(R.id.btn_2_sure);

        // The title view is looked up on the popup itself rather than through contentView.
        titleView = findViewById(R.id.tv_title);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        setLeftButtonText(leftButtonText);
        setRightButtonText(rightButtonText);
        setContentText(contentText);
        setTitleText(titleText);

        if (titleText != null) {
            titleView.setText(titleText);
            // This lets link spans in the title respond to taps, and highlight colour 0 is fully
            // transparent, so a tapped link is not tinted.
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setHighlightColor(0);
        }
    }

    @Override
    public void onDestroy() {
        listener = null;
        super.onDestroy();
    }


}
