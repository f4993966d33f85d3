/*
 * Serves widget resource requests from files on the device. Each request whose address starts with
 * FileConstants.MINI_APP_SCHEME_HOST and a slash is mapped, by its path segments, to a file under
 * the resource directory of one of the widget's deploys. Deploys are tried in list order, and the
 * first regular file that lies inside that deploy's directory wins. Anything unmatched falls back
 * to the default WebViewClient handling.
 */
package com.zenlanex.smart.gzlminiapp.widget.view;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.sandbox.FileConstants;
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Web view client of a widget: addresses under FileConstants.MINI_APP_SCHEME_HOST are served from
 * the unpacked widget packages of the widget's deploys ("/appId/version/path" from that app's
 * package, any other path from the first package that holds it).
 */
public class MiniWidgetWebViewClient extends WebViewClient {
    private static final String TAG = "MiniWidgetWebViewClient";

    private final GodzillaMiniWidget miniWidget;
    private final String appId;

    public MiniWidgetWebViewClient(GodzillaMiniWidget miniWidget, String appId) {
        this.miniWidget = miniWidget;
        this.appId = appId;
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (uri.toString().startsWith(FileConstants.MINI_APP_SCHEME_HOST + "/")) {
            File file = findLocalFile(uri.getPathSegments());
            if (file != null) {
                try {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                    // An extension MimeTypeMap does not know gives text/plain, and every response
                    // declares UTF-8.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    return new WebResourceResponse(mimeType == null ? "text/plain" : mimeType, "UTF-8", new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    // If the file vanished after the isFile check, the request falls through to
                    // the default handling.
                    GZLLog.w(TAG, e.getMessage());
                }
            } else {
                GZLLog.w(TAG, "no local file for " + uri + " of widget " + appId);
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Nullable
    private File findLocalFile(List<String> segments) {
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        // The whole address path, e.g. app1/1.2.0/pages/index.html, is tried as is under the
        // directories of deploys of other mini apps.
        String fullPath = TextUtils.join(File.separator, segments);
        for (GodzillaMiniWidgetDeploy deploy : miniWidget.getAllWidgetDeploys()) {
            MiniAppInfo info = deploy == null ? null : deploy.getMiniAppInfo();
            if (info == null) {
                continue;
            }
            String dir = GZLSandboxMiniApp.getInstance().getMiniWidgetResourceDir(info);
            String path = fullPath;
            // When the first segment is this deploy's mini app id and more than two segments
            // exist, the first two (app id and version) are dropped, so
            // app1/1.2.0/pages/index.html becomes pages/index.html under app1's directory.
            if (segments.size() > 2 && TextUtils.equals(segments.get(0), deploy.getMiniAppId())) {
                path = TextUtils.join(File.separator, segments.subList(2, segments.size()));
            }
            File file = new File(dir, path);
            // A file whose canonical path lies outside the deploy's directory is not served, and
            // the next deploy is tried.
            if (file.isFile() && isInsideDir(dir, file)) {
                return file;
            }
        }
        return null;
    }

    private static boolean isInsideDir(String dir, File file) {
        try {
            // The trailing separator keeps a sibling whose name starts with the same text, such as
            // res2 next to res, from passing the prefix test; a path that cannot be made canonical
            // counts as outside.
            String base = new File(dir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            GZLLog.w(TAG, e.getMessage());
            return false;
        }
    }
}
