/*
 * Runs one-time app start-up work on the IntentService worker thread when it receives the INIT
 * action. onHandleIntent first sets up ContextUtil and then reads the stored privacy switch. Only
 * when that switch is on does it start crash reporting, and initCrashReport then starts the map
 * SDK. After that, onHandleIntent always patches the focused-view leak, initializes BLE and
 * applies the app locale. crashDebugEnabled is reset to false in onHandleIntent, before
 * initCrashReport reads it.
 */
package com.valvodex.intelligent.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.base.baseus.base.application.BaseApplication;
import com.base.valvodex.map.MapInitUtils;
import com.base.baseus.net.http.NetWorkHeaderParamUtils;
import com.base.valvodex.utils.ContextUtil;
import com.base.baseus.utils.FixFoucusViewLeakUtil;
import com.base.baseus.utils.LanguageUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.app.MyApplication;
import com.blankj.utilcode.util.ProcessUtils;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

public class BaseIntentService extends IntentService {

    /**
     * Debug flag handed to CrashReport; onHandleIntent sets it to false just before
     * initCrashReport can read it.
     */
    private boolean crashDebugEnabled;

    public BaseIntentService() {
        // IntentService uses this string as the name of the worker thread that runs
        // onHandleIntent.
        super("InitIntentService");
    }

    private void initMap() {
        MapInitUtils.Companion.init(BaseApplication.getInstance());
    }

    private void initBle() {
        // The cast requires the application object to be a MyApplication; any other type throws
        // ClassCastException.
        Ble.getInstance().init((MyApplication) BaseApplication.getInstance());
    }

    private void applyLocale() {
        // Only the main process changes its resources; other processes keep their current
        // configuration.
        if (ProcessUtils.isMainProcess()) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Chinese is checked before Japanese, and any other language falls back to English.
            if (LanguageUtils.isChinese()) {
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
            } else if (LanguageUtils.isJapanese()) {
                configuration.locale = Locale.JAPAN;
            } else {
                configuration.locale = Locale.ENGLISH;
            }
            // From N onward the locale is set through setLocale. Every version updates the
            // resources in place with the current display metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(configuration.locale);
            }
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    /**
     * The map SDK is started here rather than in onHandleIntent, so it comes up only when the
     * privacy switch allows crash reporting.
     */
    public void initCrashReport() {
        CrashReport.initCrashReport((MyApplication) BaseApplication.getInstance(),
                "YOUR_BUGLY_APP_ID",
                crashDebugEnabled);
        initMap();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        // Any action other than this exact string makes the call a no-op.
        if (!"com.valvodex.intelligent.action.INIT".equals(action)) {
            return;
        }

        Logger.d("intent_service_start");
        ContextUtil.init((MyApplication) BaseApplication.getInstance());
        crashDebugEnabled = false;
        boolean privacyUserSwitch;
        // The default applies only when no value is stored: google_play builds default to on, and
        // every other channel defaults to off, which skips crash reporting and the map SDK.
        if ("google_play".equals(NetWorkHeaderParamUtils.getChannel())) {
            privacyUserSwitch = MMKVUtils.getBoolean("privacy_user_switch", true);
        } else {
            privacyUserSwitch = MMKVUtils.getBoolean("privacy_user_switch",false);
        }
        if (privacyUserSwitch) {
            initCrashReport();
        }
        // These three steps run whatever the privacy switch says, and the locale is applied last.
        FixFoucusViewLeakUtil.fixFocusedViewLeak((MyApplication) BaseApplication.getInstance());
        initBle();
        applyLocale();
    }

}
