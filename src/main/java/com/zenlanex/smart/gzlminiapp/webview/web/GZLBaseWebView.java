/*
 * Subclasses Android WebView to apply fixed settings at construction, filter URL loads through a
 * path check, and adapt touch handling for nested scrolling. Both constructors run initSetting,
 * which also picks a software or hardware layer through needSoftwareLayer. Both loadUrl overloads
 * send URLs that contain the mini-app scheme host through isNotTravel, and they log any load
 * exception instead of throwing it. destroy sets a flag that getText reads from the UI task it
 * posts, so a destroyed view answers with an empty list instead of running script.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.sandbox.FileConstants;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.widget.view.MiniWidgetWebView;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.dynamic.string.api.IMiniAppDebugLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class GZLBaseWebView extends WebView implements IMiniAppDebugLanguage {

    public static final String TAG = "GZLBaseWebView";
    /**
     * Set by destroy before the platform teardown runs. Read by getText's UI task and by callers
     * of isDestroyed.
     */
    private boolean isDestroyed = false;
    /**
     * startX and startY hold the ACTION_DOWN position. diffX and diffY hold the absolute distance
     * from that position on the latest move.
     */
    private float startX;
    private float startY;
    private float diffX;
    private float diffY;
    /**
     * Consulted only when this instance is a MiniWidgetWebView. On a horizontal drag it is passed
     * straight to requestDisallowInterceptTouchEvent, whereas other instances always pass true.
     */
    protected boolean              isInterceptTouch = false;
    protected MiniApp miniApp;

    public GZLBaseWebView(@NonNull Context context) {
        super(context);
        initSetting();
    }

    public GZLBaseWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSetting();
    }


    /**
     * Runs from both constructors before any page can load, so every instance starts with the same
     * settings.
     */
    @SuppressLint("all")
    private void initSetting() {

        // 强制关闭滚动条
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // The layer type is chosen once, here. Software rendering applies only when every
        // condition in needSoftwareLayer holds.
        if (needSoftwareLayer()) {
            GZLLog.w(TAG, "Use software layer for compatibility");
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        } else {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }


        WebSettings ws = getSettings();
        ws.setSavePassword(false);
        // Cache and history are wiped on every construction, so each instance starts with no back
        // stack and no cached resources.
        clearCache(true);
        clearHistory();
        ws.setMediaPlaybackRequiresUserGesture(false);
        ws.setDatabaseEnabled(true);
        ws.setDatabasePath(getContext().getCacheDir().getAbsolutePath() + "/webcache");
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);
        ws.setTextZoom(100);//设置WebView的字体显示比例，默认值是100，代表文字显示的百分比。
        ws.setUseWideViewPort(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(false);
        ws.setAllowFileAccess(false);
        ws.setAllowContentAccess(true);
        ws.setJavaScriptEnabled(true);
        ws.setLoadWithOverviewMode(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        ws.setSupportMultipleWindows(false);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(GZLBaseWebView.this, true);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 兼容模式：允许https页面加载http图片、音视频等混合内容
        // 调试
        WebView.setWebContentsDebuggingEnabled(GZLMiniAppUtil.isAppDebug());
        setFocusable(true);//设置可获取焦点
        requestFocus(FOCUS_DOWN);
    }

    /**
     * Marked final so subclasses cannot skip the path check. An empty or null URL skips the check
     * and goes to the platform, and any exception there is only logged.
     */
    @Override
    public final void loadUrl(String url) {
        try {
            if(isNotTravel(url)) {
                super.loadUrl(url);
            }
        } catch (Exception e) {
            GZLLog.e("loadUrl error ", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            if(isNotTravel(url)) {
                super.loadUrl(url, additionalHttpHeaders);
            }
        } catch (Exception e) {
            GZLLog.e("loadUrl error2 ", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 判断小程序地址是否不存在路径穿越
     */
    private boolean isNotTravel(String url) {
        // Only URLs containing the mini-app scheme host are checked. For example, an ordinary
        // https page URL returns true without calling checkPathTravel.
        if (!TextUtils.isEmpty(url) && url.contains(FileConstants.MINI_APP_SCHEME_HOST)) {
            return GZLFileUtils.checkPathTravel(url);
        }
        return true;
    }

    /**
     * Android 15 (API 35) 上华为/荣耀机型的 130.x 版本 System WebView 使用软件绘制兜底。
     */
    private boolean needSoftwareLayer() {
        PackageInfo webViewPackageInfo = WebView.getCurrentWebViewPackage();
        GZLLog.i(TAG, "Current WebView package: " + webViewPackageInfo.versionName + "(" + webViewPackageInfo.versionCode + ")");
        // A null version name becomes "", so the prefix test below returns false instead of
        // throwing.
        String versionName = TextUtils.isEmpty(webViewPackageInfo.versionName) ? "" : webViewPackageInfo.versionName;
        String brand = Build.BRAND;
        String brandUpper = TextUtils.isEmpty(brand) ? "" : brand.toUpperCase();
        // The brand is uppercased first, so a lowercase brand string matches the same prefixes.
        boolean isHuaweiOrHonor = brandUpper.startsWith("HUAWEI") || brandUpper.startsWith("HONOR");
        boolean isDamagedVersion = versionName.startsWith("130.");
        // All three conditions must hold: a matching brand prefix, SDK_INT exactly API 35, and a
        // version name with the checked prefix. Every other combination uses hardware layers.
        return isHuaweiOrHonor && Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM && isDamagedVersion;
    }


    @CallSuper
    @Override
    public void destroy() {
        // The flag is set before super.destroy, so a getText UI task that runs afterwards sees it
        // and skips evaluateJavascript.
        isDestroyed = true;
        super.destroy();
    }

    @Override
    @WorkerThread
    public List<String> getText() {
        // The latch has a count of one. It is released either by the destroyed branch or by the
        // finally block of the script callback, so the wait below also ends on parse errors.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        List<String> list = new ArrayList<>();
        ThreadEnv.ui().execute(()-> {
            if (isDestroyed) {
                countDownLatch.countDown();
                return;
            }
            GZLBaseWebView.this.evaluateJavascript("window.gzlJSBridge.getLangCodes()", value -> {
                try {
                    GZLLog.i(TAG, Thread.currentThread().getName());
                    GZLLog.i(TAG, String.format("getLangCodes: %s", value));
                    // The callback value is the script result as JSON text. For example,
                    // ["en","zh"] yields two codes, while a result of null parses to null and
                    // leaves the list empty.
                    List<String> ret = JSON.parseArray(value, String.class);
                    if (null != ret && !ret.isEmpty()) {
                        list.addAll(ret);
                    }
                } catch (Exception e) {
                    GZLLog.w(TAG, e.toString());
                } finally {
                    countDownLatch.countDown();
                }
            });
        });
        try {
            // Blocks the calling thread until the UI task finishes, which is why the method is
            // marked @WorkerThread. On interrupt, the list is returned as filled so far, often
            // empty.
            countDownLatch.await();
        } catch (InterruptedException e) {
            GZLLog.w(TAG, e.getMessage());
        }
        return list;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            diffX = Math.abs(event.getX() - startX);
            diffY = Math.abs(event.getY() - startY);
            // Example: a press at (100,100) that moves to (130,110) gives diffX 30 > diffY 10, a
            // horizontal drag, so parents are asked not to intercept. A mostly vertical drag lets
            // them scroll.
            if (diffX > diffY) {
                if (this instanceof MiniWidgetWebView) {
                    requestDisallowInterceptTouchEvent(isInterceptTouch);
                } else {
                    requestDisallowInterceptTouchEvent(true);
                }
            } else {
                requestDisallowInterceptTouchEvent(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Released on finger up, so the next gesture starts with parents free to intercept.
            requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Exceptions from the platform setter are discarded and the previous mode stays, so the
        // call in initSetting cannot abort construction.
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {

        }
    }
}
