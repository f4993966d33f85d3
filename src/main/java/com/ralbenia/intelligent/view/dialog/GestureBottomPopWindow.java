/*
 * Bottom popup that lists the functions available for one gesture on the current device and
 * applies the one the user taps. In onCreate the list comes from GestureFunctionChooseViewModel
 * and is bound to a GestureFunctionChooseAdapter. A tap on a selectable item stores it in
 * selectedItem; when both ears are connected over BLE, the configuration is sent through the view
 * model while the host activity shows a dialog and starts a timeout. setSuccess records the choice
 * in the view model, logs a statistics event and refreshes the list. The host activity must be a
 * GestureShowMainActivity, because it is cast to that type.
 */
package com.ralbenia.intelligent.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.valvodex.utils.StatSDKWrapper;
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView;
import com.valvodex.ble.manager.Ble;
import com.valvodex.model.analysis.GestureSettingEvent;
import com.valvodex.model.analysis.GestureSettingPayLoad;
import com.valvodex.model.control.GestureFunctionItemBean;
import com.valvodex.model.home.HomeAllBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.gesture.GestureShowMainActivity;
import com.ralbenia.intelligent.view.activity.gesture.model.GestureFunctionChooseViewModel;
import com.ralbenia.intelligent.view.adapter.GestureFunctionChooseAdapter;
import com.ralbenia.intelligent.view.constant.GestureData;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.lxj.xpopup.XPopup;

import java.util.List;

public class GestureBottomPopWindow extends ValvodexBottomPopupView implements View.OnClickListener {
    public GestureFunctionItemBean selectedItem;
    public ImageView closeBtn;
    public int position;
    public int gestureAction;
    public int mode;
    public boolean isSingleMode;
    public boolean isEnabled;
    public RecyclerView functionList;
    /**
     * Raw list of GestureFunctionItemBean; this same object is given to the adapter and is later
     * refilled in place by setSuccess.
     */
    public List functions;
    public HomeAllBean.DevicesDTO device;
    public GestureFunctionChooseAdapter adapter;
    public Activity activity;
    public GestureFunctionChooseViewModel functionViewModel;

    public GestureBottomPopWindow(Activity activity, int position, int gestureAction, int mode, boolean isSingleMode, GestureFunctionChooseViewModel functionViewModel, boolean isEnabled) {
        super(activity);
        this.activity = activity;
        this.position = position;
        this.gestureAction = gestureAction;
        this.mode = mode;
        this.isSingleMode = isSingleMode;
        this.functionViewModel = functionViewModel;
        this.isEnabled = isEnabled;
        // Set on the view model here, before onCreate loads the function list.
        functionViewModel.setPanoramicAllowed(isEnabled);

        // Registers with XPopup without a dimmed background and without closing on outside
        // touches.
        new XPopup.Builder(activity).hasShadowBg(false).animationDuration(300).dismissOnTouchOutside(false).asCustom(this);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popwindow_gesture_function;
    }

    @Override
    public void onCreate() {
        closeBtn = bottomPopupContainer.findViewById(R.id.iv_close_ges_dialog);
        functionList = bottomPopupContainer.findViewById(R.id.rv_function);

        // initData must run first, because it creates the adapter that initListener attaches the
        // item click handler to.
        initData();
        initListener();
    }

    private void initData() {
        // device must be non-null, since loadFunctions reads its model straight away.
        device = DeviceInfoModule.getInstance().currentDevice;

        functionViewModel.loadGestureFunctions(isSingleMode);
        loadFunctions();
        setupRecyclerView();
    }

    private void loadFunctions() {
        // The fourth argument here is the mode passed to the constructor; setSuccess calls the
        // same method with the chosen function code in that position.
        functions = functionViewModel.getFunctionList(
                device.getModel(),
                position,
                gestureAction,
                mode
        );
    }

    private void initListener() {
        closeBtn.setOnClickListener(this);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void setupRecyclerView() {
        functionList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GestureFunctionChooseAdapter(functions);
        functionList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            dismiss();
        }
    }

    /**
     * position here is the tapped row in the adapter, not the field of the same name that is
     * passed to getFunctionList.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (functions == null || functions.isEmpty()) {
            return;
        }

        // selectedItem changes only when the checks below pass, so setSuccess applies the last
        // item that passed them.
        GestureFunctionItemBean item = (GestureFunctionItemBean) functions.get(position);
        // Items whose check status is 1 or 2 cannot be chosen and leave selectedItem unchanged.
        if (item.getCheckStatus() == 2
                || item.getCheckStatus() == 1) {
            return;
        }
        selectedItem = item;

        sendFunctionCommand();
    }

    public void showPopup() {
        this.show();
    }

    private void sendFunctionCommand() {
        if (selectedItem == null) {
            return;
        }

        // The command is sent only if the device's serial number is connected and both earpieces
        // are connected; otherwise a toast is shown and nothing is sent.
        if (Ble.getInstance().isConnected(device.getSn()) && DeviceInfoModule.getInstance().isDoubleEarConnect) {
            ((GestureShowMainActivity) activity).showDialog();
            functionViewModel.sendBtnConfigure(
                    gestureAction,
                    selectedItem.getFunctionCode(),
                    device.getSn()
            );
            ((GestureShowMainActivity) activity).startTimeoutTimer();
        } else {
            ((GestureShowMainActivity) activity).toastShow(R.string.double_connect_can_set);
        }
    }

    public void setSuccess() {
        if (selectedItem == null) {
            return;
        }

        int action = gestureAction;
        int functionCode = selectedItem.getFunctionCode();
        String eventName = GestureData.GestureAction.getEventName(action);
        int actionType = GestureData.GestureAction.getActionType(action);
        trackGestureSetting(eventName, functionCode, actionType);

        functionViewModel.putFunction(gestureAction, selectedItem.getFunctionCode());

        List newFunctions = functionViewModel.getFunctionList(
                device.getModel(),
                position,
                gestureAction,
                selectedItem.getFunctionCode()
        );

        // The list is cleared and refilled rather than replaced, so it stays the same object that
        // was given to the adapter; if the view model returns null, the list stays empty and the
        // adapter is not notified.
        functions.clear();
        if (newFunctions != null) {
            functions.addAll(newFunctions);
            adapter.notifyDataSetChanged();
        }

        functionViewModel.updateFunctionValue(device, gestureAction, selectedItem.getFunctionCode());
    }

    public void trackGestureSetting(String eventAction, int functionCode, int actionType) {
        if (device == null) {
            return;
        }

        final String productModel = device.getModel();
        final String sn = device.getSn();
        GestureSettingEvent statEvent = new GestureSettingEvent(
                System.currentTimeMillis(),
                eventAction,
                new GestureSettingPayLoad(functionCode, actionType)
        );

        // Nothing is logged when no context is available, or earlier when device is null; the
        // event carries the current time in milliseconds.
        if (getContext() != null) {
            StatSDKWrapper.init(getContext())
                    .logEventWithExtra(productModel, sn, statEvent);
        }
    }
}
