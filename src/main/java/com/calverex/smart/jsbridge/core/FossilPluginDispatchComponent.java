/*
 * Checks that a JS bridge call may run and forwards it to a fossil-style JS component. The data
 * array holds the current page URL, the bridge message, a method signature and an optional prompt
 * URL. Both URLs must pass the JSB allowlist. The signature must equal the expected scheme plus a
 * colon. The message is then split into component name, method and query, and the call goes to the
 * registered component of that name if it is a fossil component.
 */
package com.calverex.smart.jsbridge.core;

import android.text.TextUtils;

import com.calverex.smart.jsbridge.R;
import com.calverex.smart.jsbridge.base.component.FossilJSComponent;
import com.calverex.smart.jsbridge.base.component.INativeComponent;
import com.calverex.smart.jsbridge.base.component.JSComponent;
import com.calverex.smart.jsbridge.runtime.HybridContext;
import com.calverex.smart.jsbridge.utils.JsbSecurityUtils;
import com.calverex.smart.jsbridge.utils.WebLog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FossilPluginDispatchComponent implements INativeComponent {
    private static final Pattern pattern = Pattern.compile("hybrid://(.+?):(.+?)/(.+?)(\\?(.*?))?");

    @Override
    public Object doAction(HybridContext hybridContext, int actionId, Object data) {
        // Any other action id gets null, so the caller can tell "not my action" apart from a TRUE
        // or FALSE verdict.
        if (actionId == R.id.plugin_dispatch_exe_action) {
            java.lang.Object[] objects = (java.lang.Object[]) data;
            // The first three entries are required; the prompt URL in the fourth slot is optional.
            if (objects.length < 3) {
                return Boolean.FALSE;
            }
            String url = (String) objects[0];
            String message = (String) objects[1];
            String methodSign = (String) objects[2];
            String promptUrl = null;
            if (objects.length > 3) {
                promptUrl = (String) objects[3];
            }

            if (!JsbSecurityUtils.isJsbAllowedUrl(url)) {
                WebLog.e("Fossil JSB blocked: URL not whitelisted. url=" + url + " message=" + message);
                return Boolean.FALSE;
            }
            // The prompt URL is checked only when one was supplied.
            if (!TextUtils.isEmpty(promptUrl) && !JsbSecurityUtils.isJsbAllowedUrl(promptUrl)) {
                WebLog.e("Fossil JSB blocked: prompt URL not whitelisted. currentUrl=" + url + " promptUrl=" + promptUrl + " message=" + message);
                return Boolean.FALSE;
            }
            String schemeObfx = "thing_hybrid".replace("hing", "y");
            // Any other signature returns FALSE without parsing the message.
            if ((schemeObfx + ":").equals(methodSign)) {
                String params = "";
                String method = "";
                String className = "";
                Matcher matcher = pattern.matcher(message);
                if (matcher.matches()) {
                    // This pattern always has five groups, so both checks hold whenever it
                    // matches.
                    if (matcher.groupCount() >= 5) {
                        params = matcher.group(5);
                    }
                    if (matcher.groupCount() >= 3) {
                        method = matcher.group(3);
                        className = matcher.group(1);
                    }

                    Map<String, JSComponent> components = hybridContext.getJSComponentManager().getAllComponent();
                    JSComponent component = components.get(className);
                    // Unknown names and non-fossil components are dropped without an error.
                    if (component != null && component.isFossil()) {
                        FossilJSComponent fossilJSComponent = (FossilJSComponent) component;
                        fossilJSComponent.execute(method, params);
                    }
                }

                // Once the signature matches, the result is TRUE even when the message failed to
                // match or no component ran.
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }

        }
        return null;
    }

    @Override
    public int getId() {
        return R.id.plugin_dispatch_component;
    }
}
