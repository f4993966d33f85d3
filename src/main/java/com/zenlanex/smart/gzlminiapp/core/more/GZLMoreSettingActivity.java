/*
 * Shows the settings page for one mini app, looked up from the "miniAppId" and "extraId" intent
 * extras; if no mini app matches, the page backs out at once. onCreate builds the navigation bar,
 * the permission list, the app id row with a copy button, the auth info entrance and two debug
 * toggles. Each onResume asks the presenter for the auth info config. The view callbacks
 * updateAuthInfoItemState and updatePermissionList fill the entrance and the list. Whether the
 * list area is visible depends on both the row count and the entrance state.
 */
package com.zenlanex.smart.gzlminiapp.core.more;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.base.GZLBaseMVPActivity;
import com.zenlanex.smart.gzlminiapp.core.bean.GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean;
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.PermissionStateManager;
import com.zenlanex.smart.gzlminiapp.core.more.presenter.GZLMoreSettingPresenter;
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppCacheRule;
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppGrayRule;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.PageAnimUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils;
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLNavigationBar;
import com.calverex.smart.auto.page.track.api.PageType;
import com.calverex.smart.auto.page.track.api.eum.Track;
import com.calverex.smart.auto.page.track.api.eum.TrackPageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Track(childrenDefaultEnabled = false)
@TrackPageType(pageType = PageType.MINI_APP)
public class GZLMoreSettingActivity extends GZLBaseMVPActivity<GZLMoreSettingPresenter> implements IGZLMoreSettingView, View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when go2SystemSetting opens the system
     * settings page.
     */
    private static final int REQUEST_OPEN_PAGE_CODE = 10010;
    /**
     * Language key for the auth info entrance label, resolved through the mini app's language
     * strings.
     */
    private static final String MINI_PLATFORM_INFORMATION_DESCRIBE = "MINI_PLATFORM_INFORMATION_DESCRIBE";
    private RecyclerView rvPermissions;
    private TextView tvViewAppPermission;
    private SettingPermissionAdapter adapter;
    /**
     * Set in onCreate and dereferenced without checks by most methods, which assume onCreate found
     * the mini app.
     */
    private MiniApp miniApp;
    private GZLNavigationBar navigationBar;

    private LinearLayout llEmptyView;
    private TextView textView;
    private ImageView imageView;

    /**
     * Its tag holds the scope list from updateAuthInfoItemState, which onClick forwards to the
     * detail page; its GONE state also counts toward isEmpty.
     */
    private View vAuthInfoEntrance; // 授权信息入口

    @Override
    public GZLMoreSettingPresenter bindPresenter() {
        return new GZLMoreSettingPresenter(this);
    }

    @Override
    public String getPageName() {
        return "GZLSettingActivity";
    }

    /**
     * Runs the framework back handling first, then the platform's back page animation; onCreate
     * also calls this to leave when the mini app is missing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PageAnimUtil.INSTANCE.navigatorBack(this);
    }

    @SuppressLint("CutPasteId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miniapp_setting);
        super.setLayoutContainer(findViewById(R.id.mini_app_setting_container));
        String miniAppId = getIntent().getStringExtra("miniAppId");
        String extraId = getIntent().getStringExtra("extraId");
        miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId);
        // Returning early skips initViews, initAuthInfoEntranceView and setStatusBar, so none of
        // the views are wired; onResume checks miniApp for null for the same reason.
        if (null == miniApp) {
            onBackPressed();
            GZLLog.e("GZLMoreSettingActivity", "miniApp == null");
            return;
        }

        initViews();
        initAuthInfoEntranceView();
        setStatusBar();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Requests the auth info each time the page returns to the front, for example after
        // GZLPermissionChoiceActivity or the system settings page closes.
        if (null != getPresenter() && null != miniApp) {
            getPresenter().getAuthInfoConfig(miniApp.getMiniAppId());
        }
    }

    private void initAuthInfoEntranceView() {
        vAuthInfoEntrance = findViewById(R.id.miniapp_ll_authinfo);
        TextView tvAuthinfo = findViewById(R.id.miniapp_tv_authinfo);
        tvAuthinfo.setText(GZLMiniAppUtil.getLangStringByKey(miniApp, MINI_PLATFORM_INFORMATION_DESCRIBE));
        vAuthInfoEntrance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.miniapp_ll_authinfo == viewId) {
            // The tag is only set when the list is non-empty, and the unchecked cast is guarded by
            // instanceof ArrayList; a tag that is another List type makes the click do nothing.
            if (null != v.getTag() && (v.getTag() instanceof ArrayList)) {
                GZLMoreAuthInfoDetailActivity.Companion.gotoMoreAuthInfoDetail(this, miniApp, (ArrayList<GZLAuthScopeInfoBean>) v.getTag());
            }
        }

    }

    private void initViews() {
        navigationBar = findViewById(R.id.gzlToolbar);
        navigationBar.setNavigationBarTitle(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_SITE"), null);
        navigationBar.showBackButton();
        navigationBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvViewAppPermission = findViewById(R.id.miniapp_tv_view_app_permission);
        tvViewAppPermission.setText(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_SCOPE_LOOK_AUTH"));
        tvViewAppPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2SystemSetting();
            }
        });

        adapter = new SettingPermissionAdapter(miniApp.getMiniAppId());
        rvPermissions = findViewById(R.id.miniapp_rv_permissions);
        rvPermissions.setLayoutManager(new LinearLayoutManager(GZLMoreSettingActivity.this, RecyclerView.VERTICAL, false));
        rvPermissions.setAdapter(adapter);
        // Opens the choice page only for a non-empty key that PermissionStateManager accepts as a
        // legal scope for this mini app; clicks on any other row are ignored.
        adapter.setOnItemClickListener((view, entry, position) -> {
            String key = entry.getKey();
            String miniAppId = miniApp.getMiniAppId();
            if (!TextUtils.isEmpty(key) && PermissionStateManager.getInstance().isLegalScope(key, miniAppId)) {
                Intent intent = new Intent(this, GZLPermissionChoiceActivity.class);
                intent.putExtra("miniAppId", miniApp.getMiniAppId());
                intent.putExtra("scopeName", entry.getKey());
                startActivity(intent);
            }
        });

        llEmptyView = (LinearLayout) findViewById(R.id.miniapp_permission_empty);
        imageView = (ImageView) findViewById(R.id.miniapp_setting_icon);
        textView = findViewById(R.id.miniapp_text_detail);
        String miniName = GZLMiniAppUtil.getLangMiniAppName(miniApp);
        String langString = GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_SITE_DESCRIPTION");
        // The localized app name and the description are joined with no separator, so any spacing
        // must come from the language string.
        textView.setText(miniName + langString);

        TextView mTvWord = findViewById(R.id.tv_mini_app_id);
        TextView mTvWordCopy = findViewById(R.id.tv_mini_app_id_copy);
        mTvWord.setText(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_MINIPROGRAM_ID") + ": " + miniApp.getMiniAppId());
        mTvWordCopy.setText(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_COPY"));
        mTvWordCopy.setOnClickListener(v -> clipDevInfo(miniApp.getMiniAppId()));

        // Debug switches that flip global rules; as the toasts say, they only apply after the mini
        // app reloads.
        findViewById(R.id.force_mem_cache).setOnClickListener(v -> switchForceMemCache());
        findViewById(R.id.force_api_channel).setOnClickListener(v -> switchForceApiChannel());
    }

    private void switchForceApiChannel() {
        // Boolean.TRUE.equals treats an unset (null) flag as false, so the first tap turns the
        // flag on.
        boolean isForceRawDataChannel = Boolean.TRUE.equals(GZLMiniAppGrayRule.INSTANCE.getForceRawDataChannelEnabled());
        isForceRawDataChannel = !isForceRawDataChannel;
        GZLMiniAppGrayRule.INSTANCE.setForceRawDataChannelEnabled(isForceRawDataChannel);
        ToastUtils.show("Force raw api channel: " + isForceRawDataChannel + ", reload mini app to take effect");
    }

    private void switchForceMemCache() {
        // Same toggle pattern as switchForceApiChannel: null reads as false, then the value is
        // inverted and written back.
        boolean isForceMemEnabled = Boolean.TRUE.equals(GZLMiniAppCacheRule.INSTANCE.getForceMemCacheEnabled());
        isForceMemEnabled = !isForceMemEnabled;
        GZLMiniAppCacheRule.INSTANCE.setForceMemCacheEnabled(isForceMemEnabled);
        ToastUtils.show("Force mem cache: " + isForceMemEnabled + ", reload mini app to take effect");
    }

    /**
     * Copies text to the system clipboard, and EXTRA_IS_SENSITIVE in the clip description lets the
     * system hide the copied value in clipboard previews.
     */
    public void clipDevInfo(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Thing", text);
        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true);
        clip.getDescription().setExtras(persistableBundle);
        clipboard.setPrimaryClip(clip);
    }

    private void setStatusBar() {
        // Light status bar mode is requested when the app is not in dark theme.
        StatusBarUtil.setStatusBarMode(GZLMoreSettingActivity.this, !MiniAppThemeUtil.isAppCurrentDark());
        View container = findViewById(R.id.mini_app_setting_container);
        StatusBarUtil.setNavBarLightModeAndPaddingByMiniAppId(GZLMoreSettingActivity.this, container, miniApp.getMiniAppId());
    }

    @SuppressLint("QueryPermissionsNeeded")
    private void go2SystemSetting() {
        Intent localIntent = new Intent();
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The app details page for this package is set up first; if that setup throws, the intent
        // falls back to the general settings action.
        try {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.parse("package:" + getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            localIntent.setAction("android.settings.SETTINGS");
        }

        startActivityForResult(localIntent, REQUEST_OPEN_PAGE_CODE);
    }

    @Override
    public void updatePermissionList(List<GZLAuthScopeInfoBean> permissionConfig) {
        // The permission map is fetched and pruned on a pool thread, and the adapter is touched
        // only on the UI thread. Scopes listed in permissionConfig are removed, so {A, B, C} with
        // config [B] shows A and C; a null or empty config leaves the map whole.
        ThreadPoolManager.execute(() -> {
            Map list = PermissionStateManager.getInstance().getMiniAppAllPermissions(miniApp.getMiniAppId());
            if (permissionConfig != null && permissionConfig.size() > 0) {
                for (GZLAuthScopeInfoBean bean : permissionConfig) {
                    list.remove(bean.getScope());
                }
            }
            // update the list on the UI thread
            runOnUiThread(() -> {
                adapter.updateData(list);
                changeContentVisibleByPermission();
            });
        });
    }

    /**
     * True only when there are no permission rows and the auth entrance is hidden; it reads the
     * entrance state as last set by updateAuthInfoItemState.
     */
    private boolean isEmpty() {
        return (adapter.getItemCount() < 1) && (vAuthInfoEntrance.getVisibility() == View.GONE);
    }

    private void changeContentVisibleByPermission() {
        // The list and the "view app permission" link are hidden or shown together; llEmptyView is
        // not toggled here.
        int mode = isEmpty() ? View.GONE : View.VISIBLE;
        rvPermissions.setVisibility(mode);
        tvViewAppPermission.setVisibility(mode);
    }

    @Override
    public void updateAuthInfoItemState(List<GZLAuthScopeInfoBean> datas) {
        // A null or empty list hides the entrance without clearing an earlier tag; a non-empty
        // list shows it and stores the list for onClick.
        if (null != datas && datas.size() > 0) {
            vAuthInfoEntrance.setVisibility(View.VISIBLE);
            vAuthInfoEntrance.setTag(datas);
        } else {
            vAuthInfoEntrance.setVisibility(View.GONE);
        }
    }

}
