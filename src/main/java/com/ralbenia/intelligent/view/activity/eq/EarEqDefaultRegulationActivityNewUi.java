/*
 * Shows the connected earphone's equalizer presets in a two-column grid, reads the active preset
 * from the device over Bluetooth and switches presets by writing commands and waiting for their
 * replies. initData seeds the grid from the presenter's stored list, and loadEqList then replaces
 * it with the server list. receiveData, fed through EventBus, dispatches each reply by its hex
 * prefix and updates currentPosition and the feature flags, and refreshData and refreshAdapter
 * rebuild the grid from that state. Before a switch, the LHDC, panoramic, sleep, low-frequency and
 * bass-boost states are checked in a fixed order; a confirm dialog then resumes either
 * sendCurrentEq or openSelfDefineEq, chosen by pendingSetAfterDialog. Leaving the page goes
 * through saveEqParams, which uploads the selection and returns it to the caller before finishing.
 */
package com.ralbenia.intelligent.view.activity.eq;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.base.baseus.utils.KtToolKt;
import com.base.baseus.utils.NetworkUtil;
import com.base.baseus.utils.ScreenUtil;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.baseus.widget.popwindow.BasePopWindowManager;
import com.base.baseus.widget.popwindow.SetFiledPopWindow;
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow;
import com.base.valvodex.widget.popwindow.newui.PopWindowPar;
import com.base.valvodex.widget.popwindow.newui.PopWindowType;
import com.base.module_common.manager.BluetoothDataWriteManager;
import com.base.module_common.manager.DeviceManager;
import com.valvodex.model.analysis.CommonEvent;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.control.EqUploadRequestBean;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.event.MtuExpandEvent;
import com.valvodex.model.home.HomeAllBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil;
import com.ralbenia.intelligent.view.adapter.EqNewUIListAdapter;
import com.ralbenia.intelligent.view.callback.IEarEqDefaultRegulationCallback;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.EarEqDefaultRegulationPresenter;
import com.flyco.roundview.RoundTextView;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as a router destination; the class is its own click listener and receives presenter
 * callbacks through the UI interface it implements.
 */
@Route(path = "/control_center/activities/EarEqDefaultRegulationActivity1", name = "耳机默认音效页面")
public class EarEqDefaultRegulationActivityNewUi extends BaseActivity implements View.OnClickListener, IEarEqDefaultRegulationCallback.IEarEqDefaultRegulationUi {
    public RecyclerView eqGridView;
    public ImageView backButton;
    /**
     * Spaces the two grid columns: each cell gets a dp10 top gap and a dp7 gap on the side that
     * faces the other column. For example, in a left-to-right layout position 0 gets right = dp7
     * and position 1 gets left = dp7.
     */
    public RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (AppState.isRtl()) {
                // In RTL layouts, even positions sit in the right-hand column, so their gap goes
                // on the left, mirroring the LTR branch below.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {//偶数位
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.dp7);
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp10);
                    outRect.right = 0;
                    outRect.bottom = 0;
                } else if (parent.getChildAdapterPosition(view) % 2 == 1) {//奇数位
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.dp7);
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp10);
                    outRect.left = 0;
                    outRect.bottom = 0;
                }
            } else {
                if (parent.getChildAdapterPosition(view) % 2 == 0) {//偶数位
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.dp7);
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp10);
                    outRect.left = 0;
                    outRect.bottom = 0;
                } else if (parent.getChildAdapterPosition(view) % 2 == 1) {//奇数位
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.dp7);
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp10);
                    outRect.right = 0;
                    outRect.bottom = 0;
                }
            }
        }
    };
    /**
     * Copied from DeviceInfoModule in initData; most methods call device.getModel() directly, so
     * they rely on initData having found a device.
     */
    public HomeAllBean.DevicesDTO device;
    public RoundTextView disconnectView;
    /**
     * The list the adapter shows; updateAdapter refills it in place, so currentPosition,
     * clickedPosition and pendingPosition are indexes into it.
     */
    public List<EqRegulationBean.EqSoundModeBean> eqList;//列表中显示的音效数据
    /**
     * Its size marks where the default presets end; refreshData treats any currentPosition at or
     * past that size as a custom selection.
     */
    public List<EqRegulationBean.EqSoundModeBean> defaultEqList;//默认音效数据列表
    public List<EqRegulationBean.EqSoundModeBean> displayList;//刷新列表时需要显示的音效数据
    /**
     * Trailing entry with eqType 2, appended when no cached entry exists; refreshAdapter recreates
     * it on every rebuild.
     */
    public EqRegulationBean.EqSoundModeBean defaultEqBean;
    /**
     * Entry with eqType 1 built by findCacheEq from a saved preset; while it is non-null it takes
     * the place of the trailing add entry.
     */
    public EqRegulationBean.EqSoundModeBean cacheEqBean;
    public ControlServices controlService;
    /**
     * Holds the dictSort of the active preset; 101 is the value this page handles as the custom
     * case.
     */
    public int curEqType;
    public IEarEqDefaultRegulationCallback.IEarEqDefaultRegulationPresenter presenter;
    public boolean isCustomEq;
    public EqNewUIListAdapter adapter;
    /**
     * -1 means no default preset is highlighted, which is the state used when a custom preset is
     * active.
     */
    public int currentPosition = -1;
    public EqRegulationBean.EqSoundModeBean selectedEqBean;
    public Handler handler;
    public SetFiledPopWindow settingPopWindow;
    /**
     * Copied into currentPosition only when an AA3101 success reply arrives, and used for the
     * event report either way.
     */
    public int pendingPosition; //记录请求设备的目标模式对应的position
    /**
     * Set to false when the self-define page opens, so a later AA3101 success no longer moves the
     * grid selection.
     */
    public boolean changeEqInCurrent = true;
    /**
     * Prefix of the set-preset reply: "AA3101" is success, and any other reply carries an error
     * code in characters 4 to 6.
     */
    public String eqCommandPrefix = "AA31";
    public final String tag = "EarEqDefaultRegulationActivity";
    public boolean pendingSetAfterDialog;//被拦截后记录意图，关闭后继续设置自定义音效
    public View dragView;
    public View containerView;
    /**
     * Set from an intent extra (0 gives true) or from an AA55 reply (ending in "00" gives true);
     * the switch guards only interrupt when it is false.
     */
    public boolean lowFrequencyOn = true;//低频增强状态，为false时需要先关闭低频增强
    /**
     * Set the same way from the bass_boost_state extra or an AA53 reply, and flipped by a
     * successful AA54 reply.
     */
    public boolean bassBoostOn = true;//低音增强状态，为false时需要先关闭低音增强
    public boolean sleepModeOn;//睡眠模式开关状态
    /**
     * Replaced in initData by the eq_channel intent extra and passed to the server query in
     * loadEqList.
     */
    public String eqChannel = "00";
    public ImageView modeImage;
    /**
     * Last grid position tapped; sendCurrentEq sends the entry at this index.
     */
    public int clickedPosition;

    /**
     * Used to launch the self-define page; onActivityResult reacts only to results carrying this
     * code.
     */
    public final int requestCode = 1001;
    /**
     * Set from the AA48 reply and checked first by both click paths, which only show a toast while
     * it is true.
     */
    public boolean lhdcOn;
    public String versionStr;
    public boolean panoramicSoundOn;//记录全景声开关的状态
    /**
     * Allows one MTU expansion request per page instance; once it is true, sendCurrentEq shows a
     * failure toast instead of asking again.
     */
    public boolean mtuRequested;//是否已经请求过MTU扩容
    /**
     * Set when an AA4301 reply confirms panoramic sound was switched off, and passed back to the
     * caller in returnEqResult.
     */
    public boolean closePanoramicFlag;//记录当前切换音效时是否关闭了全景声

    @Override
    public int getLayoutId() {
        return R.layout.activity_ear_eq_default_regulation_newui;
    }

    @Override
    public String getPageName() {
        return QtConstant.QtPageCode.Companion.getEqPageCode();
    }

    @Override
    public BaseView getView() {
        // Returns null, so no BaseView is supplied to the base activity.
        return null;
    }

    @Override
    public void showSoundMode(EqRegulationBean.EqSoundModeBean bean, int errorCode) {
        // Presenter callback; it only records the bean and does not refresh the grid.
        selectedEqBean = bean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles only a RESULT_OK result from the self-define page; the extra holds an
        // EqUploadRequestBean that the presenter converts into a sound-mode bean.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            Logger.d(tag + "-->onActivityResult");
            if (presenter == null)
                return;
            Serializable serializableExtra = intent.getSerializableExtra("current_selfdefine_eq_data");
            selectedEqBean = presenter.toSoundMode((EqUploadRequestBean) serializableExtra);
            // Custom result: the old default item is deselected while currentPosition still points
            // to it, and only then is currentPosition set to -1. Reversing that order would leave
            // the old item marked as selected.
            if (selectedEqBean.getDictSort() == 101) {
                Logger.d(tag + "-->onActivityResult-->当前音效自定义");
                lowFrequencyOn = true;
                curEqType = 101;
                updateSelectedState(false);
                adapter.notifyDataSetChanged();
                isCustomEq = true;
                currentPosition = -1;
            } else {
                Logger.d(tag + "-->onActivityResult-->当前音效默认音效");
                // Non-custom result: the first default preset is selected. An exception, for
                // example from an empty eqList, is caught, so selectedEqBean keeps the converted
                // bean.
                try {
                    selectDefaultEq();
                    selectedEqBean = eqList.get(currentPosition);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the page finishes only after saveEqParams has reported the
        // result.
        saveEqParams();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            saveEqParams();
        } else if (v == eqGridView) {
            if (EarSetFailedUtil.Companion.isSettingAllowed(device.getModel())) {
                if (lhdcOn) {
                    toastShow(getResources().getString(R.string.close_lhdc_to_set));
                    return;
                }
                if (DeviceManager.INSTANCE.supportPanoramicSound(device.getModel()) && panoramicSoundOn) {//全景声开关
                    pendingSetAfterDialog = true;
                    showPanoramicCloseDialog();
                    return;
                }
                if (DeviceManager.INSTANCE.supportSoundSleep(device.getModel()) && sleepModeOn) {//睡眠模式
                    pendingSetAfterDialog = true;
                    showPanoramicCloseDialog();
                    return;
                }
                if (DeviceManager.INSTANCE.supportSleepMode(device.getModel()) && sleepModeOn) {
                    pendingSetAfterDialog = true;
                    showSleepCloseDialog();
                    return;
                }
                if (!lowFrequencyOn && DeviceManager.INSTANCE.supportLowFrequency(device.getModel())) {
                    pendingSetAfterDialog = true;
                    showLowFrequencyCloseDialog();
                    return;
                }
                if (DeviceManager.INSTANCE.supportBassBoost(device.getModel()) && !bassBoostOn) {
                    pendingSetAfterDialog = true;
                    // After the bass-boost dialog is confirmed, the close command is written and
                    // the self-define page opens at once.
                    showBassBoostCloseDialog(sender -> onBassBoostCloseThenOpenSelf(sender));
                    return;
                }
                openSelfDefineEq();
            } else if (device != null) {
                if (DeviceManager.INSTANCE.supportDoubleConnect(device.getModel())) {
                    toastShow(R.string.double_connect_can_set);
                } else {
                    toastShow(R.string.gesture_set_with_earphone_connect);
                }
            }
        }
    }

    @Override
    public void onEvent() {
        // Without a current device no listeners are attached, so neither the drag handle nor the
        // grid responds.
        if (DeviceInfoModule.getInstance().currentDevice == null) {
            return;
        }
        // Resizes the container to the distance from the finger to the bottom of the screen. Moves
        // that would make it taller than 669 dp or shorter than 274 dp are ignored. For example,
        // on a 2000 px screen a finger at rawY 1400 gives a height of 600 px, which is applied
        // only if it lies between those two limits. Every touch event is consumed.
        dragView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int Height = (int) (ScreenUtil.getScreenHeight(EarEqDefaultRegulationActivityNewUi.this) - event.getRawY());

                if (Height > ScreenUtil.dp2px(669, EarEqDefaultRegulationActivityNewUi.this))
                    return true;
                else if (Height < ScreenUtil.dp2px(274, EarEqDefaultRegulationActivityNewUi.this))
                    return true;

                containerView.getLayoutParams().height = (Height);
                containerView.requestLayout();
            }
            return true;
        });

        backButton.setOnClickListener(this);
        adapter.setOnItemClickListener(this::onEqItemClick);
    }

    private void onEqItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Entries with a non-zero eqType, which covers the cached entry (1) and the add entry (2),
        // go to the self-define flow rather than a device write.
        if (eqList != null && !eqList.isEmpty() && eqList.get(position).getEqType() != 0) { //非默认音效
            Log.d("EarEqDefaultRegulationActivity", "自定义音效或者自定义Add按钮 eqType = " + eqList.get(position).getEqType());
            onClick(eqGridView);
            return;
        }
        // Reset here so that the AA3101 reply to this tap updates the selection.
        changeEqInCurrent = true;

        if (eqList != null && !eqList.isEmpty() && EarSetFailedUtil.Companion.isSettingAllowed(device.getModel())) { //只有正常连接状态才能选择切换音效
            clickedPosition = position;
            // Cleared so that confirming any guard dialog sends the tapped preset instead of
            // opening the self-define page.
            pendingSetAfterDialog = false;
            // 如果点击的是当前已经选中的项，则直接返回不处理任何逻辑
            if (position == currentPosition) {
                return;
            }
            if (lhdcOn) {
                toastShow(getResources().getString(R.string.close_lhdc_to_set));
                return;
            }
            // Only the first matching state shows its dialog; the dialogs' confirm handlers later
            // call sendCurrentEq with the stored clickedPosition.
            if (DeviceManager.INSTANCE.supportPanoramicSound(device.getModel()) && panoramicSoundOn) {//全景声开关
                showPanoramicCloseDialog();
                return;
            }
            if (DeviceManager.INSTANCE.supportSoundSleep(device.getModel()) && sleepModeOn) {//睡眠模式
                showPanoramicCloseDialog();
                return;
            }
            if (DeviceManager.INSTANCE.supportSleepMode(device.getModel()) && sleepModeOn) {//睡眠模式
                showSleepCloseDialog();
                return;
            }
            if (!lowFrequencyOn && DeviceManager.INSTANCE.supportLowFrequency(device.getModel())) {
                showLowFrequencyCloseDialog();
                return;
            }
            if (DeviceManager.INSTANCE.supportBassBoost(device.getModel()) && !bassBoostOn) {
                showBassBoostCloseDialog(s -> onBassBoostCloseConfirmed(s));
                return;
            }
            sendCurrentEq();//切换音效，更新耳机音效
        } else {
            if (DeviceManager.INSTANCE.supportDoubleConnect(device.getModel())) {
                toastShow(R.string.double_connect_can_set);
            } else {
                if (DeviceManager.INSTANCE.getConnectMode(device.getModel()) == 3) {
                    toastShow(R.string.str_connected_setting);
                } else {
                    toastShow(R.string.gesture_set_with_earphone_connect);
                }
            }

        }
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Registration is required for the @Subscribe methods below to receive Bluetooth replies
        // and state flags.
        KtToolKt.registerEventBusWithLifecycle(this);
        eqGridView = (RecyclerView) findViewById(R.id.grid_view_eq);
        backButton = (ImageView) findViewById(R.id.im_back);
        disconnectView = (RoundTextView) findViewById(R.id.ear_disconnect_ll);
        modeImage = (ImageView) findViewById(R.id.im_mode1);
        dragView = findViewById(R.id.drag);
        containerView = findViewById(R.id.container);
        // Runs after the views are looked up, because it attaches the adapter and decoration to
        // eqGridView.
        initData();
        if (null != device)
            StatSDKWrapper.init(this).logEventWithExtra(device.getModel(), device.getSn(), new CommonEvent(System.currentTimeMillis(), "app_eq"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries the device on every resume, so the grid is read again after returning from the
        // self-define page.
        queryEqState();
    }

    @Override
    public void onDestroy() {
        // Drops pending timeout and MTU retry callbacks so that none of them runs after the page
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initData() {
        device = DeviceInfoModule.getInstance().currentDevice;//设备信息可能储存在单例中，使用前进行null检查
        if (device == null) {
            return;
        }
        // These writes only send queries; their replies set lhdcOn, lowFrequencyOn,
        // panoramicSoundOn and bassBoostOn later in receiveData.
        initLhdcState();
        initLowFrequencyState();
        initPanoramicState();
        initBassBoostState();
        DeviceInfoModule.getInstance().isIntoEqDefaultPage = true;
        sleepModeOn = getIntent().getBooleanExtra("sleep_model_STATE", false);
        eqChannel = getIntent().getStringExtra("eq_channel");
        handler = new Handler(getMainLooper());
        presenter = new EarEqDefaultRegulationPresenter(this);
        // The incoming cur_eq_type extra is converted by the presenter into the dictSort-style
        // number that the filters and selection use.
        curEqType = presenter.getSoundModeIndex(getIntent().getStringExtra("cur_eq_type"));
        Logger.d("curEqType-->" + curEqType);
        versionStr = getIntent().getStringExtra("current_version_flag");
        Logger.d("mVersionStr-->" + versionStr + ",mEqChannel=" + eqChannel);
        panoramicSoundOn = getIntent().getBooleanExtra("panoramic_sound_state", false);
        defaultEqList = new ArrayList<>();
        eqList = new ArrayList<>();
        //1、默认音效名称和耳机匹配取出默认音效名称列表
        if (presenter.getRegulationList(device) != null) {
            defaultEqList.clear();
            defaultEqList.addAll(presenter.filterRegulationList(presenter.getRegulationList(device), curEqType, device));
            eqList.addAll(defaultEqList);
        }
        //2、创建默认音效
        createDefaultEq();
        //3、创建显示需要的列表，并添加音效
        adapter = new EqNewUIListAdapter();
        adapter.setList(eqList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Removing the decoration before adding it keeps the offsets from being applied twice if
        // initData runs again.
        eqGridView.removeItemDecoration(mItemDecoration);
        eqGridView.addItemDecoration(mItemDecoration);
        eqGridView.setLayoutManager(layoutManager);
        eqGridView.setAdapter(adapter);
        controlService = new ControlImpl();
        // Loading starts last, because its callback needs presenter, adapter and controlService to
        // already exist.
        loadEqList();//4、获取音效列表数据
    }

    public final void createDefaultEq() {
        // A new bean is built on each call, so the selected flag set on an earlier add entry does
        // not carry over.
        defaultEqBean = new EqRegulationBean.EqSoundModeBean();
        defaultEqBean.setEqType(2);
    }

    public final void loadEqList() {
        // Fetches presets for this model, channel and version, bound to the activity lifecycle. A
        // null result, an empty list or an error leaves the current grid unchanged.
        controlService.getModelParamsByChannelVersion(device.getModel(), eqChannel, versionStr).compose(bindToLifecycle()).subscribe(new RxSubscriber<EqRegulationBean>() {
            @Override
            public void onSuccess(@Nullable EqRegulationBean t) {
                if (t == null) {
                    return;
                }
                List<EqRegulationBean.EqSoundModeBean> equalizerList = t.getEq_sound_mode();
                if (equalizerList != null && !equalizerList.isEmpty()) {
                    //1.音效名称列表
                    presenter.saveRegulationList(equalizerList, device);
                    //3.创建显示的列表
                    displayList = new ArrayList<>();
                    //清空原来的默认音效列表
                    if (defaultEqList != null) {
                        defaultEqList.clear();
                    } else {
                        defaultEqList = new ArrayList<>();
                    }
                    //4.根据后台返回的数据筛选出默认音效，添加到显示的列表中
                    defaultEqList.addAll(presenter.filterRegulationList(equalizerList, curEqType, device));
                    displayList.addAll(defaultEqList);
                    for (EqRegulationBean.EqSoundModeBean item : displayList) {
                        Logger.d(tag + " name = " + item.getLabel() + " isSelect = " + item.isSelected() + ",curEqType=" + curEqType + ",item.getEqType=" + item.getEqType() + ",dictSort=" + item.getDictSort());
                    }
                    //判断是否有缓存
                    if (cacheEqBean != null) {
                        // A cached preset replaces the add entry, so the grid never shows both.
                        displayList.add(cacheEqBean);
                    } else if (!DeviceManager.INSTANCE.hideAddEqButton(device.getModel())) {
                        //部分型号不展示该项
                        displayList.add(defaultEqBean);
                    }

                    updateAdapter(displayList);

                }
            }

            @Override
            public void onError(@Nullable ResponseThrowable e) {

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveData(DistributionNetBean bean) {
        if (bean == null || device == null)
            return;
        if (!(bean.getSn().equalsIgnoreCase(device.getSn()))) {
            return;
        }

        String data = bean.getData();
        if (TextUtils.isEmpty(data)) return;
        // Reply to the BA30 query. It cancels both timeouts, then looks up the reported preset by
        // dictSort. For example, id 3 found at index 1 gives currentPosition 1; if no entry
        // matches, currentPosition keeps the raw id, and id 101 forces -1.
        if (data.startsWith("AA30")) {
            handler.removeCallbacks(timeoutRunnable);
            handler.removeCallbacks(queryTimeoutRunnable);
            dismissDialog();
            //根据音效编号给currentPosition重新赋值
            int id = presenter.getSoundModeIndex(bean.getData());
            currentPosition = id;
            for (int i = 0; i < eqList.size(); i++) {
                if (eqList.get(i).getDictSort() == id) {
                    currentPosition = i;
                    break;
                }
            }
            Log.d(tag, "eqQueryData--> currentPosition=" + currentPosition + "id = " + id);
            if (id == 101) {
                currentPosition = -1;
            }
            refreshData();
        } else if (data.startsWith(eqCommandPrefix)) {
            dismissDialog();
            handler.removeCallbacks(timeoutRunnable);
            boolean setEqResult;
            if (data.startsWith("AA3101")) {//设置音效成功
                Logger.d("setEqSuccess--> isChangeEqInCur=" + changeEqInCurrent);
                setEqResult = true;
                // Ignores the success when it does not come from a grid tap, for example after the
                // self-define page has taken over; the event report is skipped too.
                if (!changeEqInCurrent) {
                    return;
                }
                currentPosition = pendingPosition;
                Logger.d("setEqSuccess--> currentPosition=" + currentPosition);
                refreshData();
            } else { //设置音效失败
                setEqResult = false;
                // Characters 4 to 6 carry the error code: 0C means the double-connection
                // restriction and 0D means a call in progress; any other code shows the
                // model-specific failure toast or the failure popup and is reported as "00".
                if (data.length() >= 6 && data.substring(4, 6).equals("0C")) {
                    toastShow(R.string.double_connect_can_set);
                    if (null != device)
                        EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), "BA31", "0C");
                } else if (data.length() >= 6 && data.substring(4, 6).equals("0D")) {//检测是否在通话中
                    toastShow(R.string.str_unable_set_on_call);
                    if (null != device)
                        EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), "BA31", "0D");
                } else {
                    if ("AeQur 30 Air".equals(device.getModel()) || "AeQur VO20".equals(device.getModel())) {
                        toastShow(R.string.str_setting_failed_disconnect_bt);
                    } else {
                        showSetFailedPopup();
                    }
                    if (null != device)
                        EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), "BA31", "00");
                }
            }
            // 埋点
            if (eqList == null || eqList.isEmpty() || pendingPosition < 0 || pendingPosition >= eqList.size()) {
                return;
            }
            BuriedPointUtils.Companion.reportEarEqSetting(setEqResult, device.getModel(), "" + eqList.get(pendingPosition).getLabel());
        } else if (data.startsWith("AA42")) {//全景声开关状态查询
            if (data.length() >= 6) {
                try {
                    int value = Integer.valueOf(data.substring(4, 6), 16);
                    if (value > 0) {
                        panoramicSoundOn = true;
                    } else {
                        panoramicSoundOn = false;
                    }
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                    panoramicSoundOn = false;
                }
            }
        } else if (data.startsWith("AA43")) {//全景声设置结果
            // Panoramic sound was closed, so the interrupted action resumes: the self-define page
            // when the user came from a non-default entry, otherwise the pending preset write.
            if (data.startsWith("AA4301")) {
                closePanoramicFlag = true;
                panoramicSoundOn = false;
                if (pendingSetAfterDialog) {
                    dismissDialog();
                    openSelfDefineEq();
                } else {
                    sendCurrentEq();
                }
                return;
            }
            dismissDialog();
            if (data.length() >= 6) {
                String sub = data.substring(4, 6);
                // Each failure code maps to its own toast and report: 0A and 0B name an audio
                // codec mode, 0C is double connection and 0D is an active call.
                if ("0A".equals(sub)) {//检测是否在LHDC模式
                    String lhdcName = getString(R.string.str_lhdc);
                    String tips = getString(R.string.str_canot_setting_tip, lhdcName);
                    toastShow(tips);
                    if (null != device)
                        EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), "AA43", "0A");
                } else if ("0B".equals(sub)) {//检测是否在ldac模式
                    String ldacName = getString(R.string.str_ldac);
                    String tips = getString(R.string.str_canot_setting_tip, ldacName);
                    toastShow(tips);
                    if (null != device)
                        EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), "AA43", "0B");
                } else if ("0C".equals(sub)) {//检测是否在双连接模式
                    toastShow(R.string.double_connect_can_set);
                    if (null != device)
                        EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), "AA43", "0C");
                } else if ("0D".equals(sub)) {//检测是否在通话中
                    toastShow(R.string.str_unable_set_on_call);
                    if (null != device)
                        EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), "AA43", "0D");
                }
            }
        } else if (data.startsWith("AA48")) {//LHDC状态查询
            Logger.d(tag + "---lhdc_result=" + data);
            // Only "AA480A" means LHDC is on; any other AA48 reply sets it off.
            if (data.startsWith("AA480A")) {
                lhdcOn = true;
            } else {
                lhdcOn = false;
            }
        } else if (data.startsWith("AA55")) {    //低频增强
            if (data.length() >= 6) {
                // Any reply ending in "00" marks low-frequency enhancement as on, matching how the
                // intent extra value 0 is read.
                lowFrequencyOn = data.endsWith("00");
            }
        } else if (data.startsWith("AA53") && DeviceManager.INSTANCE.supportBassBoost(device.getModel())) {//低音增强
            if (data.length() >= 6) {
                bassBoostOn = data.endsWith("00");
            }
        } else if (data.startsWith("AA54") && DeviceManager.INSTANCE.supportBassBoost(device.getModel())) {
            // An AA54 reply with code 01 flips the stored bass-boost state rather than reading a
            // value from the reply.
            if (data.length() >= 6 && data.substring(4, 6).equals("01")) {
                bassBoostOn = !bassBoostOn;
            }
        } else if (data.startsWith("AA78")) {
            //睡眠模式
            if (data.length() >= 6) {
                // A reply that is too short is treated as sleep mode off.
                sleepModeOn = "01".equals(data.substring(4, 6));
            } else {
                sleepModeOn = false;
            }
        }
    }

    /**
     * Posted 6 s after a set write and removed by any AA30 or set reply; if it runs, the failure
     * is reported.
     */
    public Runnable timeoutRunnable = this::onSetEqTimeout;

    /**
     * Posted by queryEqState; it only closes the loading dialog if the BA30 query gets no answer
     * within 6 s.
     */
    private final Runnable queryTimeoutRunnable = this::dismissDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restoreFinish(String tag) {
        if ("restory_finish_flag".equals(tag)) {

        }
    }

    /**
     * Rebuilds the grid first, because refreshAdapter may move currentPosition onto the appended
     * cached entry. The active preset is then re-applied through the presenter, falling back to
     * selectedEqBean when currentPosition is -1 or out of range.
     */
    private void refreshData() {
        refreshAdapter();
        if (eqList != null && !eqList.isEmpty() && currentPosition >= 0 && currentPosition < eqList.size()) {
            selectedEqBean = eqList.get(currentPosition);
            presenter.applySoundMode(selectedEqBean, device);
        } else {
            if (selectedEqBean != null) {
                presenter.applySoundMode(selectedEqBean, device);
            }
        }
        if (selectedEqBean != null) {
            curEqType = selectedEqBean.getDictSort();
        }
        Log.d(tag, "refreshData--> currentPosition= " + currentPosition + ",curEqType=" + curEqType);
        // For example, with 4 default presets and the cached entry at index 4, currentPosition 4
        // marks the selection as custom, while -1 leaves it marked as not custom.
        if (currentPosition >= defaultEqList.size()) {
            isCustomEq = true;
        } else {
            isCustomEq = false;
        }
    }

    /**
     * 刷新列表的选中状态，未选中默认音效时添加缓存的音效
     */
    private void refreshAdapter() {
        // With no default presets the method returns early, and the adapter keeps its previous
        // contents.
        displayList = new ArrayList<>();
        if (defaultEqList == null || defaultEqList.isEmpty()) {
            return;
        }
        createDefaultEq();
        //添加默认音效
        displayList.addAll(defaultEqList);
        boolean isSelect = false;
        // Marks exactly one default entry as selected, or none when currentPosition is -1 or past
        // the default entries.
        for (int i = 0; i < displayList.size(); i++) {
            if (i == currentPosition) {
                displayList.get(i).setSelected(true);
                isSelect = true;
            } else {
                displayList.get(i).setSelected(false);
            }
        }
        Log.d(tag, "refreshAdapter--> currentPosition= " + currentPosition + ",isSelect=" + isSelect);
        // When no default preset is selected, the saved default preset is looked up by the label
        // the presenter stored, appended and selected; if the label is empty or not found, any
        // earlier cacheEqBean is reused as it is.
        if (!isSelect && presenter.getDefaultSimpleEq(device) != null) {
            String label = presenter.getDefaultSimpleEq(device).getLabel();
            if (!TextUtils.isEmpty(label)) {
                findCacheEq(label);
                if (cacheEqBean != null) {
                    displayList.add(cacheEqBean);
                    currentPosition = (displayList.size() - 1);
                }
            }
            Log.d(tag, "refreshAdapter--> currentPosition= " + currentPosition + ",label=" + label);
        } else {
            // A default preset is selected, so the cached entry is dropped and the add entry can
            // return.
            cacheEqBean = null;
        }
        // The add entry appears only when no cached entry is shown and the model does not hide it.
        if (!DeviceManager.INSTANCE.hideAddEqButton(device.getModel()) && cacheEqBean == null) {
            displayList.add(defaultEqBean);
        }
        updateAdapter(displayList);
    }

    /**
     * Does a case-insensitive label search over the presenter's saved presets and builds an eqType
     * 1 entry from the first match. With no match, cacheEqBean keeps its previous value. The local
     * list shadows the field of the same name.
     */
    public final void findCacheEq(String eqName) {
        if (TextUtils.isEmpty(eqName)) {
            Log.d(tag, "getMyCacheEq label is null");
            return;
        }

        List<EqUploadRequestBean> eqList = presenter.getDefaultEqList(device);
        if (eqList == null || eqList.isEmpty())
            return;
        for (int i = 0; i < eqList.size(); i++) {
            if (eqName.equalsIgnoreCase(eqList.get(i).getLabel())) {
                cacheEqBean = new EqRegulationBean.EqSoundModeBean();
                cacheEqBean.setEqType(1);
                cacheEqBean.setLabel(eqList.get(i).getLabel());
                cacheEqBean.setSelected(true);
                cacheEqBean.setEqRelatedValueBeanList(eqList.get(i).getEqData());
                cacheEqBean.setEqRelatedValueBeanListSecond(eqList.get(i).getEqDataAnc());
                cacheEqBean.setDictSort(eqList.get(i).getDictSort());
                return;
            }
        }
    }

    /**
     * Every path ends in returnEqResult, which finishes the page. The selection is uploaded only
     * when the network is up and the presenter reports a selected sound mode, and a failed upload
     * still returns the result.
     */
    public final void saveEqParams() {
        if (NetworkUtil.isNetworkConnected(BaseApplication.getCompanionContext())) {
            if (presenter == null || !presenter.isSoundModeSelected(selectedEqBean, device)) { // 如果没有选中音效，直接返回
                returnEqResult();
                return;
            }
            showDialog();
            controlService.updateDeviceParams(device.getSn(),
                    device.getName(),
                    presenter.getSoundModeName(selectedEqBean, device),
                    device.getModel()
            ).compose(bindToLifecycle()).subscribe(new RxSubscriber<EmptyBean>() {

                @Override
                public void onSuccess(@Nullable EmptyBean t) {
                    Logger.d("updateParam success");
                    dismissDialog();
                    returnEqResult();
                }

                @Override
                public void onError(@Nullable ResponseThrowable e) {
                    Logger.d("updateParam fail");
                    dismissDialog();
                    returnEqResult();
                }
            });
        } else {
            returnEqResult();
        }
    }

    /**
     * 将当前设置的音效返回给上一个页面
     */
    private void returnEqResult() {
        // If nothing is selected, an EqSimpleData with no fields set is sent back, together with
        // whether panoramic sound was closed on this page.
        Intent intent = new Intent();
        EqSimpleData eqSimpleData = new EqSimpleData();
        if (selectedEqBean != null) {
            eqSimpleData.setDictSort(selectedEqBean.getDictSort());
            eqSimpleData.setLabel(selectedEqBean.getLabel());
        }
        intent.putExtra("cur_eq_label", eqSimpleData);//返回音效结果值
        intent.putExtra("eq_page_close_panoramic_sound_flag", closePanoramicFlag);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void queryEqState() { //App进入音效界面时查询耳机的EQ状态，更新UI
        // Queries only while connected. The query arms its own timeout, which is cancelled by
        // the AA30 reply.
        if (device != null && !DeviceInfoModule.getInstance().isEarpodDisconnect) {
            // The loading dialog is closed either by the AA30 reply or by queryTimeoutRunnable,
            // whichever comes first.
            showDialog();
            handler.postDelayed(queryTimeoutRunnable, 6000);
            BluetoothDataWriteManager.Companion.write(device.getModel(), "BA30", device.getSn());
        }
    }

    public final void sendCurrentEq() {
        // Models that set presets by sort only store the preset name through the presenter and arm
        // the 6 s timeout.
        if (DeviceManager.INSTANCE.isSetEqBySort(device.getModel())) {
            showDialog();
            pendingPosition = clickedPosition;
            presenter.saveSoundModeName(eqList.get(clickedPosition), "");
            handler.postDelayed(timeoutRunnable, 6000); //超时检测
            Logger.d(tag + " sendCurEqData just by sort-->" + currentPosition);
            return;
        }
        // The containsKey check comes before get so that a missing entry is never unboxed; models
        // that skip MTU expansion send right away.
        if ((DeviceInfoModule.getInstance().mtuStatus.containsKey(device.getSn())
                && DeviceInfoModule.getInstance().mtuStatus.get(device.getSn()))
                || DeviceManager.INSTANCE.skipMtuExpand(device.getModel())) {
            showDialog();
            pendingPosition = clickedPosition;      // 记录当前选择的音效索引
            // This one model, matched by name, gets the preset written and then renamed, with
            // channel arguments "00" and "01"; every other model gets a single write.
            if ("Valvodex Storm 1".equalsIgnoreCase(device.getModel())) {
                presenter.updateSoundMode(eqList.get(clickedPosition), "00");
                presenter.renameSoundMode(eqList.get(clickedPosition), "01");
            } else {
                presenter.updateSoundMode(eqList.get(clickedPosition), "");
            }
            handler.postDelayed(timeoutRunnable, 6000); //超时检测
        } else {
            // The first time the MTU is not expanded, the expansion is requested and the send
            // retried after 4 s; if it is still not expanded then, retrySendEq reaches the toast
            // branch.
            if (!mtuRequested) {
                showDialog();
                // 1. 显示Loading
                mtuRequested = true;
                // 2. 请求MTU扩容
                EventBus.getDefault().post(new MtuExpandEvent(device.getSn(), device.getModel()));
                // 3. 延迟后重试发送
                handler.postDelayed(() -> {
                    retrySendEq();
                }, 4000);
            } else {
                toastShow(R.string.str_eq_setting_fail_tip);
            }
        }
    }

    /**
     * Runs when no set reply arrives within 6 s; the failure is reported with code "FF" only when
     * pendingPosition is a valid index.
     */
    public final void onSetEqTimeout() {//音效指令超时未响应
        dismissDialog();
        toastShow(R.string.str_device_unresponsive);
        if (eqList == null || eqList.isEmpty()) {
            return;
        }
        if (pendingPosition >= eqList.size()) {
            return;
        }
        BuriedPointUtils.Companion.reportEarEqSetting(false, device.getModel(), "" + eqList.get(pendingPosition).getLabel());
        if (null != device) {
            EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), "BA31", "FF");
        }
    }

    /**
     * Does nothing while the list is empty; the first entry is passed as the base preset, and the
     * result comes back to onActivityResult through requestCode.
     */
    public final void openSelfDefineEq() {
        if (eqList == null || eqList.isEmpty()) {
            return;
        }
        changeEqInCurrent = false;
        ARouter.getInstance().build("/control_center/activities/EarEqSelfDefineActivity")
                .withBoolean("cur_eq_data", isCustomEq)
                .withSerializable("base_default_eq", (Serializable) eqList.get(0))
                .withBoolean("panoramic_sound_state", panoramicSoundOn)
                .navigation(EarEqDefaultRegulationActivityNewUi.this, requestCode);
    }

    public final void showSetFailedPopup() {
        // The popup is created once and reused, and it is shown only if it is not already visible.
        if (settingPopWindow == null) {
            settingPopWindow = new SetFiledPopWindow(this);
        }
        if (!settingPopWindow.isShow()) {
            settingPopWindow.show();
        }
    }

    /**
     * Changes only the entry at currentPosition and skips out-of-range values, so callers move
     * currentPosition between a deselect call and a select call.
     */
    public final void updateSelectedState(boolean selected) {
        if (!(eqList == null || eqList.isEmpty())) {
            if (currentPosition < eqList.size() && currentPosition >= 0) {
                EqRegulationBean.EqSoundModeBean bean = eqList.get(currentPosition);
                bean.setSelected(selected);
                eqList.set(currentPosition, bean);
            }
        }
    }

    /**
     * Deselects the old entry before moving to index 0, so at most one entry stays marked as
     * selected.
     */
    public final void selectDefaultEq() {
        curEqType = 1;
        updateSelectedState(false);
        currentPosition = 0;
        updateSelectedState(true);
        adapter.notifyDataSetChanged();
        isCustomEq = false;
    }

    /**
     * Copies the given list into the field list in place, so references to eqList stay valid;
     * nothing happens if the field is null. The parameter shadows the field.
     */
    public final void updateAdapter(List<EqRegulationBean.EqSoundModeBean> eqList) {
        if (this.eqList != null) {
            this.eqList.clear();
            this.eqList.addAll(eqList);
            adapter.setList(eqList);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSwitchButtonState(String flag) {
        // Reacts to the connection-state flag: when connected it queries the preset again,
        // otherwise it shows the default image.
        if ("e8_connect_state".equals(flag)) {
            if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
                queryEqState();
            } else {
                modeImage.setImageResource(R.mipmap.eq_default_big);
            }
        }
    }

    /**
     * Always sends the BA42 query and returns false; the answer arrives as an AA42 reply.
     */
    public final boolean initPanoramicState() {
        //全景声开关状态查询
        BluetoothDataWriteManager.Companion.write(device.getModel(), "BA42", device.getSn());
        return false;
    }

    /**
     * An extra value of -1 means the caller did not pass the state, so the device is queried with
     * BA55; any other value is used directly, with 0 meaning on. Returns whether the model
     * supports the feature.
     */
    public final boolean initLowFrequencyState() {
        if (DeviceManager.INSTANCE.supportLowFrequency(device.getModel())) {
            int lowFrequencyState = getIntent().getIntExtra("low_frequency_state", -1);
            if (lowFrequencyState == -1) {
                //查询低频增强状态
                BluetoothDataWriteManager.Companion.write(device.getModel(), "BA55", device.getSn());
            } else {
                //更新状态
                lowFrequencyOn = (lowFrequencyState == 0);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Follows the same -1 rule as the low-frequency state, querying with BA53.
     */
    public final boolean initBassBoostState() {
        if (DeviceManager.INSTANCE.supportBassBoost(device.getModel())) {
            int bassBoostState = getIntent().getIntExtra("bass_boost_state", -1);
            if (bassBoostState == -1) {
                BluetoothDataWriteManager.Companion.write(device.getModel(), "BA53", device.getSn());
            } else {
                bassBoostOn = (bassBoostState == 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns whether an LHDC query was sent; the AA48 reply sets lhdcOn.
     */
    public final boolean initLhdcState() {
        if (DeviceManager.INSTANCE.isLhdcDevice(device.getModel())) {
            BluetoothDataWriteManager.Companion.write(device.getModel(), "BA48", device.getSn());
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same dialog serves both panoramic sound and sound sleep, with the title switched for
     * sound-sleep models. Cancel only dismisses it, and confirm goes to onPanoramicCloseConfirmed.
     */
    public final void showPanoramicCloseDialog() {
        String title = getResources().getString(R.string.close_panoramic_sound);
        if (DeviceManager.INSTANCE.supportSoundSleep(device.getModel())) {//睡眠模式
            title = getResources().getString(R.string.str_close_sound_sleep);
        }

        ValvoDexNewUIPopWindow valvoDexNewUIPopWindow = new ValvoDexNewUIPopWindow(this, new PopWindowType.FullContentBtnPopWindow(
                title,
                "",
                getResources().getString(R.string.str_cancel),
                getResources().getString(R.string.str_sure),
                sender -> {
                    sender.dismiss();
                    return null;
                },
                (sender) -> {
                    return onPanoramicCloseConfirmed(sender);
                },
                new PopWindowPar(17, false, true),
                null,
                null,
                null));
        valvoDexNewUIPopWindow.show();
    }

    public final void showLowFrequencyCloseDialog() {
        BasePopWindowManager.INSTANCE.showFullContentSinglePopup(this,
                getResources().getString(R.string.str_close_low_frequency),
                null,
                getResources().getString(R.string.str_cancel),
                getResources().getString(R.string.str_sure)
                , this::onLowFrequencyCloseConfirmed);
    }

    /**
     * The caller chooses what happens after confirmation, either resuming the preset write or
     * opening the self-define page.
     */
    public final void showBassBoostCloseDialog(Consumer<Object> callback) {
        BasePopWindowManager.INSTANCE.showFullContentSinglePopup(this,
                getResources().getString(R.string.str_close_bassboost),
                null,
                getResources().getString(R.string.str_cancel),
                getResources().getString(R.string.str_sure),
                () -> {
                    callback.accept(null);
                    return null;
                });
    }

    public final void showSleepCloseDialog() {
        BasePopWindowManager.INSTANCE.showFullContentSinglePopup(this,
                getResources().getString(R.string.str_close_sleep),
                null,
                getResources().getString(R.string.str_cancel),
                getResources().getString(R.string.str_sure),
                this::onSleepCloseConfirmed);
    }

    /**
     * Writes the bass-boost close command without waiting for its reply; callers continue at once.
     */
    public final void requestStatusRefresh() {
        // 关闭低音增强
        BluetoothDataWriteManager.Companion.write(device.getModel(), "BA5400", device.getSn());
    }

    /**
     * Closes the MTU loading dialog before sending again, since sendCurrentEq opens a new one on
     * its send paths.
     */
    public final void retrySendEq() {
        dismissDialog();
        sendCurrentEq();
    }

    /**
     * Writes the panoramic close command and keeps the loading dialog open; the interrupted action
     * resumes in receiveData when the AA43 reply arrives.
     */
    public final Unit onPanoramicCloseConfirmed(BasePopupView popupView) {
        popupView.dismiss();
        if ((null != device)) {
            showDialog();
            BluetoothDataWriteManager.Companion.write(device.getModel(), "BA4300", device.getSn());
        }
        return null;
    }

    /**
     * Writes no device command here; it resumes the interrupted action directly, based on
     * pendingSetAfterDialog.
     */
    public final Unit onLowFrequencyCloseConfirmed() {
        if (null != device) {
            if (pendingSetAfterDialog) {
                openSelfDefineEq();
            } else {
                showDialog();
                sendCurrentEq();
            }
        }
        return null;
    }

    public final Unit onSleepCloseConfirmed() {
        if (null != device) {
            if (pendingSetAfterDialog) {
                openSelfDefineEq();
            } else {
                showDialog();
                sendCurrentEq();
            }
        }
        return null;
    }

    /**
     * Used from the self-define path, so it opens the self-define page after writing the close
     * command.
     */
    public final void onBassBoostCloseThenOpenSelf(Object sender) {
        requestStatusRefresh();
        openSelfDefineEq();
    }

    /**
     * Used from the grid tap path, so it sends the tapped preset right after the close command.
     */
    public final void onBassBoostCloseConfirmed(Object sender) {
        requestStatusRefresh();
        sendCurrentEq();
    }
}
