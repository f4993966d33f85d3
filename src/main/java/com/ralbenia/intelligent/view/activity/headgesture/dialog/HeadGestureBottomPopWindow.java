/*
 * Bottom popup for choosing what a head-control gesture does. onCreate asks the view model for the
 * function list that matches the device model, gesture type, action and side, and it shows that
 * list. Tapping an enabled item sends its function code to the device through the view model while
 * the host activity shows a dialog and watches for a timeout. setSuccess then reports the change,
 * stores the code and reloads the list so the new choice is shown. The host activity must be a
 * HeadGestureShowMainActivity, because the send path casts to it.
 */
package com.ralbenia.intelligent.view.activity.headgesture.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.valvodex.utils.StatSDKWrapper;
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView;
import com.base.module_common.manager.DeviceManager;
import com.valvodex.ble.manager.Ble;
import com.valvodex.model.analysis.GestureSettingEvent;
import com.valvodex.model.analysis.GestureSettingPayLoad;
import com.valvodex.model.control.GestureFunctionItemBean;
import com.valvodex.model.home.HomeAllBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headgesture.HeadGestureShowMainActivity;
import com.ralbenia.intelligent.view.activity.headgesture.adapter.HeadGestureFunctionChooseAdapter;
import com.ralbenia.intelligent.view.activity.headgesture.model.HeadGestureFunctionChooseViewModel;
import com.ralbenia.intelligent.view.constant.GestureData;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.lxj.xpopup.XPopup;

import java.util.List;

/**
 * 头控选择功能的popwindow
 */
public class HeadGestureBottomPopWindow extends ValvodexBottomPopupView implements View.OnClickListener {

    public Activity activity;
    public ImageView closeView;
    public RecyclerView functionRecyclerView;
    public GestureFunctionItemBean selectedItem;
    //功能列表
    public List<GestureFunctionItemBean> functions;

    public HeadGestureFunctionChooseAdapter functionAdapter;
    public int gestureType;
    public int gestureAction;
    public int gestureSide;
    public boolean singleMode;
    public HeadGestureFunctionChooseViewModel viewModel;
    public HomeAllBean.DevicesDTO device;

    public boolean keepState;
    public String extraParam = null;

    public HeadGestureBottomPopWindow(Activity activity, int gestureType, int gestureAction, int gestureSide,
                                      boolean singleMode,
                                      HeadGestureFunctionChooseViewModel viewModel, boolean keepState, String extraParam) {
        super(activity);
        this.activity = activity;
        this.gestureType = gestureType;
        this.gestureAction = gestureAction;
        this.gestureSide = gestureSide;
        this.singleMode = singleMode;
        this.viewModel = viewModel;
        this.keepState = keepState;
        // The extra-function flag is set on the view model here, before onCreate loads the list,
        // so the loaded list reflects keepState.
        this.viewModel.setExtraFunctionEnabled(keepState);
        this.extraParam = extraParam;
        new XPopup.Builder(activity)
                .hasShadowBg(false)
                .animationDuration(300)
                .dismissOnTouchOutside(false)
                .asCustom(this);
    }

    public void showPopup() {
        show();
    }

    private void initData() {
        // currentDevice must be non-null, because loadFunctionList and the send path read its
        // model and serial number.
        device = DeviceInfoModule.getInstance().currentDevice;
        viewModel.loadConfig(singleMode);
        loadFunctionList();
        setupRecyclerView();
    }

    private void initListener() {
        closeView.setOnClickListener(this);
        // This runs after initData in onCreate, because the adapter only exists once
        // setupRecyclerView has run.
        functionAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void loadFunctionList() {
        functions = viewModel.getFunctionList(device.getModel(), gestureType, gestureAction, gestureSide
                , extraParam);
    }

    private void setupRecyclerView() {
        functionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        functionAdapter = new HeadGestureFunctionChooseAdapter(functions);
        functionRecyclerView.setAdapter(functionAdapter);
    }

    /**
     * The result is false when the device's serial is not connected over Bluetooth. When it is
     * connected but not both earbuds are, an earphone model passes only if it does not require a
     * double-ear connection. Every other case returns true.
     */
    public final Boolean isDeviceConnectable(String modelResID) {
        // 设备不连接
        if (!Ble.getInstance().isConnected(device.getSn())) return false;
        // 蓝牙已连接，但设备不是双耳连接状态
        if (!DeviceInfoModule.getInstance().isDoubleEarConnect) {
            if (DeviceManager.INSTANCE.isEarphone(modelResID)) return !DeviceManager.INSTANCE.requiresDoubleEarConnect(modelResID);

        }
        return true;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popwindow_gesture_function;
    }

    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (functions == null || functions.isEmpty()) return;

        selectedItem = functions.get(position);
        // Items with check status 1 or 2 are ignored, so nothing is sent for them.
        if (selectedItem.getCheckStatus() == 2
                || selectedItem.getCheckStatus() == 1){
            return;
        }
        applyGestureFunction();
    }

    public final void applyGestureFunction() {
        if (selectedItem != null) {
            // 是否可连接状态（蓝牙是连接状态且为双耳连接状态）
            if (isDeviceConnectable(device.getModel())) {
                ((HeadGestureShowMainActivity) activity).showDialog();
                viewModel.sendFunctionToDevice(gestureAction, selectedItem.getFunctionCode(), device.getSn());
                ((HeadGestureShowMainActivity) activity).startTimeoutWatch();
            } else {
                ((HeadGestureShowMainActivity) activity).toastShow(R.string.double_connect_can_set);
            }
        }
    }

    /**
     * 说明发送了，保存数据
     */
    public void setSuccess() {
        // Without a tapped item there is nothing to report or store.
        if (selectedItem == null) return;
        // 报道
        reportGestureSetting(
                GestureData.GestureAction.getEventName(gestureAction)
                , selectedItem.getFunctionCode()
                , GestureData.GestureAction.getActionType(gestureAction)
        );
        // 保存
        viewModel.putFunctionValue(gestureAction, selectedItem.getFunctionCode());
        // 获取新的集合
        List<GestureFunctionItemBean> newFunctions = viewModel.getFunctionList(device.getModel(), gestureType,
                gestureAction, selectedItem.getFunctionCode(), extraParam);
        // The list is refilled in place; the adapter keeps its own copy, which setList refills.
        functions.clear();
        // A null result leaves the list and the adapter empty.
        if (newFunctions != null) {
            functions.addAll(newFunctions);
        }
        functionAdapter.setList(functions);
        // 保存新的固件valueCode值
        viewModel.saveFunctionValue(device, gestureAction, selectedItem.getFunctionCode());
    }

    // 手势设置报道
    public void reportGestureSetting(String action, int functionCode, int channelCode) {
        // Reporting is skipped when there is no device or no context.
        if (device != null) {
            String deviceModel = device.getModel();
            String deviceSn = device.getSn();
            GestureSettingPayLoad gestureSettingPayLoad = new GestureSettingPayLoad(functionCode, channelCode);
            // The event is stamped with the current wall-clock time in milliseconds and carries
            // the function code and the action's channel code.
            GestureSettingEvent gestureSettingEvent = new GestureSettingEvent(System.currentTimeMillis(), action, gestureSettingPayLoad);
            if (getContext() != null) {
                StatSDKWrapper.init(getContext()).logEventWithExtra(deviceModel, deviceSn, gestureSettingEvent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        }
    }

    @Override
    public void onCreate() {
        closeView = bottomPopupContainer.findViewById(R.id.iv_close_ges_dialog);
        functionRecyclerView = bottomPopupContainer.findViewById(R.id.rv_function);

        initData();
        initListener();
    }

}
