/*
 * Provides utility lookups for mini apps. Color tokens are resolved through GZLColorUtil, a debug
 * control flag is read from GZLDebugUtil, and per-app settings come from the MiniApp that
 * GZLMiniAppManager returns for an app id and version. Integer type codes select the behaviour in
 * each switch, and only code 0 is handled. Any other code gets the method's default result or no
 * action.
 */
package com.zenlanex.smart.gzlminiapp.core.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.utils.AbsMiniAppUtilService;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLColorUtil;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.util.List;
import java.util.Map;

@ThingService("com.zenlanex.smart.gzlminiapp.core.api.utils.AbsMiniAppUtilService")
public class MiniAppUtilServiceImpl extends AbsMiniAppUtilService {
    @Override
    public String getGZLColorHexString(String colorKey) {
        // Delegates with an empty token prefix and leaves GZLColorUtil to decide how the prefix
        // and key combine.
        return GZLColorUtil.parseColor("", colorKey);
    }

    @Override
    public String getGZLColorHexString(String tokenPrefix, String colorKey) {
        return GZLColorUtil.parseColor(tokenPrefix, colorKey);
    }

    @Override
    public boolean getMiniAppControlStatus(int controllerType) {
        // Controller type 0 reports GZLDebugUtil.isIDEDebug, and every other type returns false.
        switch (controllerType) {
            case 0:
                return GZLDebugUtil.isIDEDebug;
            default:
                return false;
        }
    }

    @Override
    public List<String> getMiniAppDomainOrApiWhiteList(@NonNull String appId,
                                                       @Nullable String miniAppVersion,
                                                       int settingsType) {
        // For settings type 0 the list comes from the app info's auth control object. A missing
        // mini app, info or auth control falls out of the switch to the null return, as does any
        // other settings type.
        switch (settingsType) {
            case 0:
                MiniApp miniApp = GZLMiniAppManager.getInstance().getMiniApp(appId, miniAppVersion);
                if (miniApp != null
                        && miniApp.getMiniAppInfo() != null
                        && miniApp.getMiniAppInfo().getAuthControlVO() != null) {
                    return miniApp.getMiniAppInfo().getAuthControlVO().getLegalWebviewDomainNameList();
                }
        }
        return null;
    }

    @Override
    public void trackMiniAppEventByType(@NonNull String appId,
                                        @Nullable String miniAppVersion,
                                        int type,
                                        Map<String, Object> trackProps) {
        // Type 0 looks up the mini app and reads the "domain" entry from trackProps. That entry is
        // cast to String, so a value of another type throws ClassCastException; a null trackProps
        // leaves domain empty.
        switch (type) {
            case 0:
                MiniApp miniApp = GZLMiniAppManager.getInstance().getMiniApp(appId, miniAppVersion);
                if (miniApp != null) {
                    miniApp.getMiniAppInfo();
                }
                String domain = "";
                if (trackProps != null) {
                    domain = (String) trackProps.get("domain");
                }
        }
    }
}
