/*
 * Shows the entry screen with phone login, account login and email registration. onInitView reads
 * an optional p_login_type extra, hides the privacy text and wires up the clicks. It then chooses
 * the visible entries from the stored host_type, or from the device language when none is stored.
 * Clicks navigate through ARouter, and the two login routes carry p_login_type only when one was
 * supplied.
 */
package com.valvodex.my.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.utils.LanguageUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.my.R;
import com.flyco.roundview.RoundRelativeLayout;

/**
 * 登录与注册
 */
@Route(path = "/my/activities/LoginRegisterActivity",name = "登录注册页")
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {

    private RoundRelativeLayout phoneLoginLayout;
    private RoundRelativeLayout emailRegisterLayout;
    private View registerEmailView;
    /**
     * -1 means no login type was given; onClick forwards the value only when it differs from -1.
     */
    private int loginType = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_loginregister;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        // Reads the login type before any listener exists, so clicks always see the final value.
        readLoginType();

        TextView tvPP = findViewById(R.id.tv_protocol_privacy);
        tvPP.setVisibility(View.INVISIBLE);
        phoneLoginLayout = findViewById(R.id.rl_phone_login);
        emailRegisterLayout = findViewById(R.id.rl_email_register);
        registerEmailView = findViewById(R.id.tv_register_email);

        findViewById(R.id.iv_back).setOnClickListener(this);
        phoneLoginLayout.setOnClickListener(this);
        findViewById(R.id.rl_login).setOnClickListener(this);
        registerEmailView.setOnClickListener(this);
        emailRegisterLayout.setOnClickListener(this);

        // Must run after the three views are looked up, because setLayoutVisibility dereferences
        // them.
        applyHostVisibility();
    }

    private void readLoginType() {
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        // A missing extra yields the -1 default.
        loginType = intent.getIntExtra("p_login_type",-1);
    }

    @Override
    public void onEvent() {
    }

    /**
     * 根据服务器判断
     * */
    private void applyHostVisibility() {
        // With no host_type stored (-1), a Chinese device shows the phone entries and any other
        // language shows email registration. host_type 1 shows the phone entries, and any other
        // stored value, such as 2, shows email registration.
        int host_type = MMKVUtils.getInt("host_type", -1);
        if (host_type == -1 ){
            if( LanguageUtils.isChinese()) {
                setLayoutVisibility(View.VISIBLE, View.INVISIBLE);
            }else {
                setLayoutVisibility(View.INVISIBLE,View.VISIBLE);
            }
        } else if(host_type == 1){
            setLayoutVisibility(View.VISIBLE, View.INVISIBLE);
        } else {
            setLayoutVisibility(View.INVISIBLE,View.VISIBLE);
        }
    }

    /**
     * vis1 applies to both the register-email text and the phone login layout, and vis2 applies to
     * the email register layout. INVISIBLE keeps their space in the layout.
     */
    private void setLayoutVisibility(int vis1,int vis2) {
        registerEmailView.setVisibility(vis1);
        phoneLoginLayout.setVisibility(vis1);
        emailRegisterLayout.setVisibility(vis2);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back){
            finish();
        } else if (vId == R.id.rl_phone_login){
            Postcard postcard = ARouter.getInstance().build("/my/activities/LoginPhoneActivity");
            // The extra is added only when set, so the target receives no p_login_type at all when
            // none came in.
            if(loginType != -1){
                postcard.withInt("p_login_type",loginType);
            }
            postcard.navigation();
        } else if(vId == R.id.rl_login){
            Postcard postcard = ARouter.getInstance().build("/my/activities/LoginAccountActivity");
            if(loginType != -1){
                postcard.withInt("p_login_type",loginType);
            }
            postcard.navigation();
        }else if(vId == R.id.tv_register_email || vId == R.id.rl_email_register){
            ARouter.getInstance().build("/my/activities/RegisterEmailActivity").navigation();
        }
    }

}
