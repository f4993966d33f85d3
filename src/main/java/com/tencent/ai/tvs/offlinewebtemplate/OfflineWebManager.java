/*
 * Serves web template files from local storage to Android web views and pushes JavaScript
 * callbacks into the main web view. loadCachedTemplatesAsync parses nativewebconfig.xml under
 * basePath/webtemplate off the main thread, then back on the main thread clears the served-URL
 * list and builds two preloaded web views. Their shared listener sends resource requests to
 * interceptRequest, which maps a URL carrying a _tid query parameter to a file under
 * basePath/webtemplate. handleMessage and scheduleUpdateCheck form a twelve-hour loop on the main
 * looper that asks OfflineWebPkgUpdate for a package update. context, basePath, callback and
 * mainWebView are never assigned here, so callers set them.
 */
package com.tencent.ai.tvs.offlinewebtemplate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.tencent.ai.tvs.web.tms.ITMSWebViewListener;
import com.tencent.ai.tvs.web.tms.TMSWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OfflineWebManager implements Handler.Callback {

    private static final String TAG = "OfflineWebManager";
    /**
     * Double-checked singleton; volatile makes the fully built object visible to other threads.
     */
    public static volatile OfflineWebManager instance = null;

    /**
     * Read by createPreloadWebViews and, through getContext, by the package updater.
     */
    public Context context;
    /**
     * Target of execCallbackFunction; while it is null, every callback is dropped.
     */
    public TMSWebView mainWebView;
    /**
     * Replaced by the config's version text; it must stay numeric, since requestPkgUpdate converts
     * it with Long.parseLong.
     */
    public String version = "1";

    /**
     * Null until a templateidlist tag is parsed; only its first id is preloaded.
     */
    public List<String> templateIds;

    public String basePath;
    /**
     * Set by the background parse and read in onPostExecute, where it gates the preload step.
     */
    public boolean loaded = false;

    // 回调
    public OfflineWebCallback callback = null;

    // 内置web模板目录
    public String innerTemplatePath;
    // 内置web模板id
    public List<String> innerTemplateIds;

    /**
     * Non-html URLs already served from files; interceptRequest returns null for a repeat so the
     * web view handles it itself. Synchronized because onPostExecute clears it while web views may
     * be adding entries.
     */
    public List<String> cachedUrls = Collections.synchronizedList(new ArrayList<String>());

    public TMSWebView templateWebView;

    /**
     * Prefix to which a template id is appended directly: preloadUrl "P" with ids [a, b] loads
     * "Pa".
     */
    public String preloadUrl;

    /**
     * Starts as an empty list, unlike templateIds, and is replaced when a singletasklist tag is
     * parsed.
     */
    public List<String> singleTaskIds = new ArrayList<>();

    public TMSWebView singleTaskWebView;

    /**
     * Shared by both preloaded views; only shouldInterceptRequest does work, and the other
     * callbacks return false or null or do nothing.
     */
    public ITMSWebViewListener webViewListener = new ITMSWebViewListener() {
        @Override
        public void onCloseWindow() {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedHttpError(WebView view, int errorCode) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return false;
        }

        @Override
        public boolean onJsEvent(String url, JSONObject extraMsg) {
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            return OfflineWebManager.this.interceptRequest(view, request);
        }

        // Only the WebResourceRequest variant above reads local files; this one leaves every
        // request to the web view.
        @Override
        public WebResourceResponse shouldInterceptUrlRequest(WebView view, String url) {

            return null;
        }

        @Override
        public boolean openFileChooser(ValueCallback<String> uploadFile, String acceptType) {
            return false;
        }
    };

    /**
     * Must run on the main thread, as it does from onPostExecute; each call builds two new
     * transparent views and, when a preload URL and an id exist, loads preloadUrl plus the first
     * id of the matching list in each.
     */
    public final void createPreloadWebViews() {

        // 预创建预存web
        templateWebView = new TMSWebView(context);

        templateWebView.setListener(webViewListener);
        templateWebView.setBackgroundColor(Color.parseColor("#00000000"));

        if (templateIds != null && templateIds.size() >0) {

            // An empty preloadUrl gives null, so no page is loaded but the view is still kept.
            String preloadUrlTmp = TextUtils.isEmpty(preloadUrl) ? null : preloadUrl + templateIds.get(0);

            if (!TextUtils.isEmpty(preloadUrlTmp)) {

                templateWebView.loadWebUrl(preloadUrlTmp);

            }
        }

        // 预创建singleTaskWebView
        singleTaskWebView = new TMSWebView(context);

        singleTaskWebView.setListener(webViewListener);
        singleTaskWebView.setBackgroundColor(Color.parseColor("#00000000"));

        if (singleTaskIds != null && singleTaskIds.size() >0) {

            String preloadUrlTmp = TextUtils.isEmpty(preloadUrl) ? null : preloadUrl + singleTaskIds.get(0);

            if (!TextUtils.isEmpty(preloadUrlTmp)) {

                singleTaskWebView.loadWebUrl(preloadUrlTmp);

            }
        }

    }

    /**
     * Bound to the main looper with this class as callback, so message 10001 reaches handleMessage
     * on the main thread.
     */
    public Handler handler;

    public OfflineWebManager() {

        handler = new Handler(Looper.getMainLooper(), this);

    }

    /**
     * 单例实例化方法
     */
    public static OfflineWebManager getInstance() {

        if (instance == null) {

            synchronized (OfflineWebManager.class) {

                if (instance == null) {

                    instance = new OfflineWebManager();
                }
            }
        }

        return instance;
    }

    // 重定向模板请求
    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {

        // Returns a file-backed response for URLs carrying a _tid query parameter and null
        // otherwise, letting the web view load the URL normally; it also returns null when the
        // file is missing or lies outside webtemplate.
        String url = request.getUrl().toString();

        Log.i(TAG, "shouldInterceptRequest url=" + url);

        Uri uri = request.getUrl();

        String sHost = uri.getHost();

        String sPath = uri.getPath();

        String sTemplateId = uri.getQueryParameter("_tid");

        Log.i(TAG, "shouldInterceptRequest sHost=" + sHost);
        Log.i(TAG, "shouldInterceptRequest sPath=" + sPath);
        Log.i(TAG, "shouldInterceptRequest sTemplateId=" + sTemplateId);

        WebResourceResponse response = null;

        // getFileExtensionFromUrl gives an empty string for a URL without an extension, so such a
        // URL counts as a non-html resource.
        String sSuffix = MimeTypeMap.getFileExtensionFromUrl(url);

        // HTML pages are read from disk every time; other resources only on their first request,
        // and later requests return null.
        if (sSuffix.contains("html")) {
            // 不处理
        } else {

            if (cachedUrls != null && cachedUrls.contains(url)) {
                return null;
            }
        }

        if (!TextUtils.isEmpty(sTemplateId)) {

            try {

                // Example with basePath /b, host h and path /js/a.js: an inner id with
                // innerTemplatePath in gives /b/webtemplate/in/h/js/a.js, and any other id T1
                // gives /b/webtemplate/T1/h/js/a.js.
                String sInputFile;

                // 内置
                if (getInstance().isInnerTemplateId(sTemplateId) && !TextUtils.isEmpty(this.innerTemplatePath)) {
                    sInputFile = this.basePath + "/webtemplate/" + this.innerTemplatePath + "/" + sHost + sPath;
                } else {
                    sInputFile = this.basePath + "/webtemplate/" + sTemplateId + "/" + sHost + sPath;
                }

                Log.i(TAG, "shouldInterceptRequest sInputFile=" + sInputFile);

                File inputFile = new File(sInputFile);
                // The canonical comparison rejects paths whose .. segments or links lead out of
                // webtemplate; an IOException there falls to the catch and leaves the response
                // null.
                if (!isInsideDir(new File(this.basePath + "/webtemplate"), inputFile)) {
                    Log.i(TAG, "shouldInterceptRequest path outside template dir");
                    return null;
                }

                // The stream is handed to the web view inside the response and is not closed here.
                FileInputStream fis = new FileInputStream(inputFile);

                // getMimeTypeFromExtension returns null for an unknown extension, giving a
                // response without a MIME type.
                response = new WebResourceResponse(
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(sSuffix),
                        "utf-8", fis);

                // 将静态资源添加到立即返回列表中
                cachedUrls.add(url);

            } catch (Exception e) {
                // A missing file throws FileNotFoundException, is logged here and yields null, and
                // its URL is not added to cachedUrls.
                e.printStackTrace();
            }

        }

        return response;
    }

    /**
     * Compares canonical paths; the appended separator keeps /b/webtemplate2 from matching
     * /b/webtemplate, and the base directory itself counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String baseCanonical = baseDir.getCanonicalPath();
        String targetCanonical = target.getCanonicalPath();
        return targetCanonical.startsWith(baseCanonical + File.separator);
    }

    // 判断模板id是否为内置id
    public boolean isInnerTemplateId(String inTemplateId) {

        // Exact, case-sensitive linear match against innerTemplateIds; false for an empty id or
        // when no inner list was parsed.
        Log.i(TAG, "isInnerTemplateID inTemplateId=" + inTemplateId);

        if (TextUtils.isEmpty(inTemplateId)) {
            return false;
        }

        // 内置id
        if (innerTemplateIds== null || innerTemplateIds.size() <= 0) {
            return false;
        }

        for (String sNativeId : innerTemplateIds) {

            if (TextUtils.equals(sNativeId, inTemplateId)) {
                Log.i(TAG, "isInnerTemplateID sNativeId == inTemplateId");
                return true;
            }

        }

        return false;
    }

    /**
     * 获取上下文。
     */
    public Context getContext() {
        return context;
    }

    public String getBasePath() {
        return basePath;
    }

    public OfflineWebCallback getCallback() {
        return callback;
    }

    public String getVersion() {
        return version;
    }

    public void loadCachedTemplatesAsync() {

        // Parsing runs in doInBackground and onPostExecute runs on the main thread, where the web
        // views are built; each call re-parses and rebuilds the views.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                // 解析模板配置文件
                loaded = parseConfigFile(basePath + "/webtemplate");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (loaded) {
                    // Cleared so files from a new package are read again rather than skipped as
                    // already served.
                    clearCachedUrls();

                    createPreloadWebViews();
                }
            }

        }.execute();
    }

    public final void clearCachedUrls() {

        if (cachedUrls != null) {
            cachedUrls.clear();
        }
    }

    // 解析自定义的xml配置文件
    public final boolean parseConfigFile(String basePath) {
        // The parameter basePath is the webtemplate directory, not the field. Fields are written
        // as tags arrive, so a parse that fails midway returns false with the fields partly
        // updated.
        FileInputStream in = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            in = new FileInputStream(basePath + "/nativewebconfig.xml");
            xmlPullParser.setInput(in, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            // Example config:
            // <version>3</version><templateidlist><templateid>a</templateid></templateidlist> sets
            // version "3" and templateIds [a].
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        if ("version".equals(xmlPullParser.getName())) {
                            // nextText leaves the parser on the matching end tag, whose name fails
                            // every later check, so next() moves on from there.
                            String sVer = xmlPullParser.nextText();
                            Log.i(TAG, "parseConfigFile sVer=" + sVer);
                            version = sVer;

                        }

                        if ("templateidlist".equals(xmlPullParser.getName())) {
                            // Each list is recreated only at its list tag, so ids must follow it;
                            // an id tag before it is dropped while the list is null, or appended
                            // to the list kept from an earlier parse.
                            templateIds = new ArrayList<>();
                        }

                        if ("templateid".equals(xmlPullParser.getName())) {
                            String sId = xmlPullParser.nextText();

                            if (!TextUtils.isEmpty(sId)) {

                                if (templateIds != null) {
                                    Log.i(TAG, "parseConfigFile sId=" + sId);
                                    templateIds.add(sId);
                                }
                            }
                        }

                        if ("innertemplatepath".equals(xmlPullParser.getName())) {

                            String sInnerPath = xmlPullParser.nextText();
                            Log.i(TAG, "parseConfigFile innertemplatepath=" + sInnerPath);
                            innerTemplatePath = sInnerPath;

                        }
                        if ("innertemplateidlist".equals(xmlPullParser.getName())) {
                            innerTemplateIds = new ArrayList<>();
                        }

                        if ("innertemplateid".equals(xmlPullParser.getName())) {
                            String sInnerId = xmlPullParser.nextText();

                            if (!TextUtils.isEmpty(sInnerId)) {

                                if (innerTemplateIds != null) {
                                    Log.i(TAG, "parseConfigFile sInnerId=" + sInnerId);
                                    innerTemplateIds.add(sInnerId);
                                }
                            }
                        }

                        if ("preloadurl".equals(xmlPullParser.getName())) {
                            preloadUrl = xmlPullParser.nextText();

                            Log.i(TAG, "parseConfigFile sPreUrl=" + preloadUrl);

                        }

                        if ("singletasklist".equals(xmlPullParser.getName())) {
                            singleTaskIds = new ArrayList<>();
                        }

                        if ("singletaskid".equals(xmlPullParser.getName())) {
                            String sSTTId = xmlPullParser.nextText();

                            if (!TextUtils.isEmpty(sSTTId)) {

                                if (singleTaskIds != null) {
                                    Log.i(TAG, "parseConfigFile sSingleTaskId=" + sSTTId);
                                    singleTaskIds.add(sSTTId);
                                }
                            }
                        }

                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }

            // Reached only when END_DOCUMENT is hit; a missing file or a parse error falls to the
            // catches and returns false.
            return true;

        }  catch (FileNotFoundException e) {

            Log.d(TAG, "file not found exception!");
            e.printStackTrace();

        } catch (XmlPullParserException e1) {
            Log.d(TAG, "XmlPullParserException!");
            e1.printStackTrace();
        } catch (IOException ex) {
            Log.d(TAG, "IOException!");
            ex.printStackTrace();

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }


    public final void execCallbackFunction(String funcName, int errorCode, String params, String extra) {

        Log.v(TAG, "execCallbackFunctionV2 funcName = " +
                funcName + ", retCode = " + errorCode + ", funcParam = " + params);

        String jsCode;

        // An extra of "" gives a two-argument call: tmpl_ttsstatus, 0, {"a":1} becomes
        // javascript:tmpl_ttsstatus(0, {"a":1}); an extra x adds , 'x'.
        if ("".equals(extra)) {

            // params is inserted raw, so it must be a valid JavaScript expression such as JSON
            // text.
            jsCode = "javascript:" + funcName + "(" + errorCode + ", " + params + ")";

        } else {

            // extra is placed between single quotes without escaping, so it must not contain a
            // single quote; a null extra becomes the text 'null'.
            jsCode = "javascript:" + funcName + "(" + errorCode + ", " + params + ", '" + extra + "')";

        }

        if (mainWebView != null) {

            mainWebView.evaluateJavascript(jsCode, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                        }
                    });
        }
    }

    public enum TTSStatus_Type {

        TYPE_STARTPLAY,
        TYPE_FNISHPLAY,
        TYPE_INTERRUPTPLAY

    }


    // 消息处理
    @Override
    public boolean handleMessage(Message msg) {

        // Only 10001 triggers work; every message returns true, so the handler does no further
        // handling.
        switch (msg.what) {

            case 10001:

                scheduleUpdateCheck();

                break;
            default:
                break;
        }

        return true;
    }


    /**
     * Requests an update now, then reposts 10001 after 43200000 ms, which is 12 hours;
     * removeMessages keeps at most one check pending, and one call starts the loop.
     */
    public void scheduleUpdateCheck() {

        // 周期性定时更新检测
        OfflineWebPkgUpdate.getInstance().requestPkgUpdate(getVersion());

        if (handler != null) {
            handler.removeMessages(10001);
            handler.sendEmptyMessageDelayed(10001, 43200000L);
        }

    }
}
