/*
 * Full-screen popup from the popwindow_center layout, showing one content text and two rounded
 * buttons, back and retry. The constructor inflates and caches the views, binds both buttons to
 * this class and sizes the window. Callers set the text, can recolor the retry button, and
 * register an OnBtnClickListener that learns which button closed the popup.
 */
package com.base.valvodex.widget.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.valvodex.R;
import com.flyco.roundview.RoundTextView;

import razerdp.basepopup.BasePopupWindow;

/**
 * 文字加两个按钮的弹窗
 * */
public class CenterPopWindow extends BasePopupWindow implements View.OnClickListener {

    public TextView contentText;
    public RoundTextView backButton;
    public RoundTextView retryButton;
    public OnBtnClickListener listener;

    public CenterPopWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
        initWindowSize();
    }

    public View onCreateContentView() {
        View rootView = createPopupById(R.layout.popwindow_center);
        contentText = rootView.findViewById(R.id.tv_content);
        backButton = rootView.findViewById(R.id.btn_back);
        retryButton = rootView.findViewById(R.id.btn_reytry);
        bindClickListeners();

        return rootView;
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    private void initWindowSize() {
        // -1 matches ViewGroup.LayoutParams.MATCH_PARENT, which gives a full-width, full-height
        // window.
        setWidth(-1);
        setHeight(-1);
    }

    /**
     * text1 labels the back button and text2 labels the retry button.
     */
    public void setButtonTexts(String text1, String text2) {
        backButton.setText( text1);
        retryButton.setText( text2);
    }

    public void setContentText(String text) {
        contentText.setText( text);
    }

    /**
     * colorId is a color resource id, resolved through getContext(). The text color is always set to
     * c_ffffff, whatever the background.
     */
    public void setButtonColor(int colorId) {
        // The background is set on the RoundTextView delegate, not on the view itself.
        retryButton.getDelegate().setBackgroundColor(getContext().getColor(colorId));
        retryButton.setTextColor(getContext().getColor(R.color.c_ffffff));
    }

    /**
     * The listener is notified after isShowing(), dismiss() and onDestroy(). It must be set before any click,
     * because it is not null-checked.
     */
    @Override
    public void onClick(View view) {
        if (isShowing()) {
            dismiss();
            onDestroy();
        }

        // Only the two cached buttons are matched, by identity, so any other view notifies nobody.
        if (view== backButton) {
            listener.onBackClick();
        } else if (view== retryButton) {
            listener.onRetryClick();
        }

    }

    public void setOnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnBtnClickListener {
        void onBackClick();
        void onRetryClick();
    }

}
