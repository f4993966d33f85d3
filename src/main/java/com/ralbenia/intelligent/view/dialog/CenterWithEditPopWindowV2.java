/*
 * Builds a centered XPopup dialog with a title, a text field, an error line and two buttons, and
 * reports the trimmed field text through OnRightBtnClickListener when the right button is pressed.
 * The title, button labels and initial text can be set before the layout exists: each setter
 * stores the value in a field and writes to the view only once onCreate has looked the views up,
 * and onCreate then replays the stored values. The left button only dismisses, and the right
 * button does not dismiss, so the caller decides whether to close the dialog or call showError.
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
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

public class CenterWithEditPopWindowV2 extends CenterPopupView {
    public String title;
    public String leftText;
    public String rightText;
    public String editContent;
    public OnRightBtnClickListener rightBtnClickListener;
    public EditText accountInput;
    public TextView leftButton;
    public TextView rightButton;
    public TextView errorNotice;
    public TextView titleView;

    /**
     * Must run after onCreate has assigned the views, because every listener is attached to a view
     * that was looked up there.
     */
    private void initListener() {

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides a message shown by showError, so the error disappears as soon as
                // the user starts correcting the input.
                errorNotice.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The listener is called without a null check, so setOnRightBtnClickListener must be
        // called before the right button can be pressed; input "  abc " arrives as "abc".
        rightButton.setOnClickListener(v -> {
            String accountTxt = accountInput.getText().toString();
            rightBtnClickListener.onRightBtnClick(accountTxt.trim());
        });

        leftButton.setOnClickListener(v -> {
            dismiss();
        });
    }

    public CenterWithEditPopWindowV2(Context context) {
        super(context);
        // Registers this view with an XPopup builder so it opens with a 300 ms animation and
        // cannot be closed by touching outside it.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .animationDuration(300)
                .asCustom(this);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popwindow_center_with_edit_v2;
    }

    public void showError(String error) {
        // Before onCreate the error view is null and the message is dropped, not stored for later.
        if (null == errorNotice) {
            return;
        }
        errorNotice.setVisibility(View.VISIBLE);
        errorNotice.setText(error);
    }

    @Override
    public void onCreate() {
        accountInput = contentView.findViewById(R.id.et_account_input);
        leftButton = contentView.findViewById(R.id.btn_left);
        rightButton = contentView.findViewById(R.id.btn_right);
        errorNotice = contentView.findViewById(R.id.error_notice);
        titleView = contentView.findViewById(R.id.tv_title);
        initListener();

        // Applies values that setters received before the layout was inflated, when they could
        // only be saved in fields.
        setTitle(this.title);
        setRtLeft(leftText);
        setRtRight(rightText);
        setEditContent(editContent);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Hides the soft keyboard that setEditContent may have opened, so it does not stay up
        // after the dialog closes.
        KeyboardUtils.hideSoftInput(this);
    }

    public void setEditContent(String content) {
        // Null or empty content is ignored, so this cannot clear text that was set earlier.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        this.editContent = content;
        if (null != accountInput) {
            // Places the cursor after the last character, for example at 5 for "hello", then
            // focuses the field and asks for the keyboard; any exception from these steps is
            // swallowed, and the stored content is kept.
            try {
                accountInput.setText(content);
                accountInput.setSelection(content.length());
                accountInput.requestFocus();
                KeyboardUtils.showSoftInput();
            } catch (Exception e) {
            }

        }
    }


    public void setOnRightBtnClickListener(OnRightBtnClickListener listener) {
        this.rightBtnClickListener = listener;
    }

    public void setRtLeft(String content) {
        this.leftText = content;
        if (null != leftButton) {
            this.leftButton.setText(content);
        }
    }

    public void setRtRight(String content) {
        this.rightText = content;
        if (null == rightButton) {
            return;
        }
        this.rightButton.setText(content);
    }

    public void setTitle(String title) {
        this.title = title;
        if (null == titleView) {
            return;
        }
        titleView.setText(title);
    }

    public interface OnRightBtnClickListener {
        void onRightBtnClick(String input);
    }
}
