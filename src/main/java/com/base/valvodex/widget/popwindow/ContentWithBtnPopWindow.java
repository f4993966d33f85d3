/*
 * Full-screen confirmation dialog from the popwindow_content_1btn layout, with a main text, an
 * optional second line, and either a single sure button or a cancel/confirm pair. A mode flag set
 * through enableSingleButtonMode or enableTwoButtonMode decides which button group is visible.
 * Just before showing, showPopupWindow reads that flag, and whether the second line is empty, to
 * set the root and content margins. Most setters return this for chaining. Each button click
 * notifies its matching listener once, clears it and destroys the popup, and the back key can be
 * blocked through canDismiss.
 */
package com.base.valvodex.widget.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.base.valvodex.R;
import com.base.baseus.base.application.BaseApplication;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.valvodex.utils.StringUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

import razerdp.basepopup.BasePopupWindow;

/**
 * Dialog with main text, an optional second line, and either one button or two buttons. showPopupWindow() picks
 * margins from the current mode.
 */
public class ContentWithBtnPopWindow extends BasePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    public TextView contentText;
    public RoundTextView sureButton;
    public ConstraintLayout twoButtonLayout;
    public RoundTextView cancelButton;
    public RoundTextView confirmButton;
    public View dividerLine;
    public TextView secondContentText;
    public RoundLinearLayout rootLayout;

    //是否可以通过返回键返回
    public boolean canDismiss = true;

    /**
     * Receives 1 from the single sure button; it is set through setBtnClickListener.
     */
    public BtnClickListener btnClickListener;

    // 两个按钮的弹窗默认选择一个是取消一个是继续
    public TwoBtnClickListener twoBtnClickListener;

    public final int fixedSpacing = 4;
    /**
     * showPopupWindow reads this to choose margins, and setSingleButtonMode keeps it in step with
     * button visibility.
     */
    public boolean singleButtonMode = true;

    public ContentWithBtnPopWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
        initWindowSize();
    }

    /**
     * 根据当前按钮类型更新界面显示与关联布局配置。
     *
     */
    private void setSingleButtonMode(boolean singleMode) {
        // The null checks let this run even if the layout lacks either view, and the flag is
        // updated in every case.
        if (sureButton != null) {
            sureButton.setVisibility(singleMode ? View.VISIBLE : View.GONE);
        }
        if (twoButtonLayout != null) {
            twoButtonLayout.setVisibility(singleMode ? View.GONE : View.VISIBLE);
        }
        singleButtonMode = singleMode;
    }

    private void setRootMarginsDp(int leftRes, int rightRes) {
        // The cast requires rootLayout's params to be LinearLayout.LayoutParams, or this throws
        // ClassCastException. Top and bottom margins are reset to 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        params.setMargins(ContextCompatUtils.getDimensionPixelSize(leftRes), 0, ContextCompatUtils.getDimensionPixelSize(rightRes), 0);
        rootLayout.setLayoutParams(params);
    }

    public View onCreateContentView() {
        View root = createPopupById(R.layout.popwindow_content_1btn);
        contentText = root.findViewById(R.id.tv_content);
        sureButton = root.findViewById(R.id.btn_sure);
        twoButtonLayout = root.findViewById(R.id.ll_two_btn);
        cancelButton = root.findViewById(R.id.btn_2_cancel);
        confirmButton = root.findViewById(R.id.btn_2_sure);
        dividerLine = root.findViewById(R.id.view_line);
        secondContentText = root.findViewById(R.id.tv_second_content);
        rootLayout = root.findViewById(R.id.rl_root);
        // The popup starts in single-button mode, so a two-button dialog needs enableTwoButtonMode
        // before showPopupWindow.
        setSingleButtonMode(true);
        setViewClickListener(this, sureButton, cancelButton, confirmButton);
        return root;
    }


    @Override
    public boolean onDispatchKeyEvent(KeyEvent event) {
        Logger.d( "ContentWithBtnPopWindow onDispatchKeyEvent == " + event.getAction() +" mCanDismiss = " + canDismiss);
        // With canDismiss false, the back key is consumed here and never reaches the base class.
        // Every other key, and back when canDismiss is true, goes on to the base class. The log
        // line above runs for every key event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !canDismiss)
             return true;
        else
            return super.onDispatchKeyEvent(event);
    }

    @Override
    public void showPopupWindow() {
        // Margins are recomputed on each call, so a margin-relevant change made after showing
        // applies only on the next call. Example: two-button mode with second text "x" gives
        // content margins dp26, dp30, dp26, dp12, and with the second text empty it gives dp26,
        // dp38, dp26, dp37.
        if (singleButtonMode){
            setRootMarginsDp(R.dimen.dp42,R.dimen.dp42);
            // This reads the view's current text, so setSecondContentText must run first. Passing
            // it an empty string clears the text and selects this no-second-line case.
            if (TextUtils.isEmpty(secondContentText.getText())) {
                setContentMargins(R.dimen.dp24, R.dimen.dp27, R.dimen.dp24, R.dimen.dp26);
            } else {
                setContentMargins(R.dimen.dp24, R.dimen.dp27, R.dimen.dp24, R.dimen.dp12);
            }
        }else {
            setRootMarginsDp(R.dimen.dp42,R.dimen.dp42);
            if (TextUtils.isEmpty(secondContentText.getText())) {
                setContentMargins(R.dimen.dp26, R.dimen.dp38, R.dimen.dp26, R.dimen.dp37);
            } else {
                setContentMargins(R.dimen.dp26, R.dimen.dp30, R.dimen.dp26, R.dimen.dp12);
            }
        }
        super.showPopupWindow();
    }

    public ContentWithBtnPopWindow setCanDismiss(boolean dismiss) {
        this.canDismiss = dismiss;
        return this;
    }

    public ContentWithBtnPopWindow setHighlightedContentText(String content, String keywords) {
        if (contentText != null) {
            // Null or empty keywords fall back to plain text. Otherwise
            // StringUtils.setHighlightLinks gets c_111113 as the normal color and c_FFAF00 as the
            // highlight color.
            if (TextUtils.isEmpty(keywords)) {
                contentText.setText(content);
            } else {
                int normalColor = ContextCompat.getColor(BaseApplication.getCompanionContext(), R.color.c_111113);
                int highlightedColor = ContextCompat.getColor(BaseApplication.getCompanionContext(), R.color.c_FFAF00);
                StringUtils.setHighlightLinks(contentText, content, keywords, null, null, null, normalColor, highlightedColor);
            }
        }
        return this;
    }

    public ContentWithBtnPopWindow setBtnClickListener(BtnClickListener listener) {
        this.btnClickListener = listener;
        return this;
    }

    public ContentWithBtnPopWindow setContentText(String text){
        // Null or empty text is ignored, which leaves the layout's existing text in place.
        if (!TextUtils.isEmpty(text) && contentText!=null) {
            contentText.setText(text);
        }
        return this;
    }

    public ContentWithBtnPopWindow setSureButtonText(String text) {
        if (!TextUtils.isEmpty(text) && sureButton != null) {
            sureButton.setText(text);
        }
        return this;
    }

    public ContentWithBtnPopWindow setSecondContentText(String text){
        if (secondContentText != null) {
            if (!TextUtils.isEmpty(text)) {
                secondContentText.setVisibility(View.VISIBLE);
                secondContentText.setText(text);
            } else {
                // Empty or null text hides the line and clears it to "", which showPopupWindow
                // treats as no second line.
                secondContentText.setVisibility(View.GONE);
                secondContentText.setText("");
            }
        }
        return this;
    }

    public void setSecondContentSingleLine(boolean singleLine){
        if (secondContentText != null) {
            secondContentText.setSingleLine(singleLine);
        }

    }

    public ContentWithBtnPopWindow setSecondContentTextColor(int color){
        if (secondContentText != null) {
            secondContentText.setTextColor(color);
        }
        return this;
    }
    public ContentWithBtnPopWindow forceSecondContentTextColor(int color) {
        // Unlike setSecondContentTextColor this has no null check, so onCreateContentView must
        // have found the view.
        secondContentText.setTextColor(color);
        return this;
    }

    public ContentWithBtnPopWindow setSureButtonColors(int backgroundColor, int textColor) {
        if (sureButton != null) {
            // The background is set on the RoundTextView delegate, not on the view itself.
            sureButton.getDelegate().setBackgroundColor(backgroundColor);
            sureButton.setTextColor(textColor);
        }
        return this;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // When the matching listener is null the click does nothing: no one is notified and
        // onDestroy is not called. Each listener is cleared right after its call, so a repeat
        // click cannot reach it again.
        if (id == R.id.btn_sure) {
            if (btnClickListener != null) {
                btnClickListener.onButtonClick(1);
                btnClickListener = null;
                onDestroy();
                return;
            }
        } else if (id == R.id.btn_2_cancel) {
            if (twoBtnClickListener != null) {
                twoBtnClickListener.onLeftBtnClick();
                twoBtnClickListener = null;
                onDestroy();
                return;
            }
        } else if (id == R.id.btn_2_sure) {
            if (twoBtnClickListener != null) {
                twoBtnClickListener.onRightBtnClick();
                twoBtnClickListener = null;
                onDestroy();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both listeners are dropped before the base teardown, and because onClick checks for
        // null, neither is called after destruction.
        btnClickListener=null;
        twoBtnClickListener=null;
        super.onDestroy();
    }

    public void setSecondContentGravity(int gravity){
        secondContentText.setGravity(gravity);
    }
    public void setSecondContentTextSize(float size){
        secondContentText.setTextSize(size);
    }

    /**
     * 共用加载对应资源的边距设置方法。
     *
     * @param leftRes   左侧边距资源值
     * @param topRes    顶部边距资源值
     * @param rightRes  右侧边距资源值
     * @param bottomRes 底部边距资源值
     */
    public final void setContentMargins(int leftRes, int topRes, int rightRes, int bottomRes) {
        // As in setRootMarginsDp, the cast needs contentText's params to be
        // LinearLayout.LayoutParams.
        ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) contentText.getLayoutParams();
        params.setMargins(ContextCompatUtils.getDimensionPixelSize(leftRes), ContextCompatUtils.getDimensionPixelSize(topRes),
                ContextCompatUtils.getDimensionPixelSize(rightRes), ContextCompatUtils.getDimensionPixelSize(bottomRes));
        contentText.setLayoutParams(params);
    }

    public ContentWithBtnPopWindow setContentTextColor(int color){
        contentText.setTextColor(color);
        return this;
    }

    public ContentWithBtnPopWindow setTwoBtnClickListener(TwoBtnClickListener listener) {
        this.twoBtnClickListener = listener;
        return this;
    }

    public ContentWithBtnPopWindow setCancelButtonText(String text) {
        if (!TextUtils.isEmpty(text) && cancelButton != null) {
            cancelButton.setText(text);
        }
        return this;
    }

    public ContentWithBtnPopWindow setConfirmButtonText(String text) {
        if (!TextUtils.isEmpty(text) && confirmButton != null) {
            confirmButton.setText(text);
        }
        return this;
    }

    public void initWindowSize() {
        setWidth(-1);
        setHeight(-1);
    }

    public ContentWithBtnPopWindow enableSingleButtonMode() {
        setSingleButtonMode(true);
        return this;
    }

    public ContentWithBtnPopWindow enableTwoButtonMode() {
        setSingleButtonMode(false);
        return this;
    }

    public interface BtnClickListener {
        void onButtonClick(int which);
    }

    public interface TwoBtnClickListener {

        /**
         * Only the right button needs an implementation. A listener that skips onLeftBtnClick is
         * still cleared, and the popup is still destroyed, when cancel is tapped.
         */
        default void onLeftBtnClick() {
        }

        void onRightBtnClick();
    }

}
