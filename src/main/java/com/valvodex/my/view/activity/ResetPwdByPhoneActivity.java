/*
 * Resets a phone-account password with an SMS code. The phone field starts from the injected
 * phoneNo. Tapping the code button starts a countdown through TimeCount and asks the account
 * service to send an SMS. Tapping reset checks the fields, RSA-encrypts the new password and sends
 * it with the code. The counting flag, set by the observer's ticks and cleared on finish, stops
 * repeated code taps from restarting the timer, and onDestroy cancels the timer.
 */
package com.valvodex.my.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.model.EmptyBean;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.provider.AccountServices;
import com.base.baseus.utils.EditTextUtils;
import com.base.valvodex.utils.ICountDownTimerObserver;
import com.base.valvodex.utils.RSAUtils;
import com.base.valvodex.utils.StringUtils;
import com.base.valvodex.utils.ThreadPoolManager;
import com.base.valvodex.utils.TimeCount;
import com.valvodex.my.R;
import com.gyf.immersionbar.ImmersionBar;

@Route(path = "/my/activities/ResetPwdByPhoneActivity", name = "重置手机号码体系的密码的页面")
public class ResetPwdByPhoneActivity extends BaseActivity implements View.OnClickListener {


    public AppCompatEditText passwordAgainEdit;
    public AppCompatEditText phoneEdit;
    public AppCompatEditText passwordEdit;
    public EditText verCodeEdit;
    public TextView resetButton, getVerCodeView;
    public TimeCount countDownTimer;
    /**
     * True from the first tick until onFinish. startCountDown checks it.
     */
    public boolean counting = false;

    /**
     * Filled from the "phoneNo" intent extra by ARouter.inject. It stays null when no value was
     * passed.
     */
    @Autowired
    String phoneNo;

    @Autowired
    AccountServices mAccountServices;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_phone_pwd;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Must run before phoneNo is read below and before any click uses mAccountServices.
        ARouter.getInstance().inject(this);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        phoneEdit = findViewById(R.id.ed_phone);
        verCodeEdit = findViewById(R.id.et_ver_code);
        getVerCodeView = findViewById(R.id.tv_get_ver_code);
        passwordEdit = findViewById(R.id.ed_psw);
        passwordAgainEdit = findViewById(R.id.ed_psw_again);
        resetButton = findViewById(R.id.tv_forget_psw);
        getVerCodeView.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        phoneEdit.setText(phoneNo);
        //设置按钮是否可点击
        EditTextUtils.bindEnabledOnThreeInputs(this, phoneEdit, passwordEdit, passwordAgainEdit, resetButton);
        // countDownObserver is a field initializer, so it already exists here even though it is
        // declared further down.
        countDownTimer = new TimeCount(60000, 1000, countDownObserver);
    }

    @Override
    public void onEvent() {

    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            // Stops pending ticks, which would otherwise call findViewById on a destroyed
            // activity.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_forget_psw) {
            try {
                String phoneNnm = phoneEdit.getText().toString();
                String verCode = verCodeEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String passwordAgain = passwordAgainEdit.getText().toString();

                // Checks run in this order and stop at the first failure with one toast: phone,
                // code, password, repeat, password format, match. A password that fails
                // isValidPassword and also mismatches therefore reports the format tip.
                if (TextUtils.isEmpty(phoneNnm)) {
                    toastShow(R.string.please_input_phone_num);
                    return;
                }
                if (TextUtils.isEmpty(verCode)) {
                    toastShow(R.string.please_input_ver_code);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    toastShow(R.string.hint_phone_pwd_reset_input_new_pwd);
                    return;
                }
                if (TextUtils.isEmpty(passwordAgain)) {
                    toastShow(R.string.hint_phone_pwd_reset_input_again_new_pwd);
                    return;
                }
                if (!StringUtils.isValidPassword(password)) {
                    toastShow(R.string.reset_psw_tip);
                    return;
                }
                if (!password.equals(passwordAgain)) {
                    toastShow(R.string.register_email_psw_inconsistent);
                    return;
                }
                // Only the password is encrypted. The phone number and code are sent as typed.
                password = RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), password);
                mAccountServices.forgetPasswordWithCode(phoneNnm, password, "1", verCode)
                        .compose(bindToLifecycle())
                        .subscribe(new RxSubscriber<EmptyBean>() {
                            @Override
                            public void onSuccess(EmptyBean emptyBean) {
                                dismissDialog();
                                // The toast is posted to the main thread, and finish is delayed
                                // 2000 ms so the toast shows before the screen closes.
                                ThreadPoolManager.getInstance().postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastShow(R.string.reset_success);
                                    }
                                });
                                ThreadPoolManager.getInstance().postToMainThreadDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 2000);
                            }

                            @Override
                            public void onError(ResponseThrowable e) {
                                dismissDialog();
                                ThreadPoolManager.getInstance().postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastShow(e.getErrorMsg());
                                    }
                                });
                            }
                        });
            } catch (Exception e) {
                // Failures while reading fields, encrypting or building the request end here. They
                // are only printed, and no toast is shown.
                e.printStackTrace();
            }
        } else if (vId == R.id.tv_get_ver_code) {
            // Only an empty phone field is rejected. The number's format is not checked before
            // sending.
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                toastShow(R.string.please_input_phone_num);
                return;
            }
            // The countdown starts before the request, and neither SMS callback changes it, so it
            // keeps running whether sending succeeds or fails.
            startCountDown();
            String type = "1";
            mAccountServices.sendSms(phoneEdit.getText().toString(), type).compose(bindToLifecycle()).subscribe(new RxSubscriber<EmptyBean>() {
                @Override
                public void onSuccess(EmptyBean emptyBean) {

                }

                @Override
                public void onError(ResponseThrowable throwable) {

                }
            });

        }
    }


    private void startCountDown() {
        // Ignores taps while a countdown runs. counting only turns true at the first tick.
        if (counting) {
            return;
        }
        countDownTimer.start();
    }

    public ICountDownTimerObserver countDownObserver = new ICountDownTimerObserver() {
        @Override
        public void onTick(long millisUntilFinished) {
            counting = true;
            if (counting) {
                getVerCodeView.setVisibility(View.GONE);
            }
            findViewById(R.id.tv_time_down).setVisibility(View.VISIBLE);
            TextView timeDown = findViewById(R.id.tv_time_down);
            // Shows whole seconds by integer division, so 59999 ms left shows "59s".
            timeDown.setText(String.format("%ds", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Clearing counting lets the next code tap start a fresh countdown.
            counting = false;
            findViewById(R.id.tv_time_down).setVisibility(View.GONE);
            getVerCodeView.setVisibility(View.VISIBLE);
        }
    };
}
