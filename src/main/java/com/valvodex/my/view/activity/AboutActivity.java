/*
 * Shows the app's About screen: the version label, links that open policy and open-source pages, a
 * registration row, and a log-upload row. onInitView binds the rows and sets the version text, and
 * onEvent then picks handlers from stored settings. Every link goes through the same web-view
 * route with a title, a URL and a fixed-title flag. Tapping the logo three times reveals the
 * log-upload row and a longer build string.
 */
package com.valvodex.my.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.utils.SystemInfoUtils;
import com.base.baseus.utils.Utils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.baseus.widget.bar.ComToolBar;
import com.base.module_common.util.H5LinkUtil;
import com.valvodex.my.R;
import com.blankj.utilcode.util.AppUtils;

@Route(path = "/my/activities/AboutActivity",name = "关于示例")
public class AboutActivity extends BaseActivity {

    public RelativeLayout privacyLayout ;  //隐私政策
    public RelativeLayout agreementLayout;  //用户协议
    public RelativeLayout openSourceLayout; //开源地址
    public RelativeLayout registrationLayout; //注册号
    public RelativeLayout uploadLogsLayout;  //上传日志
    public TextView agreementWithDataText;
    /**
     * Counts logo taps. Only the third tap changes anything; later taps raise the count past 3 and
     * have no effect.
     */
    public int clickCount = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        ComToolBar comToolBar = findViewById(R.id.toolbar);
        // The toolbar's back arrow just closes the screen.
        comToolBar.setOnLeftClickListener(this::onBackClick);
        privacyLayout =(RelativeLayout)findViewById(R.id.rl_privacy);
        agreementLayout=(RelativeLayout)findViewById(R.id.rl_agreement);
        openSourceLayout=(RelativeLayout)findViewById(R.id.rl_open_source_access);
        registrationLayout = (RelativeLayout)findViewById(R.id.rl_registration_number);
        uploadLogsLayout = (RelativeLayout)findViewById(R.id.rl_upload_app_logs);
        agreementWithDataText = findViewById(R.id.tv_agreement_with_data);

        TextView versionTv = findViewById(R.id.tv_version);
        ImageView logoImg = findViewById(R.id.iv_logo);
        versionTv.setText(String.format("V%s", AppUtils.getAppVersionName()));
        // Passes the same version TextView so showVersionInfo can replace its text in place.
        logoImg.setOnClickListener(v -> showVersionInfo(versionTv,v));

        //隐藏注册
        if(!SystemInfoUtils.getSystemLocale().equals("zh_CN")){
            registrationLayout.setVisibility(View.GONE);
        }
        // The listener is attached here, but the row is only made visible by the third logo tap.
        uploadLogsLayout.setOnClickListener(this::openAppLogsUpload);
    }

    @Override
    public void onEvent() {
        // Uses fields bound in onInitView, so it depends on running after onInitView.
        privacyLayout.setOnClickListener(this::openPrivacyPolicy);
        // Returns -1 when no host_type has been stored.
        int host_type = MMKVUtils.getInt("host_type",-1);
        // Only 1 opens the user agreement. Any other value, including the -1 default, opens the
        // data policy and relabels the row to match.
        if(host_type == 1){
            agreementLayout.setOnClickListener(this::openUserAgreement);
        }else{
            agreementLayout.setOnClickListener(this::openDataPolicy);
            agreementWithDataText.setText(getResources().getString(R.string.data_policy));
        }
        openSourceLayout.setOnClickListener(this::openOpenSourceAccess);
    }

    @Override
    public BaseView getView() {
        return null;
    }



    private void onBackClick(View view){
        finish();
    }

    //隐私政策
    public final void openPrivacyPolicy(View v) {
        // The extras carry the page title, the page URL and the fixed-title flag. The URL is
        // resolved for the current context.
        ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.str_privacy_policy))
                .withString("p_webview_url", H5LinkUtil.Companion.privacyPolicyUrlFor(this))
                .withBoolean("p_h5_fixed_tit", true)
                .navigation();
    }
    //用户协议
    public final void openUserAgreement(View v) {
        ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.str_user_agreement))
                .withString("p_webview_url", H5LinkUtil.Companion.userAgreementUrlFor(this))
                .withBoolean("p_h5_fixed_tit", true)
                .navigation();
    }

    /**
     * 数据政策
     */
    public final void openDataPolicy(View v){
        ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.data_policy))
                .withString("p_webview_url", H5LinkUtil.Companion.dataPolicyUrlFor(this))
                .withBoolean("p_h5_fixed_tit", true)
                .navigation();
    }

    //开源
    public final void openOpenSourceAccess(View v){
        // Unlike the other pages, this URL takes no context, and an extra flag turns on a second
        // left icon.
        ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getResources().getString(R.string.open_source_access))
                .withString("p_webview_url", H5LinkUtil.Companion.openSourceUrl())
                .withBoolean("p_webview_show_left_second_icon", true)
                .withBoolean("p_h5_fixed_tit", true)
                .navigation();
    }

    /**
     * 连续点击三次，显示上传日志,并显示版本信息
     * @param versionTv
     * @param view
     */
    public final void showVersionInfo(TextView versionTv, View view) {
        clickCount ++;
        if(clickCount== 3){
            // The row becomes visible before the try block, so it still appears if building the
            // longer version string throws.
            uploadLogsLayout.setVisibility(View.VISIBLE);

            try {
                // Appends a constant build string, "Product" and the JNI version name. If
                // getJniVersionName throws, the label keeps its plain "V" text.
                versionTv.setText(String.format("V%s_%s_%s_%s",AppUtils.getAppVersionName(),
                        "202610301413","Product",Utils.getJniVersionName(this)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public final void openAppLogsUpload(View v){
         // Passes this activity as the navigation context.
         ARouter.getInstance().build("/my/activities/AppLogsUploadActivity").navigation(this);
    }

}
