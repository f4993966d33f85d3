/*
 * Shows one URL, passed as an intent extra, in a WebView that the activity builds itself and adds
 * to a layout container, with its own toolbar, loading overlay and error view instead of a
 * fragment. The WebViewClient callbacks share one error flag: page start clears it and shows the
 * overlay, main-frame, HTTP and SSL errors set it, and page finish hides the overlay and reveals
 * the error view if the flag is set. Back navigation, from the toolbar or the hardware key, walks
 * the WebView history first and closes the activity with a slide transition once there is none.
 * The toolbar, loading and error views are all set up before loadUrl is called, because the client
 * callbacks use them.
 */
package com.calverex.smart.jsbridge.base.webview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.calverex.smart.jsbridge.R;
import com.calverex.smart.jsbridge.base.SoftKeyboardFlowFixTool;
import com.calverex.smart.jsbridge.view.WebErrorView;
import com.calverex.smart.uispecs.component.GifLoadingView;
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon;
import com.calverex.stencil.base.activity.BaseActivity;

/**
 * WebInterceptActivity - standalone WebView Activity for intercepted URLs.
 * <p>
 * Uses its own layout (activity_thing_web_graylist.xml) with a toolbar, and hosts
 * the WebView directly instead of going through a Fragment.
 */
public class WebInterceptActivity extends BaseActivity {

    /**
     * Intent extra key for the URL to load; without it the activity opens with an empty WebView
     * and loads nothing.
     */
    public static final String INTERCEPT_URL = "interceptUrl";

    private FrameLayout mLoadingContainer;
    private WebView mWebView;
    private WebErrorView mErrorView;
    /**
     * Records that the current navigation failed; it is set only by main-frame, HTTP or SSL
     * errors, read when the page finishes, and cleared by each page start and by the reload
     * button.
     */
    private boolean mIsLoadError;
    private Toolbar mToolbar;
    private TextView mTitleView;
    private ImageView mCloseIcon;

    @Override
    public String getPageName() {
        return "WebInterceptActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thing_web_graylist);

        String targetUrl = getIntent().getStringExtra(INTERCEPT_URL);

        setupToolbar();
        initLoadingView();
        initErrorView();
        initWebView();

        // A null extra skips loading entirely, so no page callbacks fire and the loading overlay
        // is never toggled.
        if (targetUrl != null) {
            mWebView.loadUrl(targetUrl);
        }

        // API 35+: set the action bar area background to theme color b2
        if (Build.VERSION.SDK_INT >= 35) {
            View toolbar = findViewById(R.id.action_bar_layout);
            toolbar.setBackgroundColor(getResources().getColor(com.calverex.smart.theme.R.color.thing_theme_color_b2, getTheme()));
        }

        if (Build.VERSION.SDK_INT < 36) {
            SoftKeyboardFlowFixTool.assistActivity(this);
        }
    }

    /**
     * The WebView is created in code and added to R.id.web_container as the last step, so the
     * layout must provide that container.
     */
    private void initWebView() {
        mWebView = new WebView(this);
        mWebView.setBackgroundColor(getResources().getColor(com.calverex.smart.theme.R.color.thing_theme_color_b1));
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Security: disable file://, universal access from files, password saving
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSavePassword(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The close icon is updated after the page finishes, so it uses the history of the
                // finished page. For example, after following one link from the first page,
                // canGoBack is true and the icon is shown.
                hidePageLoading();
                updateCloseIconVisibility();
                // The error view appears only here, after every error callback for this load has
                // had a chance to set the flag.
                if (mIsLoadError) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap theIcon) {
                super.onPageStarted(view, url, theIcon);
                // Each new navigation clears the flag and hides the error view, so a failure on an
                // earlier page does not show the error view on a good one.
                mIsLoadError = false;
                if (null != mErrorView) {
                    mErrorView.setVisibility(View.GONE);
                }
                showPageLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed subresources such as images or scripts are ignored; only a failure of the
                // top-level document marks the page as failed.
                if (null != request && request.isForMainFrame()) {
                    mIsLoadError = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (null != request && request.isForMainFrame()) {
                    mIsLoadError = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The SSL callback carries no request, so any SSL error sets the flag. Calling
                // cancel aborts the load instead of proceeding past the certificate problem.
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
                mIsLoadError = true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null or empty title leaves the previous toolbar title in place.
                if (title != null && !title.isEmpty()) {
                    mTitleView.setText(title);
                }
            }
        });

        FrameLayout webContainer = findViewById(R.id.web_container);
        webContainer.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
    }

    private void setupToolbar() {
        mToolbar = findViewById(R.id.hy_toolbar_top_view);
        mTitleView = findViewById(R.id.hy_toolbar_title);
        mCloseIcon = findViewById(R.id.hy_toolbar_close);

        String desc = getResources().getString(R.string.hy_toolbar_navigation_desc);
        mToolbar.setNavigationContentDescription(desc);

        Drawable navigationIcon = ContextCompat.getDrawable(this, ToolbarIcon.BACK.getResId());
        if (navigationIcon != null) {
            // The icon is mutated before tinting so the tint applies only to this copy and not to
            // the drawable shared with other users of the same resource.
            Drawable wrapped = DrawableCompat.wrap(navigationIcon).mutate();
            DrawableCompat.setTint(wrapped, ContextCompat.getColor(mToolbar.getContext(), com.calverex.smart.theme.R.color.thing_theme_color_b2_n5));
            mToolbar.setNavigationIcon(wrapped);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });

        // The close icon finishes the activity at once, whatever history the WebView still has.
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });
    }

    /**
     * Shared by the toolbar navigation button and the hardware back key. It steps back one history
     * entry when possible and otherwise closes the activity; if the WebView has already been
     * destroyed it also just closes.
     */
    private void handleBackPress() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            updateCloseIconVisibility();
        } else {
            finishWithAnimation();
        }
    }

    private void finishWithAnimation() {
        // The transition is set right after finish so the slide animation replaces the default
        // exit animation.
        finish();
        overridePendingTransition(com.calverex.smart.base.R.anim.slide_in_left, com.calverex.smart.base.R.anim.slide_out_right);
    }

    private void updateCloseIconVisibility() {
        if (mWebView != null) {
            mCloseIcon.setVisibility(mWebView.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the activity is finishing, back falls through to the default handling instead of
        // touching the WebView again.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isFinishing()) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent and destroyed before super.onDestroy. Nulling
        // the field makes handleBackPress, updateCloseIconVisibility and the reload button skip it
        // afterwards.
        if (mWebView != null) {
            // Detach from parent before destroying
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void showPageLoading() {
        mLoadingContainer.setVisibility(View.VISIBLE);
    }

    private void hidePageLoading() {
        mLoadingContainer.setVisibility(View.GONE);
    }

    /**
     * The GIF loading view is added once; showPageLoading and hidePageLoading then only toggle the
     * container's visibility.
     */
    private void initLoadingView() {
        mLoadingContainer = findViewById(R.id.thing_web_loading);
        GifLoadingView loading = new GifLoadingView(this);
        mLoadingContainer.addView(loading);
    }

    private void initErrorView() {
        mErrorView = findViewById(R.id.viewError);
        // The error view and its reload button are looked up defensively, and a missing one simply
        // gets no listener. On reload, the error view is hidden and the flag cleared before the
        // page is reloaded, and onPageStarted then clears them again for the new load.
        if (null != mErrorView) {
            View reloadView = mErrorView.findViewById(R.id.reload_tv);
            if (reloadView != null) {
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mErrorView.setVisibility(View.GONE);
                        mIsLoadError = false;
                        if (null != mWebView) {
                            mWebView.reload();
                        }
                    }
                });
            }
        }
    }
}
