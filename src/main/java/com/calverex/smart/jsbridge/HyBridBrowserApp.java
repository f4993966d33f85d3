/*
 * Opens web pages for the "hybrid_browser" and "thingweb" routes and reacts to login and logout
 * events. route() looks up the target activity, lets addWebIntent settle the "Uri" value (falling
 * back to "url", then sanitizing or removing it), copies the bundle into the intent, and stops if
 * no URI is left. When outside URLs are closed, the type from ThingWebUtils decides among an
 * intercept screen, a blocking toast and the normal page. invokeEvent fetches the token, host
 * whitelist and cache host list after login, and clears the token on logout.
 */
package com.calverex.smart.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.jsbridge.base.webview.WebInterceptActivity;
import com.calverex.smart.jsbridge.base.webview.WebViewActivity;
import com.calverex.smart.jsbridge.business.BrowserBusiness;
import com.calverex.smart.jsbridge.data.WhiteListData;
import com.calverex.smart.jsbridge.jscomponent.util.TokenUtil;
import com.calverex.smart.jsbridge.utils.ThingWebUtils;
import com.calverex.smart.jsbridge.utils.UrlSafetyUtils;
import com.calverex.smart.jsbridge.utils.WebContainerHelper;
import com.calverex.smart.jsbridge.utils.WebLog;
import com.calverex.smart.jsbridge.utils.WhiteListDataManageUtils;
import com.calverex.smart.thingmodule_annotation.ThingRouter;
import com.calverex.smart.uispecs.component.toast.ThingToast;

import java.util.HashMap;
import java.util.Map;

@ThingRouter({"hybrid_browser", "thingweb"})
public class HyBridBrowserApp extends ModuleApp {

    // Route name to activity class; both names open WebViewActivity, and a name missing here makes
    // route() do nothing.
    private static Map<String, Class> activityMap = new HashMap<String, Class>();

    static {
        activityMap.put("hybrid_browser", WebViewActivity.class);
        activityMap.put("thingweb", WebViewActivity.class);
    }

    // Both registered routes are rewritten here.
    // Later steps read only the "Uri" key.
    private void addWebIntent(Context context, String url, Bundle bundle, Intent intent) {
        // With a null bundle or an unknown route nothing is rewritten, and the NEW_TASK flag is
        // not added either.
        if (bundle != null && activityMap.containsKey(url)) {
            String rawUri = bundle.getString("Uri");
            // "url" is read only when "Uri" is empty, and is copied into "Uri" so the rest of the
            // code reads a single key.
            if (TextUtils.isEmpty(rawUri)) {
                rawUri = bundle.getString("url");
                bundle.putString("Uri", rawUri);
            }
            String safeUri = UrlSafetyUtils.sanitizeWebTargetUrl(rawUri);
            // A null result for a non-empty raw value means the URL was rejected; removing both
            // keys makes route() stop at its empty-URI check.
            if (safeUri == null && !TextUtils.isEmpty(rawUri)) {
                WebLog.i("HyBridBrowserApp blocked illegal route url");
                bundle.remove("Uri");
                bundle.remove("url");
            } else if (safeUri != null) {
                bundle.putString("Uri", safeUri);
            }
            // Starting an activity from a non-Activity context, such as an application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }

    @Override
    public void invokeEvent(String event, Bundle bundle) {
        if (TextUtils.equals(event, "global_user_event")) {
            // getBoolean returns false when "login" is absent, so such an event is handled as a
            // logout and clears the token.
            boolean isLogin = bundle.getBoolean("login");
            if (isLogin) {
                // The three requests are independent and have no ordering; each failure is
                // ignored, so previously stored values stay in place.
                BrowserBusiness business = new BrowserBusiness();
                business.getToken(new Business.ResultListener<JSONObject>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, JSONObject jsonObject, String apiName) {

                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, JSONObject json, String apiName) {
                        if (json != null) {
                            String token = json.getString("token");
                            // An empty token is not saved, which keeps any token stored earlier.
                            if (!TextUtils.isEmpty(token)) {
                                TokenUtil.saveToken(token);
                            }
                        }
                    }
                });
                business.getHostWhiteList(new Business.ResultListener<WhiteListData>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, WhiteListData whiteListData, String apiName) {

                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, WhiteListData whiteListData, String apiName) {
                        WhiteListDataManageUtils.updateWhiteListData(whiteListData);
                    }
                });

                business.getCacheHostList(new Business.ResultListener<String>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, String cacheUrlList, String apiName) {

                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, String cacheUrlList, String apiName) {
                        PreferencesUtil.set("web_cache_list", cacheUrlList);
                    }
                });
            } else {
                TokenUtil.clean();
            }
        }
    }

    @Override
    public void route(Context context, String url, Bundle bundle, int requestCode) {
        Class cls = activityMap.get(url);

        if (null != cls) {
            Intent webIntent = new Intent(context, cls);
            addWebIntent(context, url, bundle, webIntent);
            // Extras are copied after addWebIntent, so the intent carries the sanitized "Uri" or
            // no URI at all.
            webIntent.putExtras(bundle);

            String uri = webIntent.getStringExtra("Uri");
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            
            // 外链拦截进行跳转
            WebContainerHelper.statOpenWebAct(context, webIntent);
            if (WebContainerHelper.isUrlOutsideClosed()) {
                // Only the second element of the returned pair is used; 2 selects the intercept
                // screen, 1 blocks, and any other value opens the page normally.
                int safeWebTagType = ThingWebUtils.isSafeUrlWithType(uri).second;
                WebContainerHelper.statOpenOutSideWebAct(context, webIntent.getStringExtra("Uri"), safeWebTagType);
                if (safeWebTagType == 2) {
                    // The replacement intent carries only "interceptUrl", so the other bundle
                    // extras do not reach the intercept screen.
                    webIntent = new Intent(context, WebInterceptActivity.class);
                    webIntent.putExtra("interceptUrl", uri);
                    if (!(context instanceof Activity)) {
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else if (safeWebTagType == 1) {
                    // Type 1 only shows a toast, so no activity is started and no transition runs.
                    ThingToast.show(context, context.getString(R.string.thing_web_url_intercept_black_list_tip));
                    return;
                }
            }


            // A result is requested only for a positive requestCode with an Activity context;
            // otherwise the page is started without one.
            if (requestCode > 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(webIntent, requestCode);
            } else {
                context.startActivity(webIntent);
            }
            // The slide-up animation applies only when the caller is an Activity and asked for
            // "bottom_to_top".
            if ("bottom_to_top".equals(bundle.getString("transition_type")) && context instanceof Activity) {
                ((Activity) context).overridePendingTransition(com.calverex.smart.base.R.anim.slide_bottom_to_top, com.calverex.smart.base.R.anim.slide_none_medium_time);
            }
        }
    }
}
