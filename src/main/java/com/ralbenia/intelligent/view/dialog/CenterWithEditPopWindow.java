/*
 * A centered input popup with a title, a text field, an error line and two buttons. Each setter
 * stores its value in a field and writes it to the view only if the view exists. onCreate binds
 * the views and replays the stored values, so the setters work before and after the popup is
 * shown. The right button hands the trimmed input to OnRightBtnClickListener without closing, so
 * the caller can dismiss or call showError, and any edit hides that error again. The left button
 * only closes the popup.
 */
package com.ralbenia.intelligent.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

public class CenterWithEditPopWindow extends CenterPopupView {
    public TextView titleView;
    public EditText inputEdit;
    public String editContent;
    public RoundTextView leftButton;
    public RoundTextView rightButton;
    public TextView errorNoticeView;
    public String title;
    public String leftText;
    public String rightText;

    public OnRightBtnClickListener rightBtnClickListener;

    @Override
    public int getImplLayoutId() {
        return R.layout.popwindow_center_with_edit;
    }

    public CenterWithEditPopWindow(Context context) {
        super(context);
        // The builder settings stop a touch outside from closing the popup and set animations to
        // 300 ms. asCustom attaches those settings to this view, and the returned object is not
        // kept.
        new XPopup.Builder(context).dismissOnTouchOutside(false).animationDuration(300).asCustom(this);
    }

    /**
     * Returns null until onCreate has bound the views.
     */
    public static TextView getErrorNoticeView(CenterWithEditPopWindow centerWithEditPopWindow) {
        return centerWithEditPopWindow.errorNoticeView;
    }

    @Override
    public void onCreate() {
        inputEdit = contentView.findViewById(R.id.et_account_input);
        leftButton = contentView.findViewById(R.id.btn_left);
        rightButton = contentView.findViewById(R.id.btn_right);
        errorNoticeView = contentView.findViewById(R.id.error_notice);
        titleView = contentView.findViewById(R.id.tv_title);
        initListener();
        // Replays the values from setters called before the views existed. A value that was never
        // set reaches setText as null.
        setTitle(title);
        setRtLeft(leftText);
        setRtRight(rightText);
        setEditContent(editContent);
    }

    private void initListener() {
        //输入变化时隐藏错误提示
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int before, int count) {
                // Runs on every change, including the setText in setEditContent, so prefilled text
                // starts with no error shown.
                errorNoticeView.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable cs) {
            }
        });

        //右侧按钮点击事件
        rightButton.setOnClickListener(this::onRightClick);

        //左侧按钮点击事件
        leftButton.setOnClickListener(this::onLeftClick);
    }

    public final void onRightClick(View view){
        String accountStr = inputEdit.getText().toString();
        // Input such as "  abc " becomes "abc". The listener must be set first, because there is
        // no null check, and the popup stays open.
        rightBtnClickListener.onConfirm(accountStr.trim());
    }

    public final void onLeftClick(View view){
        dismiss();
    }

    /**
     * Does nothing before onCreate, because errorNoticeView is still null then, and the message is
     * not stored for later.
     */
    public void showError(String errorMsg) {
        if (null != errorNoticeView) {
            errorNoticeView.setVisibility(View.VISIBLE);
            errorNoticeView.setText(errorMsg);
        }
    }

    public void setOnRightBtnClickListener(OnRightBtnClickListener clickListener){
        this.rightBtnClickListener = clickListener;
    }

    public void setRtLeft(String left){
        this.leftText = left;
        if (null != leftButton){
            leftButton.setText(left);
        }
    }

    public void setRtRight(String right){
        this.rightText = right;
        if (null != rightButton){
            rightButton.setText(right);
        }
    }

    public void setTitle(String title){
        this.title = title;
        if (null != titleView){
            titleView.setText(title);
        }
    }

    public void setEditContent(final String content) {
        // Null or empty content is ignored, so the stored editContent and the field's text stay as
        // they were.
        if (!TextUtils.isEmpty(content)) {
            this.editContent = content;
            if (null != inputEdit) {
                inputEdit.setText(content);
                inputEdit.setSelection(content.length()); // 将光标跳转到末尾
                // Focus and the soft keyboard are applied only once the view exists, so that the
                // user can edit at once.
                inputEdit.requestFocus();
                KeyboardUtils.showSoftInput();
            }
        }
    }


    public interface OnRightBtnClickListener {
        void onConfirm(String accountName);
    }
}
