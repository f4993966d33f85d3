/*
 * Deletes the signed-in account after the user re-enters the password. onInitView builds an
 * AccountImpl directly and finds the views. onEvent, which relies on those views, wires the back
 * arrow, the unregister button and a watcher that enables the button only while the field has
 * text. unregister trims and RSA-encrypts the password and calls the service. On success it posts
 * LoginOutEvent, clears login data and shows a popup whose confirm opens the login page.
 */
package com.valvodex.my.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.model.EmptyBean;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.baseus.router.impl.AccountImpl;
import com.base.valvodex.router.provider.AccountServices;
import com.base.valvodex.utils.RSAUtils;
import com.base.baseus.widget.bar.ComToolBar;
import com.base.valvodex.widget.edittext.PowerfulNewEditText;
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow;
import com.base.valvodex.widget.popwindow.newui.PopWindowPar;
import com.base.valvodex.widget.popwindow.newui.PopWindowType;
import com.valvodex.model.event.LoginOutEvent;
import com.valvodex.my.R;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/my/activities/UnRegisterAccountActivity", name = "注销账号")
public class UnRegisterAccountActivity extends BaseActivity {

    public ComToolBar toolBar;
    public TextView unregisterButton;
    public PowerfulNewEditText passwordInput;

    public AccountServices accountServices;

    @Override
    public int getLayoutId() {
        return R.layout.activity_unregister_account;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Created directly rather than through ARouter injection. All account calls on this screen
        // use this instance.
        accountServices = new AccountImpl();
        toolBar = findViewById(R.id.toolbar);
        unregisterButton = findViewById(R.id.unregister);
        passwordInput = findViewById(R.id.et_input_psd);
    }

    @Override
    public void onEvent() {
        toolBar.setBackClickListener(view -> finish());

        unregisterButton.setOnClickListener(this::onUnregisterClick);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher tests the raw text, so whitespace alone enables the button.
                // unregister then trims it to empty and shows the empty-input toast.
                unregisterButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
    }

    /**
     * 注销账号
     */
    private void onUnregisterClick(View view) {
        unregister();
    }

    /**
     * 点击注销
     */
    public final void unregister() {
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            // 提示
            toastShow(R.string.register_email_empty_error);
            return;
        }

        // Every path after this dismisses the dialog: success, error and the catch below.
        showDialog();
        try {
            // Encryption failures throw into the catch, which shows the exception message as a
            // toast when there is one.
            password = RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), password);

            accountServices.unregister(password)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<EmptyBean>() {
                        @Override
                        public void onSuccess(EmptyBean emptyBean) {
                            dismissDialog();
                            //退出登录
                            EventBus.getDefault().post(new LoginOutEvent());

                            // Clears login data for every login mode, unlike the settings screen's
                            // logout.
                            UserLoginData.clearLoginData();
                            // this::onConfirmed refers to the subscriber's own method below, not
                            // to the activity.
                            new ValvoDexNewUIPopWindow(UnRegisterAccountActivity.this, new PopWindowType.ContentBtnPopWindow(getString(R.string.cancel_success), "" ,getString(R.string.str_sure) ,
                                    this::onConfirmed, new PopWindowPar(Gravity.CENTER, false, false), null,null)).showPopWindow();
                        }

                        // Returns null as the Unit result the popup callback type expects.
                        // Finishing here removes this screen from the back stack after opening the
                        // login page.
                        public final Unit onConfirmed(BasePopupView basePopupView) {
                            basePopupView.dismiss();
                            //跳转到登录页面
                            ARouter.getInstance()
                                    .build("/my/activities/LoginStepOneNewActivity")
                                    .navigation();
                            finish();
                            return null;
                        }

                        @Override
                        public void onError(ResponseThrowable throwable) {
                            dismissDialog();
                            toastShow(throwable.ErrorMsg);
                        }

                    });
        } catch (Exception e) {
            Logger.d(e.getMessage());
            dismissDialog();
            if (e.getMessage() != null) {
                toastShow(e.getMessage());
            }
        }
    }
}
