/*
 * Shows a login screen that uses a phone number and a password. onInitView injects
 * mAccountServices and wires up the clicks, and onEvent prefills the phone field from the
 * remembered account. Login encrypts the password with RSA and calls loginWithType. On success it
 * stores the session and account and opens the main screen; on failure it shows the error text.
 * The forgot-password link opens the reset page and passes along the phone text entered so far.
 */
package com.valvodex.my.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.provider.AccountServices;
import com.base.baseus.utils.EditTextUtils;
import com.base.valvodex.utils.RSAUtils;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.baseus.utils.PhoneNumberUtil;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.model.LoginBean;
import com.valvodex.my.R;
import com.flyco.roundview.RoundTextView;

/**
 *
 * 手机号+密码登录页
 */
@Route(path = "/my/activities/LoginPhoneAndPwdActivity",name = "手机号码+密码登录页")
public class LoginPhoneAndPwdActivity extends BaseActivity implements View.OnClickListener {

    private RoundTextView loginButton;
    private AppCompatEditText phoneEdit;
    private AppCompatEditText pwdEdit;
    private TextView errorMsgView;

    /**
     * Set by ARouter.inject in onInitView through the generated Autowired class, and null before
     * that call.
     */
    @Autowired
    AccountServices mAccountServices;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phoneandpwd_login;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Injection must run before the listeners are attached, so that mAccountServices is set
        // before any click can reach login.
        ARouter.getInstance().inject(this);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        phoneEdit = findViewById(R.id.ed_phone);
        phoneEdit.setOnClickListener(this);
        pwdEdit = findViewById(R.id.ed_pwd);
        pwdEdit.setOnClickListener(this);
        loginButton = findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);
        errorMsgView = findViewById(R.id.err_msg);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);

        // Passes both inputs and the login button to EditTextUtils, so the button's enabled state
        // is tied to the two fields.
        EditTextUtils.bindEnabledOnTwoInputs(this,phoneEdit,pwdEdit,loginButton);
    }

    @Override
    public void onEvent() {
        // The empty default skips prefill when no account is stored, and a stored account that is
        // not a phone number is also left out.
        String history_account = MMKVUtils.getString("history_account", "");
        if(!TextUtils.isEmpty(history_account) && PhoneNumberUtil.isPhoneNumber(history_account)){
            phoneEdit.setText(history_account);
        }
    }

    @Override
    public BaseView getView() {
        return null;
    }

    private void onBackClick(View view){
        finish();
    }

    /**
     * 点击事件
     * */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_login){
            login();
            // The event is logged as soon as the asynchronous login starts, whatever the outcome
            // turns out to be.
            StatSDKWrapper.init(this.getApplicationContext()).logEvent("login_type", "phone_password");
        } else if (vId == R.id.tv_forget_pwd){
            // The current phone text goes to the reset page as phoneNo, even when it is empty.
            ARouter.getInstance().build("/my/activities/ResetPwdByPhoneActivity")
                    .withString("phoneNo",phoneEdit.getText().toString())
                    .navigation(this);
        }
    }

    /**
     * 登录
     * */
    private void login(){
        showDialog();
        // Clears the previous attempt's error before the new request.
        errorMsgView.setText("");
        String phoneNo = phoneEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        if(TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(pwd)) return;
        try {
            // The password is sent only in RSA-encrypted form, using the public key from
            // UserLoginData. bindToLifecycle ties the subscription to this activity's lifecycle.
            mAccountServices.loginWithType(phoneNo, RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), pwd), "2")
                    .compose(bindToLifecycle())
                    .subscribe(new RxSubscriber<LoginBean>() {
                @Override
                public void onSuccess(LoginBean loginBean) {
                    dismissDialog();
                    // Switches to the common login mode before saving the bean, then remembers the
                    // account so onEvent can prefill it next time, and only then opens the main
                    // screen.
                    UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
                    UserLoginData.saveLoginBean(loginBean);
                    MMKVUtils.putString("history_account",loginBean.getAccountInfo().getAccount());
                    ARouter.getInstance().build("/app/activities/MainActivity").navigation();
                }

                @Override
                public void onError(ResponseThrowable e) {
                    dismissDialog();
                    errorMsgView.setText(e.ErrorMsg);
                }
            });
        } catch (Exception e) {
            // Catches failures thrown synchronously, such as during encryption or while building
            // the request, and shows the exception message in the same error view.
            e.printStackTrace();
            dismissDialog();
            errorMsgView.setText(e.getMessage());
        }
    }

}
