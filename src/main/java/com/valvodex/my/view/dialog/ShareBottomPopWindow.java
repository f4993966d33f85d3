/*
 * Full-screen bottom popup that collects the account to share with and passes it to a listener
 * once it passes local checks. The constructor inflates the layout, binds the views and listeners,
 * then stretches the window to fill the screen. Typing hides any earlier error and enables the
 * share button only while the field has text. Pressing share runs validateAccount and either shows
 * the returned message or hands the text to shareListener. Taps on the outer root layout or on the
 * clear icon dismiss the popup.
 */
package com.valvodex.my.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.baseus.model.UserLoginData;
import com.base.valvodex.widget.edittext.ClearEditText;
import com.valvodex.my.R;
import com.blankj.utilcode.util.RegexUtils;
import com.flyco.roundview.RoundLinearLayout;

import razerdp.basepopup.BasePopupWindow;

public class ShareBottomPopWindow extends BasePopupWindow {
    public ClearEditText accountInput;
    public TextView shareButton, emailFormatError;
    public RelativeLayout rootLayout;
    public RoundLinearLayout rootRoundLayout;
    public ImageView clearIcon;
    /**
     * Set through setOnClickListener; it must be set before a valid account is submitted, because
     * onShareClick calls it without a null check.
     */
    public OnShareBtnClickListener shareListener;
    public ShareBottomPopWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setupPopWindow();
    }

    private void setupPopWindow() {
        // -1 is MATCH_PARENT for both sizes, so rootLayout covers the whole screen and a tap
        // outside the rounded content reaches onRootClick.
        setWidth(-1);
        setHeight(-1);
    }

    private View onCreateContentView() {
        View view = createPopupById(R.layout.popwindow_bottom_share);
        accountInput = view.findViewById(R.id.et_account_input);
        shareButton = view.findViewById(R.id.share_btn);
        emailFormatError = view.findViewById(R.id.email_format_error);
        rootLayout = view.findViewById(R.id.root_rl);
        rootRoundLayout = view.findViewById(R.id.root_rll);
        clearIcon = view.findViewById(R.id.iv_clear);
        bindListeners();
        return view;
    }

    private void bindListeners() {
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit clears a message shown by the last share attempt, so an error never
                // sits beside text it no longer describes.
                emailFormatError.setVisibility(View.GONE);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the share button disabled while the field is empty; blank input therefore
                // never reaches validateAccount.
                shareButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });

        shareButton.setOnClickListener(this::onShareClick);
        rootLayout.setOnClickListener(this::onRootClick);
        // Swallow touches on the content so they don't reach the dismissing root layout
        rootRoundLayout.setOnTouchListener((v, event) -> true);
        clearIcon.setOnClickListener(this::onClearClick);
    }

    private void onShareClick(View view) {
        String accountText = accountInput.getText().toString();
        String errorMsg = validateAccount(accountText);
        if (!TextUtils.isEmpty(errorMsg)) {
            showError(errorMsg);
        } else {
            // Reached only when validateAccount returned an empty string.
            shareListener.onShare(accountText);
        }
    }

    /**
     * The clear icon closes the whole popup rather than emptying the field; isShowing keeps it
     * from dismissing a popup that is already closed.
     */
    public final void onClearClick(View view) {
        if (isShowing()) {
            dismiss();
        }
    }

    private void onRootClick(View view) {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showError(String errorMsg) {
        emailFormatError.setVisibility(View.VISIBLE);
        emailFormatError.setText(errorMsg);
    }

    /**
     * Returns an error message, or an empty string when the account is acceptable. The checks run
     * in order: first the user's own account, then email format. Input with no '@', such as a
     * phone number, skips the email check entirely.
     */
    public final String validateAccount(String account) {
        // Needs a stored login with account info, since the chain is dereferenced without null
        // checks.
        if(account.equals(UserLoginData.getLoginInfo().getAccountInfo().getAccount())){
            return getContext().getString(R.string.not_share_to_self);
        }
        if (account.contains("@") && !RegexUtils.isEmail(account)) {
            return getContext().getString(R.string.register_email_format_error);
        }
        return "";
    }

    public void setOnClickListener(OnShareBtnClickListener listener){
        this.shareListener = listener;
    }

    public interface OnShareBtnClickListener{
        void onShare(String account);
    }

}
