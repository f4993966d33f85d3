/*
 * Sets up the application when its process is created: routing first, then the third-party SDKs
 * only if the stored privacy consent flag is true, then the Bluetooth stacks, the context helper,
 * the app locale and toast styling, and finally an activity counter that tracks foreground and
 * background switches. Consent defaults to granted on the google_play channel and to refused on
 * every other channel. BLE and language setup run only in the main process, while the other steps
 * run in every process that creates this Application.
 */
package com.valvodex.intelligent.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.application.BaseApplication;
import com.base.valvodex.map.MapInitUtils;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.net.http.NetWorkHeaderParamUtils;
import com.base.valvodex.utils.ContextUtil;
import com.base.baseus.utils.FixFoucusViewLeakUtil;
import com.base.baseus.utils.LanguageUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.module_common.manager.LanguageManager;
import com.base.module_common.util.ToastInterceptor;
import com.valvodex.ble.manager.Ble;
import com.valvodex.carrecordsdk.SdkManager;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt;
import com.valvodex.intelligent.R;
import com.valvodex.model.event.AppStateSwitchEvent;
import com.blankj.utilcode.util.ProcessUtils;
import com.hjq.toast.ToastUtils;
import com.hyphenate.helpdesk.easeui.cec.DemoHelper;
import com.orhanobut.logger.Logger;
import com.ralbenia.intelligent.view.manager.TuyaManager;
import com.ralbenia.intelligent.view.manager.XiMaManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.zenlanex.smart.gzlminiapp.miniapp.GZLMiniAppSDK;
import com.zenlanex.smart.gzlminiapp.smart.adapter.MiniAppHostConfig;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends BaseApplication {

    /**
     * Set to false in onCreate and passed to the crash reporter as its debug flag.
     */
    private boolean isDebugMode;

    /**
     * Activities started but not yet stopped; 0 means none is visible.
     */
    private int activityCount = 0;
    /**
     * Holds what the last stopped activity reported, so a stop and restart caused by rotation or
     * another configuration change is not counted as leaving and returning.
     */
    private boolean isChangingConfigurations = false;

    private void initBle() {
        // Each process of the app creates its own Application and runs onCreate, so this check
        // keeps BLE setup to the main process.
        if (ProcessUtils.isMainProcess()) {
            Ble.getInstance().init(this);
        }
    }

    private void initLanguage() {
        if (ProcessUtils.isMainProcess()) {
            Log.e("language_system", LanguageUtils.getSystemLanguage() + "---" + LanguageUtils.getSystemCountry());
            // A locale already applied inside the app wins. Otherwise the system locale is mapped
            // to one of the listed locales in order, falling back to English, and only that mapped
            // result is saved through LanguageManager. For example, a system locale of ja-JP that
            // is not simplified Chinese yields Locale.JAPAN.
            Locale appCurrentLocale = com.blankj.utilcode.util.LanguageUtils.getAppliedLanguage();
            Configuration configuration = getResources().getConfiguration();
            if (appCurrentLocale != null) {
                Log.e("language_local", appCurrentLocale.getLanguage());
                configuration.locale = appCurrentLocale;
            } else {
                if (LanguageUtils.isSimplifiedChinese()) {
                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                } else if (LanguageUtils.isSystemLocale("ja", "JP")) {
                    configuration.locale = Locale.JAPAN;
                } else if (LanguageUtils.isSystemLocale("ru", "RU")) {
                    configuration.locale = new Locale("ru", "RU");
                } else if (LanguageUtils.isSystemLocale("ko", "KR")) {
                    configuration.locale = Locale.KOREA;
                } else if (LanguageUtils.isSystemLocale("zh", "HK")) { //香港
                    configuration.locale = new Locale("zh", "HK");
                } else if (LanguageUtils.isSystemLocale("zh", "MO")) { //澳门
                    configuration.locale = new Locale("zh", "MO");
                } else if (LanguageUtils.isSystemLocale("zh", "TW")) { //台湾
                    configuration.locale = new Locale("zh", "TW");
                } else if (LanguageUtils.isSystemLocale("de", "DE")) {//德国
                    configuration.locale = Locale.GERMANY;
                } else if (LanguageUtils.isSystemLocale("pl", "PL")) {//波兰
                    configuration.locale = new Locale("pl", "PL");
                } else if (LanguageUtils.isSystemLocale("es", "ES")) {//西班牙
                    configuration.locale = new Locale("es", "ES");
                } else if (LanguageUtils.isSystemLocale("th", "TH")) {//泰国
                    configuration.locale = new Locale("th", "TH");
                } else if (LanguageUtils.isSystemLocale("fr", "FR")) { //法国
                    configuration.locale = new Locale("fr", "FR");
                } else if (LanguageUtils.isSystemLocale("it", "IT")) { //意大利
                    configuration.locale = new Locale("it", "IT");
                } else if (LanguageUtils.isSystemLocale("pt", "PT")) { //葡萄牙
                    configuration.locale = new Locale("pt", "PT");
                } else {
                    configuration.locale = Locale.ENGLISH;
                }
                LanguageManager.INSTANCE.saveLocale(configuration.locale);
            }
            // Only the language code is stored under cur_language_type, e.g. "en" for
            // Locale.ENGLISH.
            if (!TextUtils.isEmpty(configuration.locale.getLanguage())) {
                MMKVUtils.putString("cur_language_type", configuration.locale.getLanguage());
            }
            // setLocale re-applies the chosen locale through the current API, which also sets the
            // layout direction from it.
            configuration.setLocale(configuration.locale);
            getApplicationContext().createConfigurationContext(configuration);
        }
    }

    private void initToast() {
        ToastUtils.setInterceptor(new ToastInterceptor());
        ToastUtils.init(this);
        ToastUtils.setView(R.layout.toast_custom_view);
        ToastUtils.setGravity(Gravity.CENTER);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isDebugMode = false;

        initRouter();

        boolean isUserAgreedPrivacy;
        // A stored privacy_user_switch value always decides. Only a missing value falls back to
        // the channel default, agreed on google_play and not agreed elsewhere.
        if ("google_play".equals(NetWorkHeaderParamUtils.getChannel())) {
            isUserAgreedPrivacy = MMKVUtils.getBoolean("privacy_user_switch", true);
        } else {
            isUserAgreedPrivacy = MMKVUtils.getBoolean("privacy_user_switch", false);
        }
        if (isUserAgreedPrivacy) {
            initThirdPartySdks();
        }

        FixFoucusViewLeakUtil.fixFocusedViewLeak(this);

        initBle();

        initBluetooth();

        ContextUtil.init(this);

        initLanguage();

        initToast();

        initReserved();

        registerLifecycleCallbacks();
    }

    public void initThirdPartySdks() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", isDebugMode);

        initMap();

        // 初始化环信sdk
        DemoHelper.getInstance().init(this);

        XiMaManager.INSTANCE.initBusinessSdk(this);

        // The device SDK's bundles register their services first; the mini-app container reads them.
        TuyaManager.INSTANCE.init(this);
        GZLMiniAppSDK.init(MiniAppHostConfig.create(this));

        SdkManager.Companion.initSdk(this);

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    private void initRouter() {
        ARouter.init(this);
    }

    private void initMap() {
        MapInitUtils.Companion.init(this);
    }

    private void initReserved() {

    }

    private void initBluetooth() {
        ClassBt.getInstance().init(this);
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Opening a second activity starts it before the first one stops, so the count
                // goes 1 to 2 to 1 and no switch is reported. Pressing Home stops the last
                // activity, the count reaches 0, and the app is flagged as in the background.
                activityCount++;
                // Only the 0-to-1 step counts as returning to the front. After a rotation the stop
                // recorded isChangingConfigurations as true, so the recreated activity's start
                // posts no AppStateSwitchEvent.
                if (activityCount == 1 && !isChangingConfigurations) {
                    Logger.d("back to front");
                    EventBus.getDefault().post(new AppStateSwitchEvent(false));
                    PublicDeviceInfoModule.getInstance().isInBackground = false;
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Read before the decrement so the check below knows whether this stop belongs to
                // a configuration change. Going to the background only sets the flag and posts no
                // event.
                isChangingConfigurations = activity.isChangingConfigurations();
                activityCount--;
                if (activityCount == 0 && !isChangingConfigurations) {
                    Logger.d("front to back");
                    PublicDeviceInfoModule.getInstance().isInBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }
}
