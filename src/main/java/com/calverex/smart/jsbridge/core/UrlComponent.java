/*
 * Decides how the web container treats navigations and requests. WeChat, Alipay, app-router, tel:,
 * http(s) and intent: URLs are each handled, and other schemes fall back to a generic VIEW intent.
 * https hosts are checked against the current whitelist data. Some matched hosts are reloaded
 * through the webview component with a random marker query parameter. That same marker lets
 * updateOldUrl skip recording such reloads as the old URL. Callers reach everything through
 * doAction by action id.
 */
package com.calverex.smart.jsbridge.core;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.jsbridge.R;
import com.calverex.smart.jsbridge.base.component.INativeComponent;
import com.calverex.smart.jsbridge.base.webview.WebInterceptActivity;
import com.calverex.smart.jsbridge.runtime.HybridContext;
import com.calverex.smart.jsbridge.utils.ThingWebUtils;
import com.calverex.smart.jsbridge.utils.UrlMatchUtils;
import com.calverex.smart.jsbridge.utils.UrlUtil;
import com.calverex.smart.jsbridge.utils.WebContainerHelper;
import com.calverex.smart.jsbridge.utils.WhiteListDataManageUtils;
import com.calverex.smart.utils.ToastUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Random;

public class UrlComponent implements INativeComponent {

    /**
     * Created lazily and kept for the component's lifetime, so the marker appended in
     * maybeInterceptHead and the one checked in updateOldUrl are always the same pair.
     */
    private RandomKeyValue mRandomKey;

    /**
     * Returns true once some activity or market search was started. It returns false when nothing
     * could be launched, including when parsing or launching throws.
     */
    private boolean handleIntentScheme(HybridContext hybridContext, String url) {
        try {
            // Check if this is an intent URI
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

            // On API 30 and above no PackageManager lookup is made. The intent's data string is
            // opened directly, and the market search is the fallback when that launch throws.
            if (Build.VERSION.SDK_INT >= 30) {
                // With no data string there is nothing to open, so only a market search by package
                // is tried. That gives false if the intent names no package.
                if (intent.getDataString() == null) {
                    return searchInMarket(hybridContext, intent.getPackage());
                }
                Intent jumpToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));
                jumpToMarket.addCategory("android.intent.category.BROWSABLE");
                jumpToMarket.addFlags(0);
                try {
                    hybridContext.startActivity(jumpToMarket);
                    return true;
                } catch (Exception e) {
                    if (searchInMarket(hybridContext, intent.getPackage())) {
                        return true;
                    }
                }
            } else {
                // Try to find actual activity for intent
                ResolveInfo info = hybridContext.getPackageManager().resolveActivity(intent, 0);
                if (info != null) {

                    // The activity that is started views the intent's data string; it is not the
                    // parsed intent itself.
                    Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));


                    hybridContext.startActivity(dialIntent);
                    return true;
                } else {

                    // No installed app was able to handle the intent.
                    if (searchInMarket(hybridContext, intent.getPackage())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            L.e("hybird", e.getMessage());
        }
        return false;
    }

    /**
     * A URL without a scheme is rejected without consulting the router.
     */
    private static boolean isSchemeSupported(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && UrlRouter.isSchemeSupport(scheme);
    }

    /**
     * Does nothing unless outside URLs are closed. Type 1 blocks the URL with a toast. Type 2
     * hands it to WebInterceptActivity. Any other type lets the caller continue.
     */
    private boolean maybeInterceptByDomainSafety(HybridContext hybridContext, String url) {
        if (!WebContainerHelper.isUrlOutsideClosed()) {
            return false;
        }

        Pair<Boolean, Integer> typePair = ThingWebUtils.isSafeUrlWithType(url);
        Integer type = typePair.second;
        if (type == 1) { // black list
            ToastUtil.shortToast(hybridContext, hybridContext.getString(R.string.thing_web_url_intercept_black_list_tip));
            return true;
        } else if (type == 2) { // not in white list
            Intent intent = new Intent(hybridContext, WebInterceptActivity.class);
            intent.putExtra("interceptUrl", url);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (hybridContext.getCurrentActivity() == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            hybridContext.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies only to https URLs, and the check is by host. A host the whitelist does not match is
     * blocked by returning true with nothing loaded. A host matched with the second flag set is
     * reloaded via the webview component with the marker and primary color added. Any other host
     * returns false and loads normally.
     */
    private boolean maybeInterceptHead(HybridContext hybridContext ,String url) {
        if (url.startsWith("https")) {
            Uri uri = Uri.parse(url);
            String domain = uri.getHost();
            Pair<Boolean, Boolean> pair = UrlMatchUtils.match(WhiteListDataManageUtils.getCurrentWhiteListData(), domain);
            if (!pair.first) {
                return true;
            }

            if (pair.first && pair.second) {
                touchRandomKey();
                String query = uri.getQueryParameter(mRandomKey.key);
                if (TextUtils.isEmpty(query)) {
                    uri = uri.buildUpon().appendQueryParameter(mRandomKey.key, mRandomKey.value).build();
                }
                hybridContext.getComponentManager().doAction(R.id.webview_component, R.id.webview_load_url_action, UrlUtil.appendPrimeColor(uri.toString()));
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a market search for the package. A null package returns false, and exceptions from
     * startActivity reach the caller.
     */
    private static boolean searchInMarket(HybridContext hybridContext, String packageName) {
        if (packageName != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
            hybridContext.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Returns false only when the URL parses and its host fails the whitelist match. Malformed
     * URLs and matched hosts both give true.
     */
    private boolean shouldInterceptRequest(String url) {
        try {
            URL parsedUrl = new URL(url);
            String domian = parsedUrl.getHost();
            Pair<Boolean, Boolean> pair = UrlMatchUtils.match(WhiteListDataManageUtils.getCurrentWhiteListData(), domian);
            if (!pair.first) {
                return false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Checks run in a fixed order by prefix, so the first matching branch wins. A true result
     * means the URL was handled here; false comes from a null context, from maybeInterceptHead
     * declining an http(s) URL, or from the fallback launch throwing.
     */
    private boolean shouldOverriderUrl(HybridContext hybridContext, String url) {
        if (hybridContext == null) {
            return false;
        }
        if (url.startsWith("weixin")) {
            try {
                //Open the wechat client
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                hybridContext.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.shortToast(hybridContext, hybridContext.getString(R.string.thingHybrid_download_latest_wechat));
            }
            // The result is true even when no app could be launched; the failure only shows as a
            // toast.
            return true;
        } else if (url.startsWith("alipay")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                hybridContext.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.shortToast(hybridContext, hybridContext.getString(R.string.thingHybrid_alipay_app_no_find_download));
            }
            return true;
        } else if (url.toLowerCase().startsWith(UrlRouter.getScheme().toLowerCase()) || isSchemeSupported(url)) {
            if (hybridContext.getContainerInstance().routeExecute(url)) {
                return true;
            } else {
                String scheme = Uri.parse(url).getScheme();
                if (scheme != null) {
                    url = url.replaceFirst("(?i)" + scheme, UrlRouter.getScheme());
                }
                UrlRouter.execute(hybridContext, url);
                return true;
            }
        } else if (url.startsWith("tel:")) {
            url = url.replace("//", "");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            hybridContext.startActivity(intent);
            return true;
        } else if (url.startsWith("http")) {
            if (maybeInterceptByDomainSafety(hybridContext, url)) {
                return true;
            }
            return maybeInterceptHead(hybridContext, url);
        } else if (url.startsWith("intent:")) {
            // view google play

            if(handleIntentScheme(hybridContext, url)) {
                return true;
            }
        }
        // This is the fallback for unrecognised schemes and for intent: URLs that
        // handleIntentScheme could not handle.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            hybridContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Key and value are each the decimal form of a SecureRandom int's absolute value, followed by
     * one character picked from base. For example, 12345 and index 3 give "123458". Both are
     * generated only on the first call.
     */
    private void touchRandomKey() {
        if (null == mRandomKey) {
            mRandomKey = new RandomKeyValue();
            String base = "271828182845904523"; //e
            Random random = new SecureRandom();
            mRandomKey.key = new StringBuffer().append(Math.abs(random.nextInt())).append(base.charAt(Math.abs(random.nextInt() % base.length()))).toString();
            mRandomKey.value = new StringBuffer().append(Math.abs(random.nextInt())).append(base.charAt(Math.abs(random.nextInt() % base.length()))).toString();
        }
    }

    /**
     * Records the URL as the container's old URL unless it is an http(s) URL carrying this
     * instance's marker value, that is, a reload issued by maybeInterceptHead.
     */
    private void updateOldUrl(HybridContext hybridContext, String url) {
        if (hybridContext != null) {
            touchRandomKey();
            if (url.startsWith("http")) {
                Uri uri = Uri.parse(url);
                String valueReal = uri.getQueryParameter(mRandomKey.key);
                if (mRandomKey.value.equals(valueReal)) {
                    return;
                }
            }
            hybridContext.getContainerInstance().setOldUrl(url);
        }
    }

    /**
     * data is cast to String for all three actions. The update action and unknown ids return null;
     * the other two return a Boolean.
     */
    @Override
    public Object doAction(HybridContext hybridContext, int actionId, Object data) {
        if (actionId == R.id.url_update_old_url_action) {
            updateOldUrl(hybridContext, (String) data);
        } else if (actionId == R.id.url_is_override_url_action) {
            return shouldOverriderUrl(hybridContext, (String) data);
        } else if (actionId == R.id.url_is_intercept_url_action) {
            return shouldInterceptRequest((String) data);
        }
        return null;
    }

    @Override
    public int getId() {
        return R.id.url_component;
    }

    /**
     * Its fields are package-private and are set only by touchRandomKey.
     */
    public static class RandomKeyValue {
        String key;
        String value;

        @Override
        public String toString() {
            return "key:" + key + " value:" + value;
        }
    }
}
