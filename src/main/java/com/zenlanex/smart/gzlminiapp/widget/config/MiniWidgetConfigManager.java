package com.zenlanex.smart.gzlminiapp.widget.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.zenlanex.smart.gzlminiapp.widget.bean.MiniWidgetConfig;
import com.zenlanex.smart.gzlminiapp.widget.bean.MiniWidgetShowConfig;

import java.io.File;

/**
 * The configs of mini widgets: the widget config of a downloaded widget package (its
 * app-config.json: entry page and page sizes), and how widget views show while they load, from
 * the config centre.
 */
public final class MiniWidgetConfigManager {
    private static final String TAG = "MiniWidgetConfigManager";
    private static final String WIDGET_CONFIG = "app-config.json";
    private static final String CONFIG_PATH = "crossPlatform:miniapp";
    private static final String CONFIG_KEY = "widgetConfig";

    private MiniWidgetConfigManager() {
    }

    /** The widget config of the widget package of the app info, or null when it is missing or not a config. */
    @Nullable
    public static MiniWidgetConfig parseWidgetConfigJson(@Nullable MiniAppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        String path = GZLSandboxMiniApp.getInstance().getMiniWidgetResourceDir(appInfo) + File.separator + WIDGET_CONFIG;
        String content = GZLFileUtils.INSTANCE.readFileToString(path);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return JSON.parseObject(content, MiniWidgetConfig.class);
        } catch (Exception e) {
            GZLLog.e(TAG, "parseWidgetConfigJson " + e);
            return null;
        }
    }

    /** How widget views show while they load; the defaults where the config centre gives nothing. */
    @NonNull
    public static MiniWidgetShowConfig getShowConfig() {
        String json = GZLWrapper.INSTANCE.getConfigCenterJson(CONFIG_PATH, CONFIG_KEY);
        if (!TextUtils.isEmpty(json)) {
            try {
                MiniWidgetShowConfig config = JSON.parseObject(json, MiniWidgetShowConfig.class);
                if (config != null) {
                    return config;
                }
            } catch (Exception e) {
                GZLLog.e(TAG, "getShowConfig " + e);
            }
        }
        return new MiniWidgetShowConfig();
    }
}
