/*
 * Shows the settings screen: a list of setting rows, customer contact lines chosen by server
 * region, and a sign-out button shown only to logged-in, non-visitor users. onInitView injects the
 * account service, builds the rows through buildSettingItems and sends row taps to onItemClick,
 * which picks a destination page by each row's tag. Sign-out goes through a confirm popup.
 * onLogoutConfirmed then stops the Bluetooth service, and logout calls the account service, resets
 * local login state and opens the login page.
 */
package com.valvodex.my.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.base.baseus.utils.LanguageUtils;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.baseus.utils.Utils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.baseus.widget.bar.ComToolBar;
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow;
import com.base.valvodex.widget.popwindow.newui.PopWindowPar;
import com.base.valvodex.widget.popwindow.newui.PopWindowType;
import com.base.module_common.manager.LanguageManager;
import com.base.module_common.service.BleService;
import com.base.module_common.util.H5LinkUtil;
import com.valvodex.model.LoginBean;
import com.valvodex.model.event.LoginOutEvent;
import com.valvodex.model.my.MySettingBean;
import com.valvodex.my.R;
import com.valvodex.my.view.adapter.MySettingAdapter;
import com.blankj.utilcode.util.RegexUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundTextView;
import com.lxj.xpopup.core.BasePopupView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/my/activities/MySettingActivity", name = "设置页面")
public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView deviceList;
    public RoundTextView signOutButton;
    public TextView customerEmail, customerPhone;

    /**
     * Set by ARouter.inject in onInitView and null before that call.
     */
    @Autowired
    AccountServices mAccountServices;

    public MySettingAdapter settingAdapter;
    /**
     * Holds the same list the adapter shows, so onItemClick can read a tapped row's tag by
     * position. buildSettingItems sets it.
     */
    public List settingItems;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_setting;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Must run first, because logout uses mAccountServices and only the injector sets it.
        ARouter.getInstance().inject(this);
        ((ComToolBar) findViewById(R.id.toolbar)).setBackClickListener(this::onBackClick);
        deviceList = findViewById(R.id.rv_devices);
        signOutButton = findViewById(R.id.rtv_sign_out);
        customerEmail = findViewById(R.id.customer_email);
        customerPhone = findViewById(R.id.customer_phone);

        // Default contact email. The China-server branch swaps it and also reveals the phone line.
        String email = "care@support.example";
        if (LanguageUtils.isChinaServer()) {
            customerPhone.setVisibility(View.VISIBLE);
            email = "service@support.example";
        } else {
            customerPhone.setVisibility(View.GONE);
        }
        customerEmail.setText(String.format(getResources().getString(R.string.customer_email), email));
        // The phone text is filled in on both branches, even while the view is hidden.
        customerPhone.setText(String.format(getResources().getString(R.string.customer_phone), "400-000-0000"));

        // buildSettingItems also stores the list in settingItems, which onItemClick indexes by
        // position.
        settingAdapter = new MySettingAdapter(buildSettingItems());

        deviceList.setAdapter(settingAdapter);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        settingAdapter.setOnItemClickListener(this::onItemClick);
        signOutButton.setOnClickListener(this);
    }

    @Override
    public void onEvent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so coming back after logging in or out updates the button. A
        // visitor login is treated as signed out here.
        signOutButton.setVisibility(UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin() ? View.VISIBLE : View.GONE);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void logout() {
        LoginBean loginBean = UserLoginData.getLoginInfo();
        if (loginBean != null && loginBean.getAccountInfo() != null) {
            // The stat event is sent only when account info exists. The logout request goes ahead
            // either way.
            StatSDKWrapper.init(getApplicationContext()).logEvent("logout", loginBean.getAccountInfo().getAccount());
        }
        showDialog();
        mAccountServices.logout()
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean emptyBean) {
                        dismissDialog();
                        toastShow(R.string.sign_out_success);
                        signOutButton.setVisibility(View.GONE);
                        // Listeners for LoginOutEvent on the default EventBus are notified before
                        // local login data is cleared.
                        EventBus.getDefault().post(new LoginOutEvent());
                        //清除本地缓存的登录用户信息
                        if (UserLoginData.isCommonLogin()) {
                            // Stored login data is cleared only for common logins. The login mode
                            // is reset on the next line in every case.
                            UserLoginData.clearLoginData();
                        }
                        UserLoginData.switchLoginMode("");
                        //跳转到登录页面
                        ARouter.getInstance()
                                .build("/my/activities/LoginStepOneNewActivity")
                                .navigation();
                        // Finishing after navigation removes settings from the back stack, so Back
                        // from the login page does not return here.
                        finish();
                    }

                    @Override
                    public void onError(ResponseThrowable throwable) {
                        dismissDialog();
                        toastShow(throwable.getErrorMsg());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rtv_sign_out) {
            //退出登录
            new ValvoDexNewUIPopWindow(this, new PopWindowType.FullContentBtnPopWindow(getString(R.string.is_logout), "",
                    getString(R.string.str_cancel),
                    getString(R.string.str_sure),
                    basePopupView -> {
                        basePopupView.dismiss();
                        return null;
                    }, this::onLogoutConfirmed, new PopWindowPar(17, false, false), null, null, null)).showPopWindow();
        }
    }

    /**
     * Returns null as the Kotlin Unit result the popup callback type expects. The Bluetooth
     * service stops before the request is sent, so it stays stopped even if logout fails.
     */
    public final Unit onLogoutConfirmed(BasePopupView basePopupView) {
        //退出登录时停止蓝牙服务
        BleService.stop(getApplicationContext());
        logout();
        basePopupView.dismiss();
        return null;
    }

    /**
     * Builds five rows, each with a title, subtitle, value and tag. The tag, not the position,
     * decides what a tap does. The order here is the display order: account safety, language,
     * area, protection, push.
     */
    public final List buildSettingItems() {
        settingItems = new ArrayList<MySettingBean>();
        settingItems.add(new MySettingBean(
                getString(R.string.account_safe_tit),
                "",
                "",
                0));
        settingItems.add(new MySettingBean(
                getString(R.string.str_language_switch),
                "",
                getCurrentLanguageName(),
                6));
        settingItems.add(new MySettingBean(
                getString(R.string.area_tit),
                "",
                getAreaName(),
                1));
        // The protection and push rows show whatever string MMKV holds under their keys.
        settingItems.add(new MySettingBean(
                getString(R.string.str_protect_tit),
                getString(R.string.str_protect_sub),
                MMKVUtils.getString("app_protect"),
                3));
        settingItems.add(new MySettingBean(
                getString(R.string.str_push_manager_tit),
                getString(R.string.str_push_manager_content),
                MMKVUtils.getString("push_open"),
                4));
        return settingItems;
    }

    /**
     * 中国地区显示中国大陆，英文返回空，其余按地区码显示其他地区或欧洲地区
     */
    public final String getAreaName() {
        // Example: on a non-China server with a non-English language, region 5 gives the Europe
        // string. Region 3 matches neither case and returns the empty areaName.
        String areaName = "";
        boolean isChina = LanguageUtils.isChinaServer();
        if (isChina) {
            areaName = getString(R.string.china_mainland);
            return areaName;
        }
        boolean isEnglish = LanguageUtils.isEnglish();
        if (isEnglish) {
            return areaName;
        }
        int areaCode = LanguageUtils.getRegion();
        if (areaCode == 4) {
            areaName = getString(R.string.other_area);
        } else if (areaCode == 5) {
            areaName = getString(R.string.europe_region);
        }
        return areaName;
    }

    public final String getCurrentLanguageName() {
        // When a language code is present, LanguageManager looks up that language's
        // self-translated name in the full language list. A null or empty code falls back to the
        // Simplified Chinese label.
        String languageTag = LanguageUtils.getLanguageCode();
        if (!TextUtils.isEmpty(languageTag)) {
            LanguageManager instance = LanguageManager.INSTANCE;
            return instance.getSelfTranslatedName(languageTag, instance.buildLanguageList());
        }
        return "简体中文";
    }

    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Ignores taps that arrive before buildSettingItems has run or when there are no rows.
        if (settingItems == null || settingItems.isEmpty()) {
            return;
        }
        int itemTag = ((MySettingBean) settingItems.get(position)).getTag();
        // Tags with no case here, such as 3 and 4 for the protection and push rows, do nothing on
        // tap.
        switch (itemTag) {
            case 0://账号安全
                // Stays empty when there is no login info or account info, which makes
                // isPhoneLogin false.
                String account = "";
                if (UserLoginData.getLoginInfo() != null && UserLoginData.getLoginInfo().getAccountInfo() != null) {
                    account = UserLoginData.getLoginInfo().getAccountInfo().getAccount();
                }
                // An account counts as a phone login only if it is non-empty, is not an email and
                // is exactly 11 characters long. For example, a 10-digit account goes to
                // AccountSafeActivity even on a China server.
                boolean isPhoneLogin = !TextUtils.isEmpty(account) && !RegexUtils.isEmail(account) && account.length() == 11;
                //中国大陆地区使用短信验证码登录，其他地区和境外用户使用邮箱登录
                if (LanguageUtils.isChinaServer() && isPhoneLogin) {
                    ARouter.getInstance()
                            .build("/my/activities/ChinaAccountSafeActivity")
                            .navigation();
                } else {
                    ARouter.getInstance()
                            .build("/my/activities/AccountSafeActivity")
                            .navigation();
                }
                break;
            case 1://地区
                ARouter.getInstance()
                        .build("/my/activities/CountryRegionActivity")
                        .navigation();
                break;
            case 6:
                ARouter.getInstance()
                        .build("/my/activities/LanguageSwitchActivity")
                        .navigation();
                break;
            // Opens the web view with a fixed title and the open-source URL from H5LinkUtil.
            case 2://开源库
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                        .withString("p_webview_tit", getResources().getString(R.string.open_source_access)).//开源库
                        withString("p_webview_url", H5LinkUtil.Companion.openSourceUrl()).//打开开源库
                        withBoolean("p_webview_show_left_second_icon", true).
                        withBoolean("p_h5_fixed_tit", true).
                        navigation();
                break;
        }
    }
}
