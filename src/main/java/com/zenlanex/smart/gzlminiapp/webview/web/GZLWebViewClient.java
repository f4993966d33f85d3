/*
 * Serves a mini app page's requests from local files. shouldInterceptRequest tries the font
 * provider first, then getLocalResource. getLocalResource checks the URL's shape and path segments
 * and builds a relative path. findLocalFile looks for that path in the package directory and then
 * in the framework directory, and getMimeType picks the response type. setMiniApp must run before
 * requests arrive; until then no local file is found. pageId and loadPath appear only in the
 * missing-file warning.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager;
import com.zenlanex.smart.gzlminiapp.core.sandbox.FileConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The web view client of a mini app page. Addresses under FileConstants.MINI_APP_SCHEME_HOST
 * ("/appId/version/path") are served from the mini app's unpacked package, else from its
 * framework; the container's fonts come from the font provider. When a page has loaded, the fonts
 * are declared and the page's listener is told.
 */
public class GZLWebViewClient extends WebViewClient {
    private static final String TAG = "GZLWebViewClient";

    private final GZLWebView webView;
    private final CustomWebFontsProvider customWebFontsProvider;
    private MiniApp miniApp;
    private String pageId;
    private boolean isFullScreen;
    private boolean isNeedPreLoad;
    private String loadPath;

    public GZLWebViewClient(GZLWebView webView, CustomWebFontsProvider customWebFontsProvider) {
        this.webView = webView;
        this.customWebFontsProvider = customWebFontsProvider;
    }

    public void setMiniApp(MiniApp miniApp) {
        this.miniApp = miniApp;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void isFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void isNeedPreLoad(boolean isNeedPreLoad) {
        this.isNeedPreLoad = isNeedPreLoad;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // Font URIs are answered here and never reach the local lookup.
        if (customWebFontsProvider != null && customWebFontsProvider.isCustomWebFontUri(uri)) {
            return customWebFontsProvider.getCustomWebFontResource(uri);
        }
        WebResourceResponse response = getLocalResource(uri);
        if (response != null) {
            return response;
        }
        // The default implementation returns null, so the WebView loads the request from the
        // network as usual.
        return super.shouldInterceptRequest(view, request);
    }

    @Nullable
    private WebResourceResponse getLocalResource(@NonNull Uri uri) {
        String url = uri.toString();
        // Only the mini app scheme host followed by a slash is handled. Any other URL returns null
        // and falls through to the default handling.
        if (!url.startsWith(FileConstants.MINI_APP_SCHEME_HOST + "/")) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        // appId, version, then the file inside the package
        if (segments == null || segments.size() < 3) {
            return null;
        }
        // Segments come from Uri in decoded form, so an encoded slash becomes a real '/' inside a
        // segment. Rejecting "..", '/' and '\' keeps the joined path inside the base directory.
        for (String segment : segments.subList(2, segments.size())) {
            if ("..".equals(segment) || segment.contains("/") || segment.contains("\\")) {
                return null;
            }
        }
        // For example, segments appId, 1.0, pages, index.html give pages/index.html. The first two
        // segments are dropped.
        String relativePath = TextUtils.join(File.separator, segments.subList(2, segments.size()));
        File file = findLocalFile(relativePath);
        if (file == null) {
            GZLLog.w(TAG, "no local file for " + url + " page " + pageId + " (" + loadPath + ")");
            return null;
        }
        try {
            // The stream opened here passes to the WebView with the response. If the file
            // disappears between isFile and opening it, the catch returns null.
            return new WebResourceResponse(getMimeType(file.getName()), "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Nullable
    private File findLocalFile(String relativePath) {
        // The field is read once, so both lookups use the same app even if setMiniApp is called
        // meanwhile.
        MiniApp app = miniApp;
        if (app == null) {
            return null;
        }
        // The package is searched first, so its file wins over a framework file at the same path.
        String packageDir = GZLMiniAppPackage.getMiniAppPackageDirPath(app.getMiniAppInfo());
        if (!TextUtils.isEmpty(packageDir)) {
            File file = new File(packageDir, relativePath);
            if (file.isFile()) {
                return file;
            }
        }
        // Only a path that is missing from the package, or a package with no directory, reaches
        // the framework.
        String frameworkDir = GZLFrameworkManager.getLocalFrameworkDirPath(app.getFrameworkInfo());
        if (!TextUtils.isEmpty(frameworkDir)) {
            File file = new File(frameworkDir, relativePath);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private static String getMimeType(String fileName) {
        // The extension is lower-cased for the lookup, but the suffix checks below are
        // case-sensitive. For example, main.js with no map entry gives application/javascript, and
        // data.bin gives application/octet-stream.
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String mimeType = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null) {
            if (fileName.endsWith(".js")) {
                return "application/javascript";
            }
            if (fileName.endsWith(".css")) {
                return "text/css";
            }
            return fileName.endsWith(".html") ? "text/html" : "application/octet-stream";
        }
        return mimeType;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (customWebFontsProvider != null) {
            // Fonts are declared only after the page has finished, and before the page is reported
            // as attached.
            customWebFontsProvider.loadCustomWebFonts(view);
        }
        webView.onPageAttached();
    }
}
