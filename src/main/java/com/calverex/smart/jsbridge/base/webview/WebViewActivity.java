/*
 * Hosts a WebViewFragment that does the actual page display and passes it a URL and display
 * options copied from the launching intent. The URL is taken from the intent data or from the
 * "Uri" extra and passed through UrlSafetyUtils.sanitizeWebTargetUrl. A non-empty URL that
 * sanitizes to null closes the activity before any fragment is attached. The activity listens on
 * the SDK event bus for its whole lifetime and closes itself when a page-close event carries its
 * fragment's tag. The hardware back key is offered to the fragment first.
 */
package com.calverex.smart.jsbridge.base.webview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calverex.smart.jsbridge.R;
import com.calverex.smart.jsbridge.event.WebPageCloseEventModel;
import com.calverex.smart.jsbridge.utils.UrlSafetyUtils;
import com.calverex.smart.jsbridge.utils.WebLog;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.stencil.base.activity.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";

    /**
     * Replaced by the restored instance after recreation, so it normally refers to the fragment
     * actually on screen.
     */
    private WebViewFragment mWebViewFragment;

    @Override
    public String getPageName() {
        return "WebViewActivity";
    }

    public WebViewFragment getWebViewFragment() {
        return mWebViewFragment;
    }

    @Override
    public boolean needLogin() {
        return this.getIntent().getBooleanExtra("Login", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the early-return path. onDestroy still runs after finish(),
        // so it is unregistered in every case.
        ThingSdk.getEventBus().register(this);
        setContentView(R.layout.web_conatainer_ly);

        FragmentManager mFragmentManager = getSupportFragmentManager();
        mWebViewFragment = new WebViewFragment();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // Intent data takes precedence over the "Uri" extra.
        String urlStr = intent.getData() != null ? intent.getData().toString() : intent.getStringExtra("Uri");
        String safeUrl = UrlSafetyUtils.sanitizeWebTargetUrl(urlStr);
        // A missing or empty URL is not rejected: the fragment receives whatever the sanitizer
        // returned. Only a non-empty URL that the sanitizer rejects closes the activity.
        if (safeUrl == null && !TextUtils.isEmpty(urlStr)) {
            WebLog.w("WebViewActivity blocked illegal url from intent");
            finish();
            return;
        }
        bundle.putString("Uri", safeUrl);
        bundle.putBoolean("Login", intent.getBooleanExtra("Login", false));
        // A non-empty "_thing_navTitle" overrides "Title".
        bundle.putString("Title",
            TextUtils.isEmpty(intent.getStringExtra("_thing_navTitle")) ?
            intent.getStringExtra("Title") :
            intent.getStringExtra("_thing_navTitle"));
        // The boolean options default to true, while Login and disableBackPressed default to
        // false. The two resource ids default to -1 when the extra is absent.
        bundle.putBoolean("enableResetTitle", intent.getBooleanExtra("enableResetTitle", true));
        bundle.putBoolean("enableRightMenu", intent.getBooleanExtra("enableRightMenu", true));
        bundle.putBoolean("Toolbar", intent.getBooleanExtra("Toolbar", true));
        bundle.putBoolean("enableLeftArea", intent.getBooleanExtra("enableLeftArea", true));
        bundle.putBoolean("enablePageLoading", intent.getBooleanExtra("enablePageLoading", true));
        bundle.putString("transition_type", intent.getStringExtra("transition_type"));
        bundle.putInt("leftMenuId", intent.getIntExtra("leftMenuId", -1));
        bundle.putInt("loading_layout_id", intent.getIntExtra("loading_layout_id", -1));
        bundle.putBoolean("disableBackPressed", intent.getBooleanExtra("disableBackPressed", false));
        // After recreation the fragment manager has already restored the fragment into
        // R.id.web_container. Reusing it avoids adding a second one, and in that case the new
        // fragment and the bundle built above are discarded.
        Fragment restoredFragment = mFragmentManager.findFragmentById(R.id.web_container);
        if (restoredFragment instanceof WebViewFragment) {
            mWebViewFragment = (WebViewFragment) restoredFragment;
        } else {
            mWebViewFragment.setArguments(bundle);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(R.id.web_container, mWebViewFragment);
            transaction.commit();
        }

        // API 35+: set the container background to theme color b2
        if (Build.VERSION.SDK_INT >= 35) {
            View toolbar = findViewById(R.id.web_container);
            toolbar.setBackgroundColor(getResources().getColor(com.calverex.smart.theme.R.color.thing_theme_color_b2, getTheme()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThingSdk.getEventBus().unregister(this);
    }

    /**
     * Closes only the activity whose fragment has the same page tag, so other open web pages
     * ignore the event.
     */
    public void onEvent(WebPageCloseEventModel model) {
        if (null != model && null != mWebViewFragment && model.getPageTag().equals(mWebViewFragment.getPageTag())) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isFinishing()) {
            // When the fragment reports that it handled back, the key is consumed. Otherwise, and
            // for every other key, the default handling applies.
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebViewFragment.onBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
