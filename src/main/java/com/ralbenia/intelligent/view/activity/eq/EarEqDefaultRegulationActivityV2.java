/*
 * Shows a connected earphone's equalizer presets in a two-column grid with a gain chart, sends the
 * one the user picks to the device over Bluetooth, and returns the final choice to the calling
 * page. initData fires several state queries, fills the grid from the locally cached list, and
 * then replaces it with the cloud list. receiveData, an EventBus subscriber, parses device replies
 * by their four-character prefix and updates the blocking-state flags and the selection. A tap
 * runs through blocking checks and confirm dialogs, then sendCurrentEqData or applyEqAt writes the
 * EQ and posts a 6000 ms timeout that an AA30 or AA31 reply cancels. All positions index
 * eqModeList, and isOnClickDoly decides which of the two send paths resumes after a blocking mode
 * has been closed.
 */
package com.ralbenia.intelligent.view.activity.eq;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.manager.qt.QtConstant;
import com.base.baseus.model.EmptyBean;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.baseus.utils.AppState;
import com.base.valvodex.utils.BuriedPointUtils;
import com.base.baseus.utils.DensityUtil;
import com.base.baseus.utils.KtToolKt;
import com.base.baseus.utils.NetworkUtil;
import com.base.baseus.utils.ScreenUtil;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.baseus.widget.popwindow.BasePopWindowManager;
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow;
import com.base.valvodex.widget.popwindow.newui.PopWindowPar;
import com.base.valvodex.widget.popwindow.newui.PopWindowType;
import com.base.module_common.manager.BluetoothDataWriteManager;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.widget.chart.ChartLineViewV2;
import com.valvodex.model.analysis.AiBaseEvent1;
import com.valvodex.model.analysis.AiBasePayLoad1;
import com.valvodex.model.analysis.CommonEvent;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqRelatedValueBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.control.EqUploadRequestBean;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.home.HomeAllBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.utils.DeviceVersionUtil;
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil;
import com.ralbenia.intelligent.view.adapter.EqNewV2ListAdapter;
import com.ralbenia.intelligent.view.callback.IEarEqDefaultRegulationCallback;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.EarEqDefaultRegulationPresenter;
import com.ralbenia.intelligent.widget.CommonBottomPopWindow;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 耳机默认音效页面
@Route(path = "/control_center/activities/EarEqDefaultRegulationActivityV2", name = "耳机默认音效页面")
public class EarEqDefaultRegulationActivityV2 extends BaseActivity implements View.OnClickListener, IEarEqDefaultRegulationCallback.IEarEqDefaultRegulationUi {
    /**
     * Request code passed to navigation in jumpToDefineEqPage; onActivityResult only acts on
     * results that carry it together with RESULT_OK.
     */
    public final int requestCode = 1001;
    /**
     * Taken from DeviceInfoModule in initData; most methods below dereference it without a null
     * check, so they depend on initData having found a device (onEvent skips wiring listeners when
     * it did not).
     */
    public HomeAllBean.DevicesDTO device;
    /**
     * Custom entry handed over through the adapter's onEqSelected callback; jumpToDefineEqPage
     * sends it as "update_my_eq_data", so it keeps the last entry chosen for editing.
     */
    public EqRegulationBean.EqSoundModeBean selfDefineEqBean;
    /**
     * Sent to the custom page as "cur_eq_data"; set true by the adapter edit callback and by a
     * custom (dictSort 101) result, and set false on the add-tile, back-button and reset paths.
     */
    public boolean isDefineEq;
    public View dragView;
    public ChartLineViewV2 chartView;
    /**
     * dictSort of the active sound mode; it starts from the "cur_eq_type" extra parsed by the
     * presenter, drives sortRegulationList, and 101 marks a custom EQ throughout this class.
     */
    public int curEqType;
    public ImageView rightIcon;
    public CommonBottomPopWindow boseHelpPopWindow;
    /**
     * Backing list for every position in this class (adapter clicks, currentPosition,
     * tempPosition); updateEqList refills it in place, so its reference never changes after
     * initData.
     */
    public List eqModeList;
    public RecyclerView gridView;
    /**
     * Sorted presets only, with no custom entries and no add tile; refreshEqList rebuilds the
     * display list starting from it.
     */
    public List baseEqList;
    public EqNewV2ListAdapter eqListAdapter;
    /**
     * Firmware version string from the "current_version_flag" extra, sent with the cloud request
     * and compared with "1.1.0" in needsFirmwareUpgrade.
     */
    public String versionStr;
    /**
     * While true, taps show the close dialog instead of sending; it starts from the intent,
     * follows AA42 replies and is cleared by a successful AA43 reply.
     */
    public boolean panoramicSoundState;
    public final String TAG = "EarEqDefaultRegulationActivityV2";
    public View bottomContainer;
    public ImageView backButton;
    /**
     * EQ that finishWithEqResult reports back and saveEqAndExit uploads; it can stay null when
     * nothing was applied, in which case the result carries an empty EqSimpleData.
     */
    public EqRegulationBean.EqSoundModeBean currentEqBean;
    /**
     * Rebuilt from the presenter cache by loadCustomEqList, every entry with eqType 1; once it
     * holds three entries the add tile is left out and the right icon is grayed.
     */
    public List customEqList;
    /**
     * Placeholder with eqType 2 appended as the last grid tile; eqType 2 is how onEqItemClick,
     * selectCurrentEq and the AA30 match recognize it.
     */
    public EqRegulationBean.EqSoundModeBean customAddBean;
    /**
     * Main-looper handler created in initData that carries the runnableQuery timeout; it stays
     * null when there is no device, which requestEqData checks.
     */
    public Handler handler;
    public IEarEqDefaultRegulationCallback.IEarEqDefaultRegulationPresenter presenter;
    /**
     * Index into eqModeList of the applied EQ; -1 means none or a custom (101) EQ, and the AA30
     * handler leaves 255 when no preset matches, which selects nothing.
     */
    public int currentPosition = -1;
    /**
     * Copy of tempPosition taken at send time; a successful AA31 reply copies it into
     * currentPosition, and onEqTimeout reports the label found at this index.
     */
    public int tempCurrentPosition;
    /**
     * Position of the last tapped tile, kept across the confirm dialogs so their callbacks send
     * the tile that was tapped.
     */
    public int tempPosition;
    /**
     * Set once a panoramic-close command succeeds and returned to the caller as
     * "eq_page_close_panoramic_sound_flag".
     */
    public boolean isPanoramicSoundStateClose;
    /**
     * Filled from the AA48 reply; while true, both tap paths only show a toast.
     */
    public boolean isLhdcOpen;
    /**
     * Filled from the AA6C reply for the one model named in needsFirmwareUpgrade; while set, a tap
     * writes BA6D00 and waits for the AA6D reply before sending.
     */
    public boolean isInspireXp1Open = false;
    /**
     * Starts from the "sleep_model_STATE" extra and follows AA78 replies; on supporting models, an
     * open state puts a dialog in front of the send.
     */
    public boolean sleepModeOpen;
    /**
     * true is the non-blocking state: an extra of 0 or an AA55 reply ending in "00" yields true,
     * and the default true means an unknown state never shows the dialog.
     */
    public boolean lowFrequencyState = true;
    /**
     * Same convention as lowFrequencyState: true lets a tap send directly, false shows the
     * BassBoost dialog on supporting models.
     */
    public boolean bassBoostState = true;
    /**
     * initData overwrites this with the "eq_channel" extra, and Intent.getStringExtra returns null
     * when that extra is absent, so this default only matters before initData.
     */
    public String mEqChannel = "100";
    /**
     * Prefix of set-result replies, and the command name passed to the failure popup.
     */
    public String EQ_TYPE = "AA31";
    /**
     * When false, a successful AA31 reply leaves the selection untouched; jumpToDefineEqPage sets
     * it false and the start of each item tap sets it back to true.
     */
    public boolean isChangeEqInCur = true;
    /**
     * Records whether the blocking-state flow began on the add/edit path (true) or the item-tap
     * path (false); the AA43 and AA6D replies and the sleep and low-frequency confirmations read
     * it to choose selectCurrentEq or sendCurrentEqData.
     */
    public boolean isOnClickDoly;
    /**
     * Set by applyEqAt so that a successful AA31 reply, or a timeout, opens the custom page;
     * sendCurrentEqData and jumpToDefineEqPage clear it.
     */
    public boolean isJumpToDefineEq = false;
    /**
     * Turned false by the panoramic-close command and back to true by every send or query.
     */
    public boolean canUpdateEqId = true;
    /**
     * List assembled by loadEqModes and refreshEqList; updateEqList copies its items into
     * eqModeList, so both lists hold the same bean objects and setSelected on one is seen through
     * the other.
     */
    public List displayList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ear_eq_v2;
    }

    @Override
    public String getPageName() {
        return QtConstant.QtPageCode.Companion.getEqPageCode();
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Views are looked up before initData because initData attaches the decoration and adapter
        // to gridView, and later callbacks touch rightIcon, chartView and bottomContainer.
        enableDialog = false;
        // Registered before initData writes its queries, so the replies they trigger can reach
        // receiveData.
        KtToolKt.registerEventBusWithLifecycle(this);
        gridView = (RecyclerView) findViewById(R.id.grid_view_eq);
        backButton = (ImageView) findViewById(R.id.im_back);
        rightIcon = (ImageView) findViewById(R.id.iv_right_icon);
        dragView = findViewById(R.id.drag);
        bottomContainer = findViewById(R.id.container);
        chartView = (ChartLineViewV2) findViewById(R.id.drag_chart_view);
        initChartStyle();
        initData();

        // Logs one "app_eq" page event per creation, and only when a device was found.
        if (device != null) {
            StatSDKWrapper.init(this).logEventWithExtra(device.getModel(), device.getSn(),
                    new CommonEvent(System.currentTimeMillis(),
                            "app_eq"));
        }
    }

    @Override
    public void onEvent() {
        // When there is no device, initData returned before creating eqListAdapter, so this return
        // also keeps the listener calls below from running on null.
        if (DeviceInfoModule.getInstance().currentDevice == null) {
            return;
        }
        // The drag handle resizes the bottom panel; see onDragHandleTouch.
        dragView.setOnTouchListener((v, event) -> onDragHandleTouch(v, event));
        backButton.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        // Taps reach onEqItemClick, and the add tile found there is sent on to onClick.
        eqListAdapter.setOnItemClickListener((adapter, view, position) -> onEqItemClick(adapter, view, position));
        eqListAdapter.setOnSoundByBoseHelpListener(content -> showBoseHelp(content));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the current EQ on every resume, including the return from the custom page, so
        // the AA30 reply re-syncs the selection.
        requestEqData();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removes a pending timeout so onEqTimeout cannot show a toast or report after the
            // page is gone.
            handler.removeCallbacks(runnableQuery);
        }
        super.onDestroy();
    }

    /**
     * 拖动手柄触摸事件处理器：根据Y坐标范围动态调整底部面板高度
     *
     * @param v     触摸事件的目标View
     * @param event 触摸事件对象
     * @return 返回true表示事件已消费，不再继续分发
     */
    private boolean onDragHandleTouch(View v, MotionEvent event) {
        // Only ACTION_MOVE changes the height, but every action returns true; consuming
        // ACTION_DOWN is what makes Android keep delivering the following MOVE events to this
        // view.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: with a 2400 px screen and rawY 1600, y is 800; at density 3, 274 dp is 822
            // px, so 800 is below the lower bound and the move is ignored.
            int y = (int) (ScreenUtil.getScreenHeight(this) - event.getRawY()); // 计算手指距离屏幕底部的像素距离

            // 高度上限判断：超过669dp则不再上滑
            if (y > ScreenUtil.dp2px(669.0F, this)) {
                // An out-of-range move returns without resizing, so the panel keeps its last
                // in-range height instead of snapping to the bound.
                return true;
            }
            // 高度下限判断：小于274dp则不再下滑
            if (y < ScreenUtil.dp2px(274.0F, this)) {
                return true;
            }
            // 动态更新底部容器高度，实现拖拽调整面板大小
            ViewGroup.LayoutParams layoutParams = bottomContainer.getLayoutParams();
            // Height is set in raw pixels measured from the screen bottom, so the panel top
            // follows the finger.
            layoutParams.height = y;
            bottomContainer.requestLayout(); // 触发重新布局
        }
        return true; // 事件已消费
    }

    @Override
    public void showSoundMode(EqRegulationBean.EqSoundModeBean eqSoundModeBean, int curEqType) {
        // Stores the presenter-supplied bean as the current EQ that finishWithEqResult and
        // saveEqAndExit later read.
        currentEqBean = eqSoundModeBean;
    }

    /**
     * 显示「Sound by Bose」说明弹窗
     *
     * @param content 未使用
     */
    public final void showBoseHelp(String content) {
        // 首次调用时创建可复用的底部弹窗实例
        if (boseHelpPopWindow == null) {
            boseHelpPopWindow = new CommonBottomPopWindow(this);
            boseHelpPopWindow.setTitle("Sound by Bose"); // 固定标题
            boseHelpPopWindow.setContentRes(R.string.str_sound_by_bose_des); // 说明正文（资源 ID）
        }

        // 防止重复弹出
        if (!boseHelpPopWindow.isShowing())
            boseHelpPopWindow.showPopupWindow();
    }

    /**
     * 初始化页面数据
     * 包括：获取设备信息、初始化各状态标志、设置基础参数
     */
    private void initData() {
        // 从单例模块获取当前设备信息
        device = DeviceInfoModule.getInstance().currentDevice;
        // Without a device every later step would dereference null, so the page stays empty;
        // onEvent makes the same check.
        if (device == null) {
            return;
        }
        // 查询设备各项状态：LHDC、InspireXp1、低频、全景声、BassBoost
        queryLhdcState();
        queryInspireXp1State();
        queryLowFrequencyState();
        queryPanoramicSoundState();
        checkBassBoostState();

        DeviceInfoModule.getInstance().isIntoEqDefaultPage = true;

        sleepModeOpen = getIntent().getBooleanExtra("sleep_model_STATE", false);
        // An absent extra yields null here and replaces the "100" default.
        mEqChannel = getIntent().getStringExtra("eq_channel");
        // Main looper, so runnableQuery runs on the UI thread where its toast and dialog calls
        // happen.
        handler = new Handler(this.getMainLooper());
        // The presenter has to exist before the next line, which uses it to parse "cur_eq_type".
        presenter = new EarEqDefaultRegulationPresenter(this);
        curEqType = presenter.getSoundModeIndex(getIntent().getStringExtra("cur_eq_type"));
        Logger.d("curEqType-->" + this.curEqType);

        versionStr = getIntent().getStringExtra("current_version_flag");
        Logger.d("mVersionStr-->" + this.versionStr + ",mEqChannel=" + this.mEqChannel);
        panoramicSoundState = getIntent().getBooleanExtra("panoramic_sound_state", false);
        baseEqList = new ArrayList();
        eqModeList = new ArrayList<>();
        // The locally saved list is shown at once; loadEqModes later replaces it with the cloud
        // list, and neither custom entries nor the add tile are present until the list is rebuilt.
        if (presenter.getRegulationList(device) != null) {
            this.baseEqList.clear();
            this.baseEqList.addAll(presenter.sortRegulationList(presenter.getRegulationList(device), curEqType,device));
            this.eqModeList.addAll(this.baseEqList);
        }
        // Created before loadEqModes so its success callback can append the add tile.
        this.createDefaultAddBean();
        // A non-null bean is treated as a request to edit that custom entry: onAddEqClick runs the
        // blocking checks, applyEqAt sends, and a successful reply opens the custom page with this
        // bean.
        this.eqListAdapter = new EqNewV2ListAdapter(new EqCallBack() {
            @Override
            public void onEqSelected(EqRegulationBean.EqSoundModeBean eqSoundModeBean) {
                selfDefineEqBean = eqSoundModeBean;
                if (selfDefineEqBean != null) {
                    isDefineEq = true;
                    Logger.d(TAG + " gridView Update eq isDefineEq: " + isDefineEq);
                    onAddEqClick();
                }
            }
        });
        eqListAdapter.setList(this.eqModeList);
        // Two columns, with vertical scrolling turned off on the grid itself.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Removing before adding keeps the decoration from being attached twice if this setup runs
        // again.
        gridView.removeItemDecoration(this.itemDecoration);
        gridView.addItemDecoration(this.itemDecoration);
        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(eqListAdapter);
        // Created before loadEqModes, which uses it at once; saveEqAndExit uses it on exit.
        controlService = new ControlImpl();
        loadEqModes();
    }

    /**
     * 初始化图表样式
     * 注意：使用 ScaleX(-1) 翻转图表以在 RTL 布局下正确显示
     */
    public final void initChartStyle() {
        // Colors and sizes are converted from dp/sp to pixels here, before any data reaches the
        // chart.
        chartView.setChartBackgroundColor(getResources().getColor(R.color.c_ffffff));
        chartView.setLineColor(getResources().getColor(R.color.c_f4f4f8));
        chartView.setLineWidth(DensityUtil.dp2px(this, 1.0F));
        chartView.setOutCircleColor(getResources().getColor(R.color.c_ffffff));
        chartView.setOutCircleRadis(DensityUtil.dp2px(this, 10.0F));
        chartView.setInnerCircleRadis(DensityUtil.dp2px(this, 4.0F));
        chartView.setConnectLineColor(getResources().getColor(R.color.c_000000));
        chartView.setConnectLineWidth(DensityUtil.dp2px(this, 2.0F));
        chartView.setxLabelColor(getResources().getColor(R.color.c_a8b1bf));
        chartView.setxLableSize(DensityUtil.sp2px(this, 12.0F));
        chartView.setyLabelColor(getResources().getColor(R.color.c_b6b6b7));
        chartView.setyLabelSize(DensityUtil.sp2px(this, 12.0F));
        chartView.setGradientColor(getResources().getColor(R.color.c_90000000));
        if (AppState.isRtl()) {
            chartView.setScaleX(-1.0F);
        }
    }

    /**
     * A fresh placeholder each call, so a selected flag set on an earlier add tile does not carry
     * into the rebuilt list.
     */
    private void createDefaultAddBean() {
        customAddBean = new EqRegulationBean.EqSoundModeBean();
        customAddBean.setEqType(2);
    }

    /**
     * 从云端加载EQ列表
     * 加载成功后将数据保存到 baseEqList 并通过 eqListAdapter 展示
     */
    private void loadEqModes() {
        // Fetches the presets for this model, channel and firmware version;
        // compose(bindToLifecycle()) ties the subscription to the activity lifecycle.
        controlService.getModelParamsByChannelVersion(device.getModel(), mEqChannel, versionStr).compose(this.bindToLifecycle()).subscribe(new RxSubscriber<EqRegulationBean>() {
            @Override
            public void onSuccess(EqRegulationBean bean) {
                if (bean != null) {
                    List<EqRegulationBean.EqSoundModeBean> regulationListNew = bean.getEq_sound_mode();
                    // A missing or empty server list leaves the locally cached list on screen and
                    // is not saved.
                    if (regulationListNew == null || regulationListNew.isEmpty())
                        return;
                    // Saved per device so getRegulationList can show it immediately on the next
                    // open.
                    presenter.saveRegulationList(regulationListNew, device);
                    displayList = new ArrayList<>();
                    // baseEqList is cleared in place and refilled with the newly sorted server
                    // list.
                    if (baseEqList != null) {
                        baseEqList.clear();
                    } else {
                        baseEqList = new ArrayList<>();
                    }
                    baseEqList.addAll(presenter.sortRegulationList(regulationListNew, curEqType,device));
                    displayList.addAll(baseEqList);
                    for (EqRegulationBean.EqSoundModeBean item : (List<EqRegulationBean.EqSoundModeBean>) displayList) {
                        Logger.d(TAG + " name = " + item.getLabel() + " isSelect = " + item.isSelected() + ",curEqType=" + curEqType + ",item.getEqType=" + item.getEqType() + ",dictSort=" + item.getDictSort());
                    }
                    // customEqList is only filled by loadCustomEqList, reached through
                    // refreshEqList, so on the first load it can still be null and only presets
                    // appear.
                    if (customEqList != null && customEqList.size() > 0) {
                        displayList.addAll(customEqList);
                    }
                    // Example: with two saved custom entries the add tile is appended and the
                    // right icon enabled; with three the tile is left out and the icon grayed;
                    // models with custom EQ disabled get neither.
                    if (!DeviceManager.INSTANCE.isCustomEqDisabled(device.getModel())) {
                        if (customEqList == null || customEqList != null && customEqList.size() < 3) {
                            displayList.add(customAddBean);
                            setAddButtonState(true);
                        } else {
                            setAddButtonState(false);
                        }
                    }

                    // Selection here comes from the flags sortRegulationList left on the beans;
                    // the later AA30 reply recomputes it through refreshCurrentData.
                    updateEqList(displayList);
                }
            }

            @Override
            public void onError(ResponseThrowable e) {
            }
        });
    }

    /**
     * 重新组装显示列表：默认EQ + 本地自定义EQ（+ 添加按钮），并标记选中项
     */
    private void refreshEqList() {
        // displayList is replaced even on the early return below, which leaves eqModeList and the
        // adapter as they were.
        displayList = new ArrayList<>();
        if (baseEqList == null || baseEqList.isEmpty()) {
            return;
        }
        // New add-tile bean, so any selected flag on the previous one is dropped.
        this.createDefaultAddBean();
        displayList.addAll(baseEqList);
        // Reloading from the cache each time makes entries saved on the custom page show up after
        // returning.
        loadCustomEqList();
        if (this.customEqList != null && this.customEqList.size() > 0) {
            displayList.addAll(this.customEqList);
        }

        //如果有选中的，把其他的都置为不选。
        boolean isSelect = false;
        // Example: currentPosition 2 marks only item 2; -1 or 255 matches no index and leaves
        // every item unselected.
        for (int i = 0; i < displayList.size(); i++) {
            if (i == currentPosition){
                ((EqRegulationBean.EqSoundModeBean) displayList.get(i)).setSelected(true);
                isSelect = true;
            }else {
                ((EqRegulationBean.EqSoundModeBean) displayList.get(i)).setSelected(false);
            }
        }

        // Fallback only for currentPosition -1 (custom or none): it selects the first entry whose
        // label matches the default simple EQ's label, ignoring case, when both dictSorts are 101;
        // 255 skips it.
        if (!isSelect && presenter.getDefaultSimpleEq(device) != null && currentPosition == -1) {
            String label = presenter.getDefaultSimpleEq(device).getLabel();
            int dictSort = presenter.getDefaultSimpleEq(device).getDictSort();
            // An empty label returns before the add tile and updateEqList, so the grid keeps its
            // previous contents.
            if (TextUtils.isEmpty(label) || displayList == null) {
                return;
            }
            for (int i = 0; i < displayList.size(); i++) {
                EqRegulationBean.EqSoundModeBean item = (EqRegulationBean.EqSoundModeBean) displayList.get(i);
                // Example: default label "Mine" with dictSort 101 and displayList [P0, P1, P2,
                // custom "mine" 101] selects index 3, which is also its index in eqModeList once
                // updateEqList copies the list.
                if (label.equalsIgnoreCase(item.getLabel()) && 101 == item.getDictSort() && dictSort == 101) {
                    item.setSelected(true);
                    currentPosition = i;
                    break;
                }
            }
        }
        Log.d(TAG, "refreshAdapter--> currentPosition= " + currentPosition + ",isSelect=" + isSelect);
        // The tile is appended last only with fewer than three custom entries, so the add tile
        // always stays the final grid cell.
        if (!DeviceManager.INSTANCE.isCustomEqDisabled(device.getModel())) {
            setAddButtonState(false);
            if (customEqList != null && customEqList.size() >= 3) {
                setAddButtonState(false);
            } else {
                displayList.add(customAddBean);
                setAddButtonState(true);
            }
        }
        // Rebuilding the list also re-enables the adapter and restores full chart opacity,
        // reversing a disconnect.
        setChartEnabled(true);
        updateEqList(displayList);
    }

    /**
     * 加载自定义EQ列表（从本地读取用户保存的自定义EQ配置）
     */
    public final void loadCustomEqList() {
        // Turns the cached upload beans into display beans; all are unselected here and
        // refreshEqList marks the selection afterwards.
        List<EqUploadRequestBean> cacheList = presenter.getDefaultEqList(device);
        // Cleared in place so the reference held since the last load stays valid.
        if (customEqList == null) {
            customEqList = new ArrayList<>();
        } else {
            customEqList.clear();
        }

        if (cacheList == null || cacheList.isEmpty()) {
            return;
        }

        for (int i = 0; i < cacheList.size(); i++) {
            EqRegulationBean.EqSoundModeBean bean = new EqRegulationBean.EqSoundModeBean();
            // eqType 1 marks saved custom entries; 2 stays reserved for the add tile.
            bean.setEqType(1);
            bean.setLabel(cacheList.get(i).getLabel());
            bean.setSelected(false);
            // Both gain lists are copied, but updateChart draws only the first one.
            bean.setEqRelatedValueBeanList(cacheList.get(i).getEqData());
            bean.setEqRelatedValueBeanListSecond(cacheList.get(i).getEqDataAnc());
            bean.setDictSort(cacheList.get(i).getDictSort());
            customEqList.add(bean);
            Logger.d(TAG + "MyCache eqSoundModeBean lable:" + bean.getLabel() + " dictSort:" + bean.getDictSort());
        }
    }

    /**
     * 处理列表项点击事件
     *
     * @param adapter  点击项所在的适配器
     * @param view     被点击的View
     * @param position 点击项的位置索引
     */
    private void onEqItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The add tile (eqType 2) goes to onClick(gridView), which opens a new custom entry with
        // isDefineEq false; example: with five presets and the tile at index 5, tapping 5 lands
        // here.
        if (eqModeList != null && !eqModeList.isEmpty()
                && ((EqRegulationBean.EqSoundModeBean) eqModeList.get(position)).getEqType() == 2) {
            Log.d(TAG, "自定义音效或者自定义Add按钮 eqType = " + ((EqRegulationBean.EqSoundModeBean) eqModeList.get(position)).getEqType());
            isDefineEq = false;
            onClick(gridView);
            return;
        }

        // Lets a successful AA31 reply adopt the tapped position; jumpToDefineEqPage sets this
        // false.
        isChangeEqInCur = true;
        // Disconnected: models whose getConnectMode returns 3 get the connect-settings toast and
        // all others the earphone-connect toast.
        if (eqModeList == null || eqModeList.isEmpty() || DeviceInfoModule.getInstance().isEarpodDisconnect) {
            if (DeviceManager.INSTANCE.getConnectMode(device.getModel()) == 3) {
                toastShow(R.string.str_connected_setting);
            } else {
                toastShow(R.string.gesture_set_with_earphone_connect);
            }
        } else {
            // Stored before any dialog so every confirm path sends this same tile.
            tempPosition = position;
            isOnClickDoly = false;
            // Tapping the tile that is already selected does nothing, unless needsFirmwareUpgrade
            // is true, in which case the checks below still run.
            if (tempPosition == currentPosition) {
                if (!needsFirmwareUpgrade()) {
                    return;
                }
            }
            if (isLhdcOpen) {
                toastShow(getResources().getString(R.string.close_lhdc_to_set));
                return;
            }
            // Only the first blocking state that matches is handled per tap, in this order:
            // panoramic or locked, the named model's mode, sound sleep, sleep mode, low frequency,
            // BassBoost; the resume after a confirm or reply sends without re-checking the later
            // ones.
            if (!panoramicSoundState && !isDolbyModeLocked()) {
                if ("Valvodex Inspire XP1".equals(device.getModel()) && this.isInspireXp1Open) {
                    // The AA6D reply with status "01" clears isInspireXp1Open and, because
                    // isOnClickDoly is false, continues with sendCurrentEqData.
                    BluetoothDataWriteManager.Companion.write(device.getModel(), "BA6D00", device.getSn());
                    return;
                }
                // Sound-sleep models reuse the panoramic close dialog, whose confirm writes
                // BA4300, and the AA43 reply resumes the send.
                if (DeviceManager.INSTANCE.supportSoundSleep(device.getModel()) && sleepModeOpen) {
                    showDolbyCloseDialog();
                } else if (DeviceManager.INSTANCE.supportSleepMode(device.getModel()) && sleepModeOpen) {
                    showSleepModeDialog();
                } else if (!lowFrequencyState && DeviceManager.INSTANCE.supportLowFrequency(device.getModel())) {
                    showLowFrequencyDialog();
                } else {
                    if (DeviceManager.INSTANCE.supportBassBoost(device.getModel()) && !bassBoostState) {
                        showBassBoostDialog(o -> onBassBoostConfirmed(o));
                    } else {
                        sendCurrentEqData();
                    }
                }
            } else {
                // Panoramic sound on, or isDolbyModeLocked, gives the close dialog; its confirm
                // writes BA4300 and the AA43 reply continues the send.
                showDolbyCloseDialog();
            }
        }
    }

    /**
     * 响应添加EQ按钮的点击事件
     * 会检查是否需要弹出确认对话框（如韶宝开启）
     */
    public final void onAddEqClick() {
        // Only the disconnect flag is checked here, with a single toast text, unlike the item tap,
        // which also checks for an empty list and the connect mode.
        if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
            toastShow(R.string.gesture_set_with_earphone_connect);
            return;
        }

        if (isLhdcOpen) {
            toastShow(getResources().getString(R.string.close_lhdc_to_set));
        } else if (!panoramicSoundState && !isDolbyModeLocked()) {
            if ("Valvodex Inspire XP1".equals(device.getModel()) && this.isInspireXp1Open) {
                isOnClickDoly = true;
                BluetoothDataWriteManager.Companion.write(device.getModel(), "BA6D00", device.getSn());
                return;
            }

            if (DeviceManager.INSTANCE.supportSoundSleep(device.getModel()) && sleepModeOpen) {
                isOnClickDoly = true;
                showDolbyCloseDialog();
            } else if (DeviceManager.INSTANCE.supportSleepMode(device.getModel()) && sleepModeOpen) {
                isOnClickDoly = true;
                showSleepModeDialog();
            } else if (!lowFrequencyState && DeviceManager.INSTANCE.supportLowFrequency(device.getModel())) {
                isOnClickDoly = true;
                showLowFrequencyDialog();
            } else {
                if (DeviceManager.INSTANCE.supportBassBoost(device.getModel()) && !bassBoostState) {
                    isOnClickDoly = true;
                    showBassBoostDialog(o -> onAddBassBoostConfirmed(o));
                } else {
                    Logger.d(TAG + " gridView add eq");
                    // No blocking state is active, so the EQ is applied at once and the custom
                    // page opens after the set reply.
                    selectCurrentEq();
                }
            }
        } else {
            isOnClickDoly = true;
            showDolbyCloseDialog();
        }
    }

    /**
     * 选中当前EQ；未选中时默认最后一个非添加项。
     */
    private void selectCurrentEq() {
        // Example: with currentPosition -1, four presets plus the add tile (size 5, last eqType 2)
        // choose index 3, while seven items without a tile choose 6; the chosen index is kept in
        // currentPosition.
        if (eqModeList == null || eqModeList.isEmpty()) {
            return;
        }

        if (currentPosition == -1) {
            if (((EqRegulationBean.EqSoundModeBean) eqModeList.get(eqModeList.size() - 1)).getEqType() == 2) {
                currentPosition = eqModeList.size() - 2;
            } else {
                currentPosition = eqModeList.size() - 1;
            }
        }
        // Any currentPosition other than -1 is used as it is; 255 falls back to index 0 through
        // getEqBeanAt.
        applyEqAt(currentPosition);
    }

    /**
     * 发送 BA5400 指令（关闭 BassBoost）
     */
    private void sendResetEqCommand() {
        // Both BassBoost confirm callbacks write this before the EQ command; no reply is awaited,
        // and bassBoostState only changes through AA53 and AA54 replies.
        BluetoothDataWriteManager.Companion.write(device.getModel(), "BA5400", device.getSn());
    }

    /**
     * 判断杜比模式是否锁定EQ设置
     * 锁定条件：固件版本过低且杜比开启
     *
     * @return true表示杜比模式被锁定，不支持EQ设置
     */
    public final boolean isDolbyModeLocked() {
        // Both parts must hold, so models other than the one named in needsFirmwareUpgrade are
        // never locked, whatever the stored flag says.
        return needsFirmwareUpgrade() && isDolbyEnabled();
    }

    /**
     * Returns Unit as null to fit the Kotlin function type the popup expects.
     */
    private Unit onDolbyCloseConfirmed(BasePopupView popupView) {
        popupView.dismiss();
        if (device != null) {
            // Blocks AA30 from moving the selection until the next send or query sets this back to true.
            canUpdateEqId = false;
            // The matching AA43 reply with status "01" clears the panoramic flags and resumes
            // either the add path or the send path.
            BluetoothDataWriteManager.Companion.write(device.getModel(), "BA4300", device.getSn()); // 全景声关闭指令
        }
        return null;
    }

    /**
     * Continues on the path stored in isOnClickDoly: the add/edit flow goes to selectCurrentEq,
     * and an item tap sends the stored tempPosition.
     */
    private Unit onSleepModeConfirmed() {
        if (device != null) {
            if (isOnClickDoly){
                selectCurrentEq();
            }else {
                sendCurrentEqData();
            }
        }
        return null;
    }

    /**
     * Branches exactly like onSleepModeConfirmed, on isOnClickDoly.
     */
    private Unit onLowFrequencyConfirmed() {
        if (device != null) {
            if (isOnClickDoly){
                selectCurrentEq();
            }else {
                sendCurrentEqData();
            }
        }
        return null;
    }

    /**
     * 列表项点击时 BassBoost 对话框的确认回调：关闭 BassBoost 后发送所选EQ
     * @param o 未使用
     */
    private void onBassBoostConfirmed(Object o) {
        // The reset command goes out before the EQ so both writes are issued in this order.
        sendResetEqCommand();
        sendCurrentEqData();
    }

    /**
     * 添加按钮点击时 BassBoost 对话框的确认回调：关闭 BassBoost 后选中当前EQ
     * @param o 未使用
     */
    public final void onAddBassBoostConfirmed(Object o) {
        sendResetEqCommand();
        selectCurrentEq();
    }

    /**
     * 显示BassBoost关闭确认对话框
     *
     * @param consumer 用户点"确定"后执行的回调
     */
    private void showBassBoostDialog(Consumer consumer) {
        // The confirm lambda passes null to the consumer and returns null as the Kotlin Unit
        // result.
        BasePopWindowManager.INSTANCE.showFullContentNoContentPopup(this,
                getResources().getString(R.string.str_close_bassboost), null,
                getResources().getString(R.string.str_cancel),
                getResources().getString(R.string.str_sure), () -> {
                    consumer.accept(null);
                    return null;
                });
    }

    /**
     * 显示杜比/全景声/睡眠音效关闭确认对话框
     * 支持杜比的设备标题为“关闭杜比全景声”，否则为“关闭全景声”；支持睡眠音效的设备覆盖为睡眠音效标题
     */
    private void showDolbyCloseDialog() {
        // Title precedence: the panoramic title replaces the default when the model lacks isDolby
        // support, and the sound-sleep title overrides both; example: a sound-sleep model without
        // it still shows the sound-sleep title.
        String cancel = getResources().getString(R.string.str_cancel);
        String confirm = getResources().getString(R.string.str_sure);
        String title = getResources().getString(R.string.str_close_dolby_sound);
        if (!DeviceManager.INSTANCE.supportDolby(device.getModel())) { // 设备无杜比全景声
            title = getResources().getString(R.string.close_panoramic_sound);
        }
        if (DeviceManager.INSTANCE.supportSoundSleep(device.getModel())) {
            title = getResources().getString(R.string.str_close_sound_sleep);
        }
        // Cancel only dismisses, leaving isOnClickDoly and tempPosition as the tap set them;
        // confirm goes to onDolbyCloseConfirmed.
        new ValvoDexNewUIPopWindow(this, new PopWindowType.FullContentBtnPopWindowV2NoContent(title, "", cancel, confirm, view -> {
            view.dismiss();
            return null;
        }, view -> onDolbyCloseConfirmed(view), new PopWindowPar(Gravity.CENTER, false, true), null, null)).show();
    }

    public final Boolean isDolbyEnabled() {
        // Per-device flag in MMKV keyed as model-serial-dolby; within this class it is only
        // written by saveDolbyState(false) after a successful AA43 reply.
        return MMKVUtils.getBoolean(device.getModel() + "-" + device.getSn() + "-dolby");
    }

    public final void saveDolbyState(Boolean isOpen) {
        MMKVUtils.putBoolean(device.getModel() + "-" + device.getSn() + "-dolby", isOpen);
    }

    /**
     * 显示睡眠模式关闭确认对话框
     */
    private void showSleepModeDialog() {
        BasePopWindowManager.INSTANCE.showFullContentNoContentPopup(this,
                getResources().getString(R.string.str_close_sleep), null,
                getResources().getString(R.string.str_cancel),
                getResources().getString(R.string.str_sure), () -> onSleepModeConfirmed());
    }

    /**
     * 显示低频增强关闭确认对话框（点"确定"时执行 onLowFrequencyConfirmed）
     */
    private void showLowFrequencyDialog() {
        BasePopWindowManager.INSTANCE.showFullContentNoContentPopup(this,
                getResources().getString(R.string.str_close_low_frequency), null,
                getResources().getString(R.string.str_cancel),
                getResources().getString(R.string.str_sure), () -> onLowFrequencyConfirmed());
    }

    public final boolean needsFirmwareUpgrade() {
        // True only for the one model named here when compareVersion reports versionStr below
        // "1.1.0"; for every other model it is false, and isDolbyModeLocked is false with it.
        return "Valvodex Inspire XP1".equals(device.getModel()) &&
                DeviceVersionUtil.Companion.compareVersion(this.versionStr, "1.1.0") < 0;
    }

    /**
     * 将 tempPosition 对应的EQ发送到设备，并启动超时检测
     */
    private void sendCurrentEqData() {
        // Clearing this makes a successful AA31 reply update the selection instead of opening the
        // custom page.
        isJumpToDefineEq = false;
        // Lets AA30 replies move the selection again after a panoramic-close command blocked them.
        canUpdateEqId = true;
        // Models set by sort go through saveSoundModeName, others through updateSoundMode; both
        // paths post the same 6000 ms timeout that an AA30 or AA31 reply removes.
        if (DeviceManager.INSTANCE.isSetEqBySort(device.getModel())) {
            // Captured now so a later tap that changes tempPosition cannot change which index the
            // AA31 reply adopts.
            tempCurrentPosition = tempPosition;
            presenter.saveSoundModeName(getEqBeanAt(tempPosition), "");
            handler.postDelayed(runnableQuery, 6000);
            Logger.d(TAG + " sendCurEqData just by sort-->" + this.currentPosition);
        } else {
            tempCurrentPosition = tempPosition;
            presenter.updateSoundMode(getEqBeanAt(tempPosition), "");
            handler.postDelayed(runnableQuery, 6000);
            Logger.d(TAG + " sendCurEqData tempCurrentPosition = " + tempCurrentPosition + ",tempPosition =");
        }
    }

    private void resetToDefaultEq() {
        // Used when the custom page returns a preset; curEqType 1 and index 0 are set without
        // sending anything, and the BA30 query sent by onResume can move the selection again.
        curEqType = 1;
        // The old item is cleared before currentPosition moves; example: from 3, item 3 is
        // unselected and item 0 selected.
        setCurrentEqSelected(false); // 取消当前选中的EQ
        currentPosition = 0; // 重置位置为0
        setCurrentEqSelected(true); // 选中新的EQ
        eqListAdapter.notifyDataSetChanged(); // 刷新列表
        isDefineEq = false;
    }

    private void setCurrentEqSelected(boolean isSelect) {
        // -1, 255 and any other index outside the list leave every item untouched.
        if (eqModeList == null || eqModeList.isEmpty() || currentPosition >= eqModeList.size() || currentPosition < 0) {
            return;
        }
        EqRegulationBean.EqSoundModeBean oldEqSoundMode = (EqRegulationBean.EqSoundModeBean) eqModeList.get(currentPosition);
        oldEqSoundMode.setSelected(isSelect);
        // Sets the same object back; the list contents do not change.
        eqModeList.set(currentPosition, oldEqSoundMode);
    }

    /**
     * 获取指定位置的EQ Bean（用于设置操作）
     * 如果位置越界，返回第一个元素
     *
     * @param position EQ在列表中的位置
     * @return EQ Bean对象，列表为空时返回null
     */
    public final EqRegulationBean.EqSoundModeBean getEqBeanAt(int position) {
        if (eqModeList == null || eqModeList.size() <= 0) {
            return null;
        }
        // Example: position 255 or -1 returns the first item, so a send never targets the add tile
        // through a bad index.
        if (position < 0 || position >= eqModeList.size()) {
            return (EqRegulationBean.EqSoundModeBean) eqModeList.get(0);
        }
        return (EqRegulationBean.EqSoundModeBean) eqModeList.get(position);
    }

    /**
     * One shared Runnable instance, so removeCallbacks cancels every posting of it, whichever
     * method posted it.
     */
    public Runnable runnableQuery = () -> onEqTimeout();

    /**
     * EQ设置/切换超时处理：弹toast、埋点、设备返回错误逻辑
     */
    public final void onEqTimeout() {
        // Dismisses the base-class dialog and tells the user the device did not answer within 6000
        // ms.
        dismissDialog();
        toastShow(R.string.str_device_unresponsive);
        // The report needs a valid tempCurrentPosition, which stays at its last send value or at 0
        // if nothing has been sent.
        if (eqModeList == null || eqModeList.isEmpty() || tempCurrentPosition >= eqModeList.size()) {
            return;
        }
        //上报
        BuriedPointUtils.Companion.reportEarEqSetting(false, device.getModel(), "" + ((EqRegulationBean.EqSoundModeBean) eqModeList.get(tempCurrentPosition)).getLabel());

        //设备返回错误逻辑
        if (device != null)
            EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), "BA31", "FF");
        // A timed-out applyEqAt send still opens the custom page, as a successful reply would.
        if (isJumpToDefineEq) {
            Logger.d(TAG + " jumpToDefineEqPageV2 超时");
            jumpToDefineEqPage();
        }
    }

    private boolean queryLowFrequencyState() {
        if (!DeviceManager.INSTANCE.supportLowFrequency(device.getModel())) {
            return false;
        }
        // -1 means the caller passed no state, so the device is queried with BA55; otherwise 0
        // gives true, e.g. an extra of 1 makes lowFrequencyState false and taps show the
        // low-frequency dialog.
        int extra = getIntent().getIntExtra("low_frequency_state", -1);
        if (extra == -1) {
            BluetoothDataWriteManager.Companion.write(device.getModel(), "BA55", device.getSn());
        } else {
            lowFrequencyState = extra == 0;
        }
        return true;
    }

    private boolean queryLhdcState() {

        // Only models with isLhdcDevice support are queried; for others isLhdcOpen stays false.
        if (!DeviceManager.INSTANCE.isLhdcDevice(device.getModel())) {
            return false;
        }
        BluetoothDataWriteManager.Companion.write(device.getModel(), "BA48", device.getSn());
        return true;
    }

    private boolean queryPanoramicSoundState() {
        // Written for every model; the AA42 reply updates panoramicSoundState.
        BluetoothDataWriteManager.Companion.write(device.getModel(), "BA42", device.getSn());
        return false;
    }

    public final boolean queryInspireXp1State() {

        // Only the one named model is queried; its AA6C reply fills isInspireXp1Open.
        if (!"Valvodex Inspire XP1".equals(device.getModel())) {
            return false;
        }
        BluetoothDataWriteManager.Companion.write(device.getModel(), "BA6C", device.getSn());
        return true;
    }

    private boolean checkBassBoostState() {
        if (!DeviceManager.INSTANCE.supportBassBoost(device.getModel())) {
            return false;
        }

        // Same convention as the low-frequency extra: -1 triggers a BA53 query, 0 sets true, any
        // other value sets false.
        int bassBoostStateExtra = getIntent().getIntExtra("bass_boost_state", -1);
        if (bassBoostStateExtra == -1) {
            BluetoothDataWriteManager.Companion.write(device.getModel(), "BA53", device.getSn());
        } else {
            bassBoostState = bassBoostStateExtra == 0;
        }
        return true;
    }

    /**
     * Created in initData; loadEqModes and saveEqAndExit call it.
     */
    public ControlServices controlService;

    /**
     * Each tile gets a dp10 top gap and a dp7 gap on its inner side only; example in LTR: position
     * 0 (left column) gets right dp7 and position 1 gets left dp7, mirrored under RTL where column
     * 0 sits on the right.
     */
    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (AppState.isRtl()) {
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.dp7);
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp10);
                    outRect.right = 0;
                    outRect.bottom = 0;
                } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
                    outRect.left = 0;
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp10);
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.dp7);
                    outRect.bottom = 0;
                }
            } else {
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = 0;
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp10);
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.dp7);
                    outRect.bottom = 0;
                } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.dp7);
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp10);
                    outRect.right = 0;
                    outRect.bottom = 0;
                }
            }
        }
    };

    /**
     * 刷新列表后应用 currentPosition 对应的EQ，并更新 curEqType
     */
    private void refreshCurrentData() {
        // The list is rebuilt first so eqModeList matches currentPosition before the bean is read.
        refreshEqList();
        // A valid index applies that bean; otherwise, for example -1 after a custom AA30, the
        // previous currentEqBean is applied again.
        if (eqModeList != null && !eqModeList.isEmpty() && currentPosition >= 0 && currentPosition < eqModeList.size()) {
            currentEqBean = (EqRegulationBean.EqSoundModeBean) eqModeList.get(currentPosition);
            presenter.applySoundMode(currentEqBean, device);
        } else if (currentEqBean != null) {
            presenter.applySoundMode(currentEqBean, device);
        }
        if (currentEqBean != null) {
            // curEqType follows the applied bean's dictSort, e.g. 101 after a custom EQ.
            curEqType = currentEqBean.getDictSort();
        }
        Log.d(TAG, "refreshData--> currentPosition= " + currentPosition + ",curEqType=" + curEqType);
    }

    /**
     * 跳转到EQ自定义页面
     */
    public final void jumpToDefineEqPage() {
        // Clearing both flags makes an AA31 reply that arrives later change nothing.
        isChangeEqInCur = false;
        isJumpToDefineEq = false;
        Logger.d(TAG + " jumpToDefineEqPageV2 isDefineEq: " + isDefineEq);
        // eqModeList.get(0) is sent as the base default, so this needs a non-empty list; the
        // result comes back to onActivityResult under requestCode.
        ARouter.getInstance().build("/control_center/activities/EarEqSelfDefineV2Activity")
                .withBoolean("cur_eq_data", isDefineEq)
                .withSerializable("base_default_eq", (Serializable) eqModeList.get(0))
                .withSerializable("update_my_eq_data", selfDefineEqBean)
                .withBoolean("panoramic_sound_state", panoramicSoundState)
                .navigation(this, requestCode);
    }

    /**
     * 设置添加按钮的图标及是否可点击
     *
     * @param clickable 是否可点击
     */
    public final void setAddButtonState(boolean clickable) {
        // Toggles both the icon and clickability, so a grayed icon cannot start the add flow
        // through onClick.
        if (clickable) {
            rightIcon.setImageResource(R.mipmap.icon_eq_add);
            rightIcon.setClickable(true);
        } else {
            rightIcon.setImageResource(R.mipmap.icon_eq_add_gray);
            rightIcon.setClickable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理自定义EQ页面返回的数据
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            Logger.d(TAG + "-->onActivityResult");
            if (presenter != null) {
                // Turns the returned upload bean into a display bean; the code reads the extra
                // directly and expects it whenever the result is RESULT_OK.
                currentEqBean = presenter.toSoundMode((EqUploadRequestBean) data.getSerializableExtra("current_selfdefine_eq_data"));
                // Custom result: selection cleared and currentPosition -1, so the next
                // refreshEqList selects the matching custom entry by label through its fallback.
                if (currentEqBean.getDictSort() == 101) { // 自定义音效
                    Logger.d(TAG + "-->onActivityResult-->当前音效自定义");
                    lowFrequencyState = true;
                    curEqType = 101;
                    setCurrentEqSelected(false);
                    eqListAdapter.notifyDataSetChanged();
                    isDefineEq = true;
                    currentPosition = -1;
                } else { // 默认音效
                    Logger.d(TAG + "-->onActivityResult-->当前音效默认音效");
                    // Any exception, such as an IndexOutOfBoundsException from an empty list, is
                    // swallowed and currentEqBean keeps the converted value.
                    try {
                        resetToDefaultEq();
                        currentEqBean = (EqRegulationBean.EqSoundModeBean) eqModeList.get(currentPosition);
                    } catch (Exception unused) {
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same save-and-return path as the back button, so the caller
        // always receives a result.
        saveEqAndExit();
    }

    @Override
    public void onClick(View v) {
        // onEqItemClick passes gridView itself to mark a tap on the add tile, which joins the
        // right-icon path.
        if (v == backButton) { // 点击返回按钮
            saveEqAndExit();
        } else if (v == gridView || v == rightIcon){ //点击列表末尾的添加按钮
            isDefineEq = false;
            onAddEqClick();
        }
    }

    /**
     * 保存EQ设置并退出页面
     * 有网络且当前EQ需要同步时先上传到云端，完成后返回结果并关闭页面
     */
    private void saveEqAndExit() {
        // Uploads only with a network connection and when the presenter reports the current bean
        // as selected; every other case finishes at once.
        if (NetworkUtil.isNetworkAvailable(BaseApplication.getCompanionContext())) {
            if (presenter != null && presenter.isSoundModeSelected(currentEqBean, device)) {
                // The page finishes in both onSuccess and onError, so a failed upload never keeps
                // it open.
                controlService.updateDeviceParams(device.getSn(), device.getName(), presenter.getSoundModeName(currentEqBean, device), device.getModel())
                        .compose(this.bindToLifecycle())
                        .subscribe(new RxSubscriber<EmptyBean>() {
                            @Override
                            public void onSuccess(EmptyBean bean) {
                                Logger.d("updateParam success");
                                dismissDialog();
                                finishWithEqResult();
                            }

                            @Override
                            public void onError(ResponseThrowable e) {
                                Logger.d("updateParam fail");
                                dismissDialog();
                                finishWithEqResult();
                            }
                        });
                // Returning here waits for the upload callback instead of finishing right away.
                return;
            }
        }
        finishWithEqResult();
    }

    /**
     * 将当前EQ数据通过Intent返回给调用页，并结束Activity
     */
    private void finishWithEqResult() {
        Intent data = new Intent();
        EqSimpleData eqSimpleData = new EqSimpleData();
        // With no current EQ the caller receives an EqSimpleData whose fields were never set.
        if (currentEqBean != null) {
            eqSimpleData.setDictSort(currentEqBean.getDictSort());
            eqSimpleData.setLabel(currentEqBean.getLabel());
        }
        data.putExtra("cur_eq_label", eqSimpleData);
        // Tells the caller whether this page turned panoramic sound off.
        data.putExtra("eq_page_close_panoramic_sound_flag", isPanoramicSoundStateClose);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 发送指定位置的EQ到设备，设置成功后跳转到EQ自定义页面
     * @param position EQ在列表中的位置
     */
    public final void applyEqAt(int position) {
        // A successful AA31 reply will open the custom page rather than update the selection.
        isJumpToDefineEq = true;
        // Re-enables AA30 handling after a panoramic-close command blocked it.
        canUpdateEqId = true;
        // Unlike sendCurrentEqData, tempCurrentPosition is not updated here; the timeout report
        // uses its previous value.
        EqRegulationBean.EqSoundModeBean eq = getEqBeanAt(position);
        if (DeviceManager.INSTANCE.isSetEqBySort(device.getModel())) {
            presenter.saveSoundModeName(eq, "");
            handler.postDelayed(runnableQuery, 6000);
            Logger.d(TAG + " sendCurEqData just by sort-->" + this.currentPosition);
        } else {
            presenter.updateSoundMode(eq, "");
            handler.postDelayed(runnableQuery, 6000);
        }
    }

    /**
     * 接收蓝牙数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveData(DistributionNetBean data) {
        if (data == null || device == null)
            return;
        // Replies for other devices are dropped; the serial comparison ignores case.
        if (!data.getSn().equalsIgnoreCase(device.getSn()))
            return;
        String cmd = data.getData();
        if (TextUtils.isEmpty(cmd))
            return;
        if (cmd.startsWith("AA30")) { // 查询EQ
            // Skipped after a panoramic-close confirm until the next send or query, so an AA30 in
            // between leaves the selection and the pending timeout alone.
            if (canUpdateEqId) {
                handler.removeCallbacks(runnableQuery);
                dismissDialog();
                // The presenter turns the whole reply string into a dictSort.
                int curEqLabel = presenter.getSoundModeIndex(data.getData());
                // 255 stays when no preset matches; it is outside the list, so refreshEqList
                // selects nothing and skips its label fallback.
                currentPosition = 255;
                for (int i = 0; i < eqModeList.size(); i++) {
                    Logger.d("QZT receiveData EqSoundModeBean = " + eqModeList.get(i).toString());
                    EqRegulationBean.EqSoundModeBean item = (EqRegulationBean.EqSoundModeBean) eqModeList.get(i);
                    // First match wins and the add tile is skipped; example: a reply mapping to 3
                    // with eqModeList [1, 3, 5] gives currentPosition 1.
                    if (item.getDictSort() == curEqLabel && item.getEqType() != 2) {
                        currentPosition = i;
                        break;
                    }
                }

                Logger.d(TAG + " eqQueryData--> currentPosition=" + currentPosition + "id = " + curEqLabel);
                // A custom EQ (101) always uses -1, so refreshEqList's fallback can pick the saved
                // custom entry by label.
                if (curEqLabel == 101) {
                    currentPosition = -1;
                }
                refreshCurrentData();
            }
        } else if (cmd.startsWith(EQ_TYPE)) { //设置EQ结果 AA31
            dismissDialog();
            handler.removeCallbacks(runnableQuery);
            // The code treats characters 4–6 as the status: "01" is success, and any other code
            // goes to the failure popup.
            String result = cmd.substring(4, 6);
            if ("01".equals(result)) {
                Logger.d("setEqSuccess--> isChangeEqInCur=" + isChangeEqInCur);
                // A send from applyEqAt ends here by opening the custom page, without the click
                // report below.
                if (isJumpToDefineEq) {
                    jumpToDefineEqPage();
                    return;
                } else if (isChangeEqInCur) {
                    // Adopts the index captured when the send went out, not the latest tap.
                    currentPosition = tempCurrentPosition;
                    Logger.d("setEqSuccess--> currentPosition=" + currentPosition);
                    refreshCurrentData();
                } else {
                    return;
                }
            } else {
                EarSetFailedUtil.Companion.showSetFailedPopWindow(this, device.getModel(), device.getSn(), EQ_TYPE, result);
            }
            // Also reached after a failure, so the report then uses the previous, still valid
            // selection.
            if (eqModeList == null || eqModeList.isEmpty() || currentPosition < 0 || currentPosition >= eqModeList.size()) {
                return;
            }
            reportEqClick(((EqRegulationBean.EqSoundModeBean) eqModeList.get(currentPosition)));
        } else if (cmd.startsWith("AA42")) { //开关全景模式
            if (cmd.length() >= 6) {
                String statusHex = cmd.substring(4, 6);
                try {
                    // Example: "AA4201" parses to 1 and turns panoramic on, "AA4200" turns it off,
                    // and a byte that is not hex turns it off as well.
                    if (Integer.valueOf(statusHex, 16) > 0) {
                        panoramicSoundState = true;
                    } else {
                        panoramicSoundState = false;
                    }
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                    panoramicSoundState = false;
                }
            }
        } else if (cmd.startsWith("AA43")) { // PanoramicSound
            // Success clears panoramic sound, stores the flag as false and resumes whichever flow
            // was waiting, chosen by isOnClickDoly.
            String result = cmd.substring(4, 6);
            if ("01".equals(result)) {
                isPanoramicSoundStateClose = true;
                panoramicSoundState = false;
                saveDolbyState(Boolean.FALSE);
                if (isOnClickDoly) {
                    dismissDialog();
                    selectCurrentEq();
                } else {
                    sendCurrentEqData();
                }
            } else {
                EarSetFailedUtil.Companion.showSetFailedPopWindow(this, device.getModel(), device.getSn(), "AA43", result);
            }
        } else if (cmd.startsWith("AA48")) { // LHDC延迟查询
            Logger.d(TAG + "---lhdc_result=" + cmd);
            // Only the exact prefix AA480A counts as open; any other AA48 reply clears the flag.
            isLhdcOpen = cmd.startsWith("AA480A");
        } else if (cmd.startsWith("AA55")) { // 低频增强
            if (cmd.length() >= 6) {
                // Example: "AA5500" makes lowFrequencyState true (no dialog), and "AA5501" makes
                // it false.
                lowFrequencyState = cmd.endsWith("00");
            }
        } else if (cmd.startsWith("AA53")) { // 哈曼韶宝查询
            if (cmd.length() >= 6 && DeviceManager.INSTANCE.supportBassBoost(device.getModel())) {
                // Only applied on BassBoost models; a reply ending in "00" means taps send without
                // the BassBoost dialog.
                bassBoostState = cmd.endsWith("00");
            }
        } else if (cmd.startsWith("AA54")) { //哈曼韶宝变化
            if (cmd.length() >= 6 && DeviceManager.INSTANCE.supportBassBoost(device.getModel())) {
                // A status of "01" flips the local flag, so the result depends on the value known
                // before the change.
                if (cmd.substring(4, 6).equals("01")) {
                    bassBoostState = !bassBoostState;
                }
            }
        } else if (cmd.startsWith("AA78")) { // 睡眠模式
            if (cmd.length() >= 6) {
                // Anything but "01", including a reply too short to hold a status byte, counts as
                // closed.
                sleepModeOpen = "01".equals(cmd.substring(4, 6));
            } else {
                sleepModeOpen = false;
            }
        } else if (cmd.startsWith("AA6C")) { // inspireXp1 状态查询
            if (cmd.length() >= 6) {
                // Same parsing as AA78: only "01" counts as open.
                isInspireXp1Open = "01".equals(cmd.substring(4, 6));
            } else {
                isInspireXp1Open = false;
            }
        } else if (cmd.startsWith("AA6D")) {
            // Success clears the flag and continues the waiting flow, just like the AA43 case.
            String result = cmd.substring(4, 6);
            if ("01".equals(result)) {
                isInspireXp1Open = false;
                if (isOnClickDoly) {
                    dismissDialog();
                    selectCurrentEq();
                } else {
                    sendCurrentEqData();
                }
            } else {
                EarSetFailedUtil.Companion.showSetFailedPopWindow(this, device.getModel(), device.getSn(), "AA6D", result);
            }
        }
    }

    // 刷新列表数据；杜比锁定时取消所有选中
    private void updateEqList(List mEqList) {
        // The adapter is refreshed only when eqModeList exists, while the chart is updated in
        // every case.
        if (eqModeList != null) {
            eqModeList.clear();
            // While isDolbyModeLocked holds, every item is unselected, so nothing is highlighted
            // and updateChart draws the flat line.
            if (isDolbyModeLocked()) {
                mEqList.forEach(new Consumer<EqRegulationBean.EqSoundModeBean>() {
                    @Override
                    public void accept(EqRegulationBean.EqSoundModeBean eqSoundModeBean) {
                        eqSoundModeBean.setSelected(false);
                    }
                });
            }
            eqModeList.addAll(mEqList);
            // The adapter receives the passed list, whose bean objects eqModeList shares.
            eqListAdapter.setList(mEqList);
            eqListAdapter.notifyDataSetChanged();
        }
        updateChart();
    }

    /**
     * 设置列表的可用状态及图表透明度
     */
    public final void setChartEnabled(boolean enabled) {
        // The adapter's connected flag and the chart opacity move together; disconnect dims the
        // chart to 0.5.
        if (enabled) {
            eqListAdapter.setConnected(true);
            chartView.setAlpha(1.0f);
        } else {
            eqListAdapter.setConnected(false);
            chartView.setAlpha(0.5f);
        }
    }

    /**
     * 图表显示更新
     */
    public final void updateChart() {
        if (eqModeList != null) {
            for (int i = 0; i < eqModeList.size(); i++) {
                // The first selected item drives the chart; its maximum absolute gain sets the Y
                // range, e.g. gains [-3, 2, 5, 0, -6, 1] give 6.
                if (((EqRegulationBean.EqSoundModeBean) eqModeList.get(i)).isSelected() && !isDolbyModeLocked()) {
                    int maxYValue = getMaxGain(((EqRegulationBean.EqSoundModeBean) eqModeList.get(i)).getEqRelatedValueBeanList());
                    chartView.setYRange(maxYValue);
                    chartView.setyValues(toGainArray(((EqRegulationBean.EqSoundModeBean) eqModeList.get(i)).getEqRelatedValueBeanList()));
                    if (!isDolbyModeLocked()) {
                        return;
                    }
                }
            }
            Logger.d("QZT 调试无EQ的是折线图");
            // With no selected item, or while locked, the chart shows six zero points with a zero
            // range.
            chartView.setYRange(0);
            chartView.setyValues(new float[]{0, 0, 0, 0, 0, 0});
        }
    }

    /**
     * 获取EQ增益列表中的最大绝对值（用于计算图表Y轴范围）
     *
     * @return 最大绝对增益值
     */
    public final int getMaxGain(List<EqRelatedValueBean> mEqList) {
        // A null list gives a range of 0.
        if (mEqList == null)
            return 0;
        float result = 0;
        for (int i = 0; i < mEqList.size(); i++) {
            float gain = Math.abs((mEqList.get(i)).getGain());
            if (gain > result) {
                result = gain;
            }
        }
        Logger.d(TAG + " getMaxvalue maxValue = " + result);
        // The int cast truncates, e.g. a peak of 5.5 gives a range of 5.
        return (int) result;
    }

    /**
     * 将EQ的增益列表转换为float数组（用于图表显示）
     */
    public float[] toGainArray(List<EqRelatedValueBean> eqData) {
        // Keeps the list order, so band i of the bean becomes point i on the chart.
        float[] gainArray = new float[eqData.size()];
        for (int i = 0; i < eqData.size(); i++) {
            gainArray[i] = eqData.get(i).getGain();
        }
        return gainArray;
    }

    //上报EQ点击事件
    public final void reportEqClick(EqRegulationBean.EqSoundModeBean soundModeBean) {
        if (device == null || soundModeBean == null)
            return;
        AiBaseEvent1 baseEvent;
        // Custom EQs (101) all report the fixed key "eq_mode_custom", and presets report their own
        // label key.
        if (soundModeBean.getDictSort() == 101) {
            baseEvent = new AiBaseEvent1(System.currentTimeMillis(), "app_eq_click",
                    new AiBasePayLoad1("eq_mode_custom"));
        } else {
            baseEvent = new AiBaseEvent1(System.currentTimeMillis(), "app_eq_click",
                    new AiBasePayLoad1(soundModeBean.getLabel_key()));
        }

        StatSDKWrapper.init(this).logEventWithExtra(device.getModel(), device.getSn(), baseEvent);
    }

    /**
     * 接收恢复完成事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restoreFinish(String msgType) {
        "restory_finish_flag".equals(msgType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSwitchButtonState(String eventType) {
        // On reconnect the current EQ is queried again and the chart enabled; the add icon becomes
        // active again only when the AA30 reply rebuilds the list through refreshEqList.
        if ("e8_connect_state".equals(eventType)) {
            if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
                requestEqData();
                setChartEnabled(true);
                Logger.d(TAG + " 设备连接");
            } else {
                setChartEnabled(false);
                Logger.d(TAG + " 设备断开");
                setAddButtonState(false);
            }
            // Redraws the tiles so the adapter's new connected state is shown.
            eqListAdapter.notifyDataSetChanged();
        }
    }

    private void requestEqData() {
        // handler is null when initData found no device, and nothing is written while the
        // earphones are disconnected.
        if (handler == null || DeviceInfoModule.getInstance().isEarpodDisconnect) {
            return;
        }
        // A fresh query may move the selection even after a panoramic-close command.
        canUpdateEqId = true;
        // The query shares the 6000 ms timeout; the AA30 reply cancels it.
        handler.postDelayed(runnableQuery, 6000);
        BluetoothDataWriteManager.Companion.write(device.getModel(), "BA30", device.getSn());
    }

    // 列表中自定义EQ的编辑回调接口
    public interface EqCallBack {
        /**
         * initData's implementation treats a non-null bean as a request to edit that custom entry.
         */
        void onEqSelected(EqRegulationBean.EqSoundModeBean mEqSoundModeBean);
    }
}
