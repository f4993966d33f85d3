/*
 * A DWebView subclass that sets itself up once, during construction. It turns remote contents
 * debugging on or off from GlobalConfig.DEBUG, enables multiple-window support and fixes text zoom
 * at 100 percent. Its user agent is built by appending a formatted app string and any extra agents
 * from WebContainerService to the system default. If that service is found and supplies a
 * JsBridgeWhitelistChecker, the checker is installed on the bridge.
 */
package com.calverex.smart.jsbridge.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.base_web.R;
import com.calverex.smart.jsbridge.dsbridge.DWebView;
import com.calverex.smart.webcontainer_api.JsBridgeWhitelistChecker;
import com.calverex.smart.webcontainer_api.WebContainerService;
import com.calverex.stencil.app.GlobalConfig;

import java.util.List;

public class ThingWebview extends DWebView {
    private final Context mContext;

    public ThingWebview(Context context) {
        this(context, null);
    }

    public ThingWebview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Must be set before initV, because initV reads mContext when it builds the user agent.
        this.mContext = context;
        initV();
    }

    private String getCustomUserAgent(Context context) {
        int version = Build.VERSION.SDK_INT;
        String appName = "";
        String osString = version + "";
        try {
            // Looks up this app's own versionName; if the lookup fails, appName stays "" and the
            // user agent is still built.
            appName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        // The two "1.0.0" arguments fill fixed slots in the string resource's format.
        return context.getString(R.string.thingHybridContainer_ua, appName, "1.0.0", "1.0.0", osString);
    }

    private void initV() {
        // setWebContentsDebuggingEnabled is a static WebView setting, so it applies to every
        // WebView in the process, not just this one.
        setWebContentsDebuggingEnabled(GlobalConfig.DEBUG);
        String defaultUserAgent = getSettings().getUserAgentString();
        getSettings().setSupportMultipleWindows(true);
        WebContainerService service = (WebContainerService) MicroContext.getServiceManager()
                .findServiceByInterface("com.calverex.smart.webcontainer_api.WebContainerService");
        String userAgent = "";
        if (service != null) {
            List<String> userAgents = service.getUserAgents();
            if (userAgents != null && userAgents.size() > 0) {
                for (String agent : userAgents) {
                    // Each agent gets a leading space, so ["A","B"] becomes " A B" and joins
                    // directly after the custom part.
                    userAgent += " " + agent;
                }
            }
        }
        getSettings().setUserAgentString(defaultUserAgent
                + " " + getCustomUserAgent(this.mContext) + userAgent);
        getSettings().setTextZoom(100);
        // Without the service, no checker is installed and the bridge keeps its own default.
        if (service != null) {
            JsBridgeWhitelistChecker checker = service.getJsBridgeWhitelistChecker();
            if (checker != null) {
                setJsBridgeWhitelistChecker(checker);
            }
        }
    }
}
