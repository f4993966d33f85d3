/*
 * An input popup with a title, a text field, an error line and two buttons, built on
 * BasePopupWindow. The constructor inflates and wires the views at once, so showError and the
 * listener can be used immediately. Neither button closes the popup, and both only report to
 * OnBtnClickListener: confirm sends the trimmed input, cancel sends nothing. titleView is bound,
 * but nothing in this class sets its text.
 */
package com.ralbenia.intelligent.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

import razerdp.basepopup.BasePopupWindow;

public class CenterWithEditPopWindow2 extends BasePopupWindow {

    public TextView titleView;
    public EditText inputEdit;
    public RoundTextView leftButton;
    public RoundTextView rightButton;
    public TextView errorNoticeView;

    /**
     * Returns the error line bound in the constructor.
     */
    public static TextView getErrorNoticeView(CenterWithEditPopWindow2 centerWithEditPopWindow) {
        return centerWithEditPopWindow.errorNoticeView;
    }

    private void initListener() {
        //输入变化时隐藏错误提示
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int before, int count) {
                // Any edit hides the error shown by showError.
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

    private void onRightClick(View view){
        String accountStr = inputEdit.getText().toString();
        // Input such as " x1 " becomes "x1". The listener must be set before a tap, because it is
        // used with no null check.
        btnClickListener.onConfirm(accountStr.trim());
    }

    private void onLeftClick(View view){
        // Does not close the popup, so the listener's onCancel must do that if it wants the popup
        // closed.
        btnClickListener.onCancel();
    }

    public OnBtnClickListener btnClickListener;


    public View onCreateContentView() {
        View view = createPopupById(R.layout.popwindow_center_with_edit_2);
        inputEdit = view.findViewById(R.id.et_account_input);
        leftButton = view.findViewById(R.id.btn_left);
        rightButton = view.findViewById(R.id.btn_right);
        errorNoticeView = view.findViewById(R.id.error_notice);
        titleView = view.findViewById(R.id.tv_title);
        initListener();
        return view;
    }

    public void showError(String errorMsg) {
        // No null check is needed, because the constructor has already bound this view.
        errorNoticeView.setVisibility(View.VISIBLE);
        errorNoticeView.setText(errorMsg);
    }

    public void setOnClickListener(OnBtnClickListener clickListener){
        this.btnClickListener = clickListener;
    }

    /**
     * Builds the content view immediately, so every view field is set once construction finishes.
     */
    protected CenterWithEditPopWindow2(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }


    public interface OnBtnClickListener {
        void onConfirm(String accountName);
        void onCancel();
    }

}
