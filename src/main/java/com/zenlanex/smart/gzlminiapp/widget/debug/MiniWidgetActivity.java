/*
 * Hosts a debug preview of a single mini widget. Intent extras supply the app id, channel, page
 * path, version kind and a JSON app description, and addWidget turns them into a
 * GodzillaMiniWidget placed in the layoutWidgetIn container. A hot-reload bus event rewrites the
 * code download URL in the parsed description and rebuilds the widget one second later. An
 * IDE-close event raises a blocking dialog that leads to the back path. Pressing back announces
 * the close on the bus and exits the mini app stack, and resume, pause and destroy are forwarded
 * to whichever widget is current.
 */
package com.zenlanex.smart.gzlminiapp.widget.debug;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugAppCloseEvent;
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugAppCloseModel;
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugHotReloadEvent;
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugIdeCloseEvent;
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageCloseEvent;
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageCloseModel;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLLogUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.PageAnimUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil;
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion;
import com.zenlanex.smart.gzlminiapp.core.view.GZLBaseActivityZero;
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLNavigationBar;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.GZLLogManager;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetStyle;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetVersionType;
import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.smart.auto.page.track.api.PageType;
import com.calverex.smart.auto.page.track.api.eum.Track;
import com.calverex.smart.auto.page.track.api.eum.TrackPageType;

import java.util.UUID;

@Track(childrenDefaultEnabled = false)
@TrackPageType(pageType = PageType.MINI_APP)
public class MiniWidgetActivity extends GZLBaseActivityZero {

    private GZLNavigationBar navigationBar;
    /**
     * Container holding only the current widget's view; each rebuild empties it before adding the
     * new view.
     */
    private LinearLayout layoutWidgetIn;

    /**
     * Current widget, replaced on every addWidget call, so lifecycle forwarding and toolbar
     * actions reach the newest instance.
     */
    private GodzillaMiniWidget miniWidget;
    /**
     * Deploy of the current widget, read by the toolbar long-press to show app info.
     */
    private GodzillaMiniWidgetDeploy widgetDeploy;

    /**
     * Parsed from the miniAppInfo extra and changed in place by hot reload, so a rebuild passes
     * the new code download URL to getWidgetView.
     */
    private MiniAppInfo debugInfo;


    private String miniAppId;
    private String channelId;
    private String path;
    private String miniWidgetType;


    /**
     * The IDE-exited dialog, kept so a later close event can dismiss it before showing a new one.
     */
    private AlertDialog dialog;

    /**
     * Builds a fresh widget and swaps it in while matching the activity's lifecycle. When the
     * activity is resumed, the old widget is paused then destroyed and the new one resumed.
     * Otherwise the old one is only destroyed, and the new one waits for the activity's onResume.
     */
    private void addWidget() {
        // A log manager keyed by a new random id is fetched for this build and attached to the
        // deploy; the key is removed from GZLLogUtils once the widget is built.
        String id = String.valueOf(UUID.randomUUID());
        GZLLogManager manager = GZLLogUtils.getLogManager(id);
        manager.setVersion(GZLMiniAppVersion.getContainerVersion());

        GodzillaMiniWidgetVersionType versionType = GodzillaMiniWidgetVersionType.VERSION_RELEASE;
        // An empty or null type selects release, "experience" selects preview, and any other value
        // selects develop; e.g. "trial" gives VERSION_DEVELOP.
        if (!TextUtils.isEmpty(miniWidgetType)) {
            if (miniWidgetType.equals("experience")) {
                versionType = GodzillaMiniWidgetVersionType.VERSION_PREVIEW;
            } else {
                versionType = GodzillaMiniWidgetVersionType.VERSION_DEVELOP;
            }
        }

        widgetDeploy = new GodzillaMiniWidgetDeploy(miniAppId, channelId, path, versionType, GodzillaMiniWidgetStyle.CUSTOM(1.0f));
        // The raw type string is also passed as the experience code, whatever it holds.
        widgetDeploy.setExperienceCode(miniWidgetType);
        widgetDeploy.setScanQRCode(true);
        widgetDeploy.setLogManager(manager);
        widgetDeploy.getLogManager().setMiniappId(miniAppId);
        GodzillaMiniWidget oldWidget = miniWidget;
        // The state is read before the swap so that the old widget is paused only if it was
        // resumed and the new one is resumed to match.
        boolean resumed = getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        miniWidget = new GodzillaMiniWidget.Builder(this)
                .addWidget(widgetDeploy).build();
        GZLLogUtils.removeLogManager(id);
        layoutWidgetIn.removeAllViews();
        if (oldWidget != null) {
            if (resumed) {
                oldWidget.onPause();
            }
            oldWidget.onDestroy();
        }

        layoutWidgetIn.addView(miniWidget.getWidgetView(debugInfo));
        if (resumed) {
            miniWidget.onResume();
        }
    }

    private void initParams() {
        miniAppId = getIntent().getStringExtra("miniAppId");
        channelId = getIntent().getStringExtra("channelId");
        path = getIntent().getStringExtra("path");
        miniWidgetType = getIntent().getStringExtra("miniWidgetType");

        String miniAppInfoJson = getIntent().getStringExtra("miniAppInfo");
        debugInfo = JSON.parseObject(miniAppInfoJson, MiniAppInfo.class);
    }

    @SuppressLint("all")
    private void initViews() {
        navigationBar = findViewById(R.id.widgetToolbar);
        navigationBar.setNavigationBarTitle("Widget preview", null);
        navigationBar.showBackButton();
        navigationBar.setOnBackClickListener(view -> {
            onBackPressed();
        });

        layoutWidgetIn = findViewById(R.id.layoutWidgetIn);

        navigationBar.setOnLongClickListener((view) -> {
            String rom = miniWidget.getUserAgentString();
            GZLMiniAppUtil.showMiniAppBasicInfoDialog(this,
                    widgetDeploy.getMiniAppInfo(), miniWidget.getFrameworkInfo(), rom, null);
            return true;
        });
        findViewById(R.id.widget_debug_refresh).setOnClickListener(view -> {
            miniWidget.onRefresh();
        });

    }

    @Override
    public String getPageName() {
        return MiniWidgetActivity.class.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_widget);
        initViews();
        // Views are set up before params are read; their listeners touch miniWidget and
        // widgetDeploy only when clicked, after addWidget has set them.
        initParams();
        // Tells any loading page for this mini app id to close now that the preview is up.
        ThingLiveBus.of(LoadingPageCloseEvent.class).onEvent()
                .send(new LoadingPageCloseModel(this.miniAppId, null));


        ThingLiveBus.of(IDEDebugHotReloadEvent.class).onEvent().observe(this, model -> {

            debugInfo.getWidgetInfoVO().setCodeDownloadUrl(model.getUrl());
            // The rebuild runs on the main thread after a 1000 ms delay rather than at once.
            ThreadPoolManager.runOnMainThreadDelayed(() -> {
                addWidget();
            }, 1000);

        });

        ThingLiveBus.of(IDEDebugIdeCloseEvent.class).onEvent().observe(this, (model) -> {
            alterSocketClose();
        });

        // The first build comes after both observers are registered; the activity is not resumed
        // yet, so the widget gets onResume from the activity's own onResume.
        addWidget();
        setStatusBar();
    }

    private void setStatusBar() {
        StatusBarUtil.setStatusBarModeByMiniAppId(this, miniAppId);
    }


    /**
     * Shows the IDE-exited dialog on the main thread; it cannot be cancelled, so its confirm
     * button is the only way out, and that button runs the same back path as the toolbar.
     */
    public void alterSocketClose() {
        MiniWidgetActivity activity = this;
        ThreadPoolManager.runOnMainThread(() -> {
            // Keeps a single such dialog on screen by dismissing a still-showing earlier one
            // first.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.gzl_debug_ide_debug_over)
                    .setMessage(R.string.gzl_debug_ide_exited)
                    .setPositiveButton(R.string.gzl_debug_make_sure, (dialog, which) -> {
                        this.dialog.dismiss();
                        this.onBackPressed();
                    }).create();
            this.dialog.show();

        });
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first; the close event, stack exit and close
        // animation follow.
        super.onBackPressed();

        GZLLog.i("Widegt debug ", "send close");
        // Notifies the IDE side that the debug app was closed.
        ThingLiveBus.of(IDEDebugAppCloseEvent.class).onEvent().send(new IDEDebugAppCloseModel());
        MiniAppStackUtil.instance(miniAppId, null).exitMiniApp();
        PageAnimUtil.INSTANCE.closeMiniApp(this, Integer.valueOf(1), null);
    }


    /**
     * These forwards assume miniWidget is set, which addWidget in onCreate does before any of them
     * runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        miniWidget.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        miniWidget.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        miniWidget.onDestroy();
    }

}
