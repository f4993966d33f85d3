/*
 * Lets the user create, pick, rename, reset, delete and drag-edit custom earphone equalizer curves
 * for the current device, and saves the result when leaving. Most edits follow one pattern: set
 * pendingAction, show a progress dialog, submit an EQ through the presenter and arm a 6-second
 * timeout. The earphone's reply then reaches receiveData as a DistributionNetBean and is
 * dispatched on pendingAction. After a successful reply, cacheEq stores the selected entry and the
 * full eqList through the presenter. Replies about panoramic sound and the LHDC state decide
 * whether the unenabledLayout overlay blocks editing.
 */
package com.ralbenia.intelligent.view.activity.eq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.model.EmptyBean;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.utils.BuriedPointUtils;
import com.base.baseus.utils.DensityUtil;
import com.base.baseus.utils.NetworkUtil;
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow;
import com.base.valvodex.widget.popwindow.newui.PopWindowPar;
import com.base.valvodex.widget.popwindow.newui.PopWindowType;
import com.base.module_common.manager.BluetoothDataWriteManager;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.widget.chart.DragChartLineView;
import com.base.module_common.widget.chart.SlideYLine;
import com.valvodex.model.control.EarConnectDataBean;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.control.EqUploadRequestBean;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.home.HomeAllBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil;
import com.ralbenia.intelligent.view.adapter.EqSelfBtnAdapter;
import com.ralbenia.intelligent.view.callback.EarEqSelfDefineCallback;
import com.ralbenia.intelligent.view.constant.EqRegulationConstant;
import com.ralbenia.intelligent.view.dialog.CenterWithEditPopWindow;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.EarEqSelfDefinePresenter;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/control_center/activities/EarEqSelfDefineActivity",name = "eq自定义音效")
public class EarEqSelfDefineActivity extends BaseActivity implements View.OnClickListener, CenterWithEditPopWindow.OnRightBtnClickListener, EarEqSelfDefineCallback.IEarEqSelfDefineUi,
        DragChartLineView.OnTouchChangeListener {
    public final String tag = "EarEqSelfDefineActivity";

    /**
     * Flat curve of eight zero bands, shown on the chart after an entry is created or its values
     * are reset.
     */
    public final float[] zeroEqValues = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    public ControlServices controlServices;
    public DragChartLineView chartView;
    public TextView titleText;
    public ImageView leftIcon;
    public boolean panoramicSoundOn;
    public boolean lhdcOn;
    public EqSelfBtnAdapter eqAdapter;
    public List<EqUploadRequestBean> eqList;
    /**
     * Position of the custom entry in eqList that is applied; -1 means none is, and the default EQ
     * is in use.
     */
    public int selectedIndex = -1;
    /**
     * Created during field initialisation, so timeout callbacks run on the thread that built the
     * activity.
     */
    public Handler handler = new Handler();
    public RecyclerView eqRecyclerView;
    public ImageView resetIcon;
    public ImageView deleteIcon;
    public ImageView editIcon;
    public LinearLayout disconnectLayout;
    public HomeAllBean.DevicesDTO device;
    /**
     * Entry currently applied; it points to defaultEqData after a delete, a revert or a restore.
     */
    public EqUploadRequestBean selectedEq;
    public CenterWithEditPopWindow editPopWindow;
    /**
     * Tells onConfirm whether the name dialog adds a new entry (true) or renames the selected one
     * (false).
     */
    public boolean creatingNew = true;
    /**
     * Name typed for a new entry, kept until the add is acknowledged and applyNewEq builds it.
     */
    public String pendingLabel = "";
    /**
     * Position clicked in the list, kept until the select is acknowledged and selectPendingEq
     * applies it.
     */
    public int pendingIndex = -1;
    public LinearLayout unenabledLayout;
    /**
     * Request form of the default sound mode passed in the intent, used whenever no custom entry
     * is selected.
     */
    public EqUploadRequestBean defaultEqData;
    public EarEqSelfDefineCallback.IEarEqSelfDefinePresenter presenter;
    public TextView disconnectText;
    public boolean fromCurrentEq;
    public EqRegulationBean.EqSoundModeBean baseDefaultEq;

    // Operation waiting for the earphone's "AA31" reply
    public int pendingAction;
    /**
     * IDLE is the initial value of pendingAction; DONE is set after each acknowledged reply and
     * matches no case in receiveData, so later acknowledgements change nothing.
     */
    private static final int IDLE = 0;
    private static final int ADD = 1;
    private static final int SELECT = 2;
    private static final int RESET = 3;
    private static final int DELETE = 4;
    private static final int AUTO_SAVE = 5;
    private static final int DONE = 6;

    /**
     * Posted 6000 ms after each submit and removed only when an "01" acknowledgement arrives.
     */
    public Runnable timeoutRunnable = this::onSaveTimeout;

    public SlideYLine slideYLine;

    /**
     * Only models that support the query get the BA48 command; their reply comes back as an AA48
     * message in receiveData and sets lhdcOn.
     */
    public final void sendQueryCommand() {
        if (DeviceManager.INSTANCE.isLhdcQuerySupported(this.device.getModel())) {
            BluetoothDataWriteManager.Companion.writeCommand(device.getModel(),"BA48",device.getSn());
        }
    }

    /**
     * Acts only while settings are allowed for the model; otherwise the overlay keeps the
     * visibility set by initData or updateSwitchButtonState. With either sound feature on, the
     * overlay stays visible and blocks editing.
     */
    public final void refreshUnenabledVisibility() {
        if (EarSetFailedUtil.Companion.isSettingAllowed(device.getModel())) {
            if(panoramicSoundOn || lhdcOn){
                unenabledLayout.setVisibility(View.VISIBLE);
            }else{
                unenabledLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the current device, sets overlays, loads the intent extras and builds the list and its
     * adapter. It returns before any of this when no device is set, which leaves controlServices
     * and eqAdapter null.
     */
    private void initData() {
        HomeAllBean.DevicesDTO devicesDTO = DeviceInfoModule.getInstance().currentDevice;
        this.device = devicesDTO;
        if(devicesDTO==null){
            return;
        }
        if (EarSetFailedUtil.Companion.isSettingAllowed(devicesDTO.getModel())) {
            disconnectLayout.setVisibility(View.GONE);
            unenabledLayout.setVisibility(View.GONE);
        }else{
            disconnectLayout.setVisibility(View.VISIBLE);
            unenabledLayout.setVisibility(View.VISIBLE);
        }

        // Some models use their own x-axis labels on the chart instead of the view's default ones.
        if (DeviceManager.INSTANCE.useSelfDefineXValues(device.getModel())) {
            chartView.xLabels = EqRegulationConstant.DefineSelf.X_VALUES;
        }
        sendQueryCommand();
        // Connect mode 0 keeps the layout's default disconnect text; mode 3 and every other
        // non-zero mode get their own message.
        if (DeviceManager.INSTANCE.getConnectMode(device.getModel()) != 0) {
            if (DeviceManager.INSTANCE.getConnectMode(device.getModel()) == 3) {
                disconnectText.setText(getString(R.string.str_connected_setting));
            } else {
                disconnectText.setText(getString(R.string.gesture_set_with_earphone_connect));
            }
        }
        controlServices = new ControlImpl();

        fromCurrentEq = getIntent().getBooleanExtra("cur_eq_data", false);
        baseDefaultEq = (EqRegulationBean.EqSoundModeBean) getIntent().getSerializableExtra("base_default_eq");
        panoramicSoundOn = getIntent().getBooleanExtra("panoramic_sound_state", false);
        // presenter must exist here, which is why onInitView creates it before calling initData.
        defaultEqData = presenter.toEqRequest(baseDefaultEq);

        eqList = new ArrayList<>();
        List<EqUploadRequestBean> storedList = presenter.getEqDataList(device);
        EqSimpleData simpleData = presenter.getSimpleEqData(device);

        // With nothing stored the list holds only the default entry, and the create dialog opens
        // at once when the device allows settings.
        if (storedList == null || storedList.isEmpty()) {
            if (EarSetFailedUtil.Companion.isSettingAllowed(device.getModel())) {
                showEditPopup(getString(R.string.create_equalizer), "");
            }
            eqList.add(presenter.createDefaultEq());
            chartView.setEmptyPoint();
            setEditButtonsVisible(false);
        } else {
            loadEqList(storedList, simpleData.getLabel());
        }

        eqAdapter = new EqSelfBtnAdapter(eqList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        eqRecyclerView.setLayoutManager(layoutManager);
        eqRecyclerView.setAdapter(eqAdapter);
    }

    /**
     * Unless the screen was opened from the current EQ, the stored entries are listed with nothing
     * selected. Otherwise the entry matching selectedLabel is drawn on the chart and becomes
     * selectedEq, or the chart is left empty if no data matches.
     */
    public final void loadEqList(List<EqUploadRequestBean> storedList, String selectedLabel) {
        if (!fromCurrentEq) {
            chartView.setEmptyPoint();
            setEditButtonsVisible(false);
            eqList.addAll(presenter.cloneEqList(storedList));
            return;
        }
        EqUploadRequestBean selectedItem = presenter.createEqRequest(selectedLabel, storedList);
        if (selectedItem != null && selectedItem.getEqData() != null) {
            chartView.setyValues(presenter.toFloatArray(selectedItem.getEqData()));
            selectedEq = selectedItem;
            setEditButtonsVisible(true);
        } else {
            chartView.setEmptyPoint();
        }
    }

    /**
     * Runs after a delete is acknowledged. The selected entry is removed; if exactly two entries
     * remain and presenter.hasEqChanged reports true for them, a default entry is appended, so a
     * list of three with one deleted gets a third entry back. The default EQ then becomes the
     * applied one.
     */
    public final void restoreDefaultEq() {
        eqList.remove(selectedEq);
        if (eqList.size() == 2 && presenter.hasEqChanged(eqList)) {
            eqList.add(presenter.createDefaultEq());
        }
        eqAdapter.setList(eqList);
        chartView.setEmptyPoint();
        setEditButtonsVisible(false);
        selectedEq = defaultEqData;
        selectedIndex = -1;
        cacheEq(selectedEq);
        DeviceInfoModule.getInstance().isBaseDefaultEq = true;
    }

    /**
     * Runs when an AA30 reply asks to fall back. Unlike restoreDefaultEq, it keeps every entry and
     * only clears the selected flag of the old one.
     */
    public final void revertToDefault() {
        if (selectedEq != null) {
            selectedEq.setSelect(false);
        }
        eqAdapter.setList(eqList);
        chartView.setEmptyPoint();
        setEditButtonsVisible(false);
        selectedEq = defaultEqData;
        selectedIndex = -1;
        cacheEq(selectedEq);
        DeviceInfoModule.getInstance().isBaseDefaultEq = true;
    }

    /**
     * Runs after a reset is acknowledged: the chart goes flat, the entry is uploaded and written
     * back. selectedIndex must be a valid position in eqList here.
     */
    public final void resetSelectedValues() {
        chartView.setyValues(zeroEqValues);
        presenter.uploadEq(selectedEq);
        eqList.set(selectedIndex, selectedEq);
        cacheEq(selectedEq);
    }

    /**
     * Runs after a dragged curve is acknowledged; stores selectedEq at its position and caches it.
     */
    public final void commitSelectedEq() {
        eqList.set(selectedIndex, selectedEq);
        cacheEq(selectedEq);
    }


    /**
     * presenter.buildEqList returns the new list with the new entry first, so index 0 becomes the
     * selection; eqList is refilled in place because the adapter was built on that same list
     * object.
     */
    public final void applyNewEq() {
        List<EqUploadRequestBean> createdList = presenter.buildEqList(pendingLabel, eqList);
        selectedEq = createdList.get(0);
        selectedIndex = 0;
        eqList.clear();
        eqList.addAll(createdList);
        chartView.setyValues(zeroEqValues);
        eqAdapter.setList(eqList);
        cacheEq(selectedEq);
        setEditButtonsVisible(true);
        DeviceInfoModule.getInstance().isBaseDefaultEq = false;
    }

    /**
     * presenter.fillEqRequest runs before the chart reads the entry's EQ data, so the curve shown
     * is the one it prepares.
     */
    public final void selectPendingEq() {
        selectedEq = eqList.get(pendingIndex);
        selectedIndex = pendingIndex;
        presenter.fillEqRequest(selectedEq, eqList);
        chartView.setyValues(presenter.toFloatArray(selectedEq.getEqData()));
        eqAdapter.setList(eqList);
        eqList.set(selectedIndex, selectedEq);
        setEditButtonsVisible(true);
        cacheEq(selectedEq);
        DeviceInfoModule.getInstance().isBaseDefaultEq = false;
    }

    public final void setEditButtonsVisible(boolean visible) {
        // INVISIBLE keeps the icons' space in the layout, so the row does not shift when they
        // appear.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        editIcon.setVisibility(visibility);
        deleteIcon.setVisibility(visibility);
        resetIcon.setVisibility(visibility);
    }

    /**
     * Used for both back and the left icon. If presenter.validateEq reports no change, the screen
     * closes with no result; with no network it closes with a result at once; otherwise the
     * parameters are uploaded and the screen closes with a result on success and on error alike.
     */
    public final void saveAndExit() {
        if (device == null) {
            return;
        }
        List<EqUploadRequestBean> cachedList = presenter.normalizeEqList(eqList);
        boolean changed = presenter.validateEq(cachedList, selectedEq,device);
        if (!changed) {
            Logger.d(tag + "-->数据未修改");
            finish();
            return;
        }
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(BaseApplication.getCompanionContext());
        if (!networkAvailable) {
            Logger.d(tag + "-->无网络");
            finishWithResult();
            return;
        }

        showDialog();
        controlServices.updateDeviceParams(device.getSn(),device.getName(), presenter.buildEqParams(eqList,device,selectedEq), device.getModel()).compose(bindToLifecycle()).subscribe(new RxSubscriber<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean emptyBean) {
                Logger.d(tag + "-->updateParam success");
                dismissDialog();
                finishWithResult();
            }

            @Override
            public void onError(ResponseThrowable t) {
                Logger.d(tag + "-->updateParam fail");
                dismissDialog();
                finishWithResult();
            }
        });
    }

    /**
     * The result is set only when an entry is selected; with selectedEq null the caller gets the
     * default cancelled result.
     */
    public final void finishWithResult() {
        if (selectedEq != null) {
            Intent intent = new Intent();
            intent.putExtra("current_selfdefine_eq_data", selectedEq);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Fires when no acknowledgement came within 6 seconds. Only a dragged-curve save is reported
     * as a failed EQ setting; every pending action gets its dialog closed.
     */
    private void onSaveTimeout() {
        if (pendingAction == AUTO_SAVE) {
            BuriedPointUtils.Companion.reportEarEqSetting(false,device.getModel(), getString(R.string.str_custorm));
        }
        dismissDialog();
    }

    private void showDeleteConfirm() {
        if (device == null) {
            return;
        }
        // The cancel lambda returns null because the popup expects a Kotlin function returning
        // Unit; the confirm button calls deleteSelectedEq.
        ValvoDexNewUIPopWindow popupView = new ValvoDexNewUIPopWindow(this,
                new PopWindowType.FullContentBtnPopWindow(getString(R.string.str_is_delete),
                        getString(R.string.delete_notice),
                        getResources().getString(R.string.str_cancel),
                        getResources().getString(R.string.str_sure), view -> {
                    view.dismiss();
                    return null;
                }, this::deleteSelectedEq, new PopWindowPar(Gravity.CENTER,false,true),null,null,null));
        popupView.showPopWindow();
    }



    /**
     * Stores the given entry as the selected one for the device and stores the whole eqList too,
     * so both stay in step.
     */
    public final void cacheEq(EqUploadRequestBean eq) {
        Logger.d(tag + " updateCache = " + eq.toString());
        presenter.sendEqRequest(eq,device);
        presenter.applyEqList(eqList,device);
    }

    /**
     * Renames in two stored places: the saved selection, keyed by its dictSort, and the first
     * stored entry whose label and dictSort both match that selection. Nothing is renamed in the
     * list when the saved selection is missing.
     */
    public final void renameCachedEq(String name) {
        EqSimpleData simpleData = presenter.getSimpleEqData(device);
        if (simpleData != null) {
            EqUploadRequestBean eq = new EqUploadRequestBean();
            eq.setDictSort(simpleData.getDictSort());
            eq.setLabel(name);
            presenter.sendEqRequest(eq,device);
        }

        List<EqUploadRequestBean> storedList = presenter.getEqDataList(device);
        if (storedList != null && !storedList.isEmpty()) {
            for (int i = 0; i < storedList.size(); i++) {
                EqUploadRequestBean item = storedList.get(i);
                if (simpleData != null && TextUtils.equals(simpleData.getLabel(), item.getLabel()) && simpleData.getDictSort() == item.getDictSort()) {
                    item.setLabel(name);
                    break;
                }
            }
            presenter.applyEqList(storedList,device);
        }
    }

    @Override
    public void initTitle() {
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // name dialog is edited.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        titleText.setText(getResources().getString(R.string.eq_define));
    }

    /**
     * Replaces the contents in place, so the adapter built on eqList sees the new entries.
     */
    @Override
    public void showEqData(List<EqUploadRequestBean> list, int position) {
        selectedIndex = position;
        eqList.clear();
        eqList.addAll(list);
    }

    /**
     * A new popup is built on each call and this activity is its listener, so onConfirm receives
     * the typed name; pushDialog hands it to the base activity's dialog handling.
     */
    public final void showEditPopup(String title, String name) {
        editPopWindow = new CenterWithEditPopWindow(this);
        editPopWindow.setOnRightBtnClickListener(this);
        editPopWindow.setRtRight(getString(R.string.str_save));
        editPopWindow.setRtLeft(getString(R.string.str_cancel));
        editPopWindow.setTitle(title);
        editPopWindow.setEditContent(name);
        if (!editPopWindow.isShow()) {
            editPopWindow.show();
        }
        pushDialog(editPopWindow);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ear_eq_selfdefine;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    /**
     * Back saves through saveAndExit instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    @Override
    public void onClick(View v) {
        if (v == leftIcon) {
            saveAndExit();
        } else {
            if (v == resetIcon) {
                showResetConfirm();
            } else {
                if (v == deleteIcon) {
                    showDeleteConfirm();
                } else {
                    // The edit icon is visible only after an entry has been selected, and the
                    // dialog is prefilled with that entry's label.
                    if (v == editIcon) {
                        creatingNew = false;
                        showEditPopup(getString(R.string.modify_name), eqList.get(selectedIndex).getLabel());
                    }
                }
            }
        }
    }

    public final void showResetConfirm() {
        ValvoDexNewUIPopWindow resetPopupView = new ValvoDexNewUIPopWindow(this,
                new PopWindowType.FullContentBtnPopWindow(getString(R.string.is_reset), "",
                        getResources().getString(R.string.str_cancel),
                        getResources().getString(R.string.str_sure), view -> {
                    view.dismiss();
                    return null;
                }, this::confirmReset, new PopWindowPar(Gravity.CENTER,false,true),null,null,null));
        resetPopupView.showPopWindow();
    }

    /**
     * Submits the request the presenter builds for the selected entry's label; the flattening
     * itself happens in resetSelectedValues once the earphone acknowledges.
     */
    public final Unit confirmReset(BasePopupView view) {
        view.dismiss();
        showDialog();
        pendingAction = RESET;
        presenter.submitEq(presenter.getEqRequestByName(selectedEq.getLabel()));
        handler.postDelayed(timeoutRunnable, 6000L);
        return null;
    }

    public final Unit deleteSelectedEq(BasePopupView view) {
        view.dismiss();
        showDialog();
        pendingAction = DELETE;
        // One model matched by name gets the default EQ turned off and on again; all other models
        // just have the default EQ submitted. Either way restoreDefaultEq runs on the
        // acknowledgement.
        if ("Valvodex Storm 1".equalsIgnoreCase(device.getModel())) {
            presenter.setEqEnabled(defaultEqData, false);
            presenter.setEqEnabled(defaultEqData, true);
        } else {
            presenter.submitEq(defaultEqData);
        }
        handler.postDelayed(timeoutRunnable, 6000L);
        return null;
    }

    /**
     * An empty name and a name already used, as judged by presenter.verifyEqSettings, keep the
     * dialog open with an error. A valid new name waits for the earphone's reply; a rename needs
     * none and is applied and stored at once.
     */
    @Override
    public void onConfirm(String content) {
        if (TextUtils.isEmpty(content)) {
            editPopWindow.showError(getString(R.string.self_define_name_is_not_empty));
        } else {
            boolean repeated = presenter.verifyEqSettings(creatingNew, selectedIndex, presenter.normalizeEqList(eqList), content);
            if (repeated) {
                editPopWindow.showError(getString(R.string.self_define_name_is_not_repeat));
            } else {
                editPopWindow.dismiss();
                if (creatingNew) {
                    pendingLabel = content;
                    pendingAction = ADD;
                    showDialog();
                    presenter.submitEq(presenter.getEqRequestByName(content));
                    handler.postDelayed(timeoutRunnable, 6000L);
                } else {
                    selectedEq.setLabel(content);
                    eqList.set(selectedIndex, selectedEq);
                    eqAdapter.setList(eqList);
                    renameCachedEq(content);
                }
            }
        }
    }

    @Override
    public void onEvent() {
        leftIcon.setOnClickListener(this);
        resetIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        // eqAdapter is still null when initData returned early for a missing device, so list
        // clicks are only hooked when it exists.
        if (eqAdapter != null) {
            eqAdapter.setOnItemClickListener((adapter, view, position) -> onItemClicked(adapter, view, position));
        }
        chartView.setOnTouchChangeListener(this);
        unenabledLayout.setOnClickListener(view -> onUnenabledClick(view));
    }

    /**
     * Explains why editing is blocked. With settings allowed, LHDC asks to be turned off by the
     * user and panoramic sound offers a dialog to turn it off; otherwise the message depends on
     * dual connection or connect mode 3.
     */
    private void onUnenabledClick(View view) {
        if (unenabledLayout.getVisibility() == View.VISIBLE) {
            if (EarSetFailedUtil.Companion.isSettingAllowed(device.getModel())) {
                if(lhdcOn){
                    toastShow(getResources().getString(R.string.close_lhdc_to_set));
                }else{
                    showClosePanoramicDialog();
                }
            } else if (DeviceManager.INSTANCE.isDoubleConnected(device.getModel())) {
                    toastShow(R.string.double_connect_can_set);
            } else if(DeviceManager.INSTANCE.getConnectMode(device.getModel())==3){
                toastShow(R.string.str_connected_setting);
            } else {
                toastShow(R.string.gesture_set_with_earphone_connect);
            }
        }
    }

    private void showClosePanoramicDialog() {
        ValvoDexNewUIPopWindow closePanoramicPopupView = new ValvoDexNewUIPopWindow(this,
                new PopWindowType.FullContentBtnPopWindow(getResources().getString(R.string.close_panoramic_sound), "",
                        getResources().getString(R.string.str_cancel),
                        getResources().getString(R.string.str_sure), view -> {
                    view.dismiss();
                    return null;
                }, this::confirmPanoramicOff, new PopWindowPar(Gravity.CENTER,false,true),null,null,null));
        closePanoramicPopupView.showPopWindow();
    }

    /**
     * Sends BA4300 and leaves the dialog showing; it is closed when an AA43 reply with status "01"
     * or "00" arrives.
     */
    public final Unit confirmPanoramicOff(BasePopupView view) {
        view.dismiss();
        if (device != null) {
            showDialog();
            BluetoothDataWriteManager.Companion.writeCommand(device.getModel(),"BA4300",device.getSn());
        }
        return null;
    }

    public final void onItemClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        onItemClick(position);
    }

    private void onItemClick(int position) {
        if (eqList == null || eqList.isEmpty()) {
            return;
        }
        // Sort value 100 marks the "add equalizer" entry
        if (eqList.get(position).getDictSort() == 100) {
            creatingNew = true;
            showEditPopup(getString(R.string.create_equalizer), "");
            return;
        }
        // Clicking the entry already selected does nothing; another entry is only applied after
        // the earphone acknowledges, through selectPendingEq.
        if (selectedIndex != position) {
            showDialog();
            pendingAction = SELECT;
            pendingIndex = position;
            presenter.submitEq(eqList.get(position));
            handler.postDelayed(timeoutRunnable, 6000L);
        }
    }

    /**
     * Fires when the user lets go of a dragged band. The line and the selected entry go to
     * presenter.unbindSlideLine before the entry is submitted, and commitSelectedEq stores it on
     * acknowledgement. Nothing is sent when no custom entry with data is selected.
     */
    @Override
    public void onLineTouched(SlideYLine line) {
        if (selectedEq != null && selectedEq.getEqData() != null) {
            pendingAction = AUTO_SAVE;
            showDialog();
            slideYLine = line;
            presenter.unbindSlideLine(selectedEq, line);
            presenter.submitEq(selectedEq);
            handler.postDelayed(timeoutRunnable, 6000L);
        }
    }


    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Views must be bound before setupChart and initData, which both use them.
        chartView = findViewById(R.id.drag_chart_view);
        titleText = (TextView) findViewById(R.id.tv_tit);
        leftIcon = (ImageView) findViewById(R.id.iv_left_icon);
        resetIcon = (ImageView) findViewById(R.id.iv_reset_eq);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete_eq);
        editIcon = (ImageView) findViewById(R.id.iv_edit_eq);
        eqRecyclerView = (RecyclerView) findViewById(R.id.rv_self_eq);
        disconnectLayout = findViewById(R.id.ear_disconnect_ll);
        unenabledLayout = findViewById(R.id.ll_unenabled);
        disconnectText = (TextView) findViewById(R.id.ear_disconnect_tv);
        presenter = new EarEqSelfDefinePresenter(this);
        initTitle();
        setupChart();
        initData();
    }

    private void setupChart() {
        chartView.setChartBackgroundColor(getResources().getColor(R.color.c_ffffff));
        chartView.setLineColor(getResources().getColor(R.color.c_e8e8e8));
        chartView.setLineWidth(DensityUtil.dp2px(this, 4.0F));
        chartView.setOutCircleColor(getResources().getColor(R.color.c_000000));
        chartView.setOutCircleRadis(DensityUtil.dp2px(this, 10.0F));
        chartView.setInnerCircleRadis(DensityUtil.dp2px(this, 6.0F));
        chartView.setConnectLineColor(getResources().getColor(R.color.c_000000));
        chartView.setConnectLineWidth(DensityUtil.dp2px(this, 3.0F));
        chartView.setxLabelColor(getResources().getColor(R.color.c_b6b6b7));
        chartView.setxLableSize(DensityUtil.sp2px(this, 12.0F));
        chartView.setyLabelColor(getResources().getColor(R.color.c_b6b6b7));
        chartView.setyLabelSize(DensityUtil.sp2px(this, 12.0F));
    }

    /**
     * Handles replies for this device only, matched by serial number ignoring case. Characters 4
     * to 6 of the payload hold a two-character status after a four-character prefix; for example
     * "AA3101" is an acknowledgement of an EQ write.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveData(DistributionNetBean netBean) {
        if (netBean != null && device != null && (netBean.getSn().equalsIgnoreCase(device.getSn()))) {
            if (TextUtils.isEmpty(netBean.getData())) {
                return;
            }
            String data = netBean.getData();
            if (data.startsWith("AA31")) {
                if (TextUtils.isEmpty(data)||data.length()<6) {
                    return;
                }
                // "01" means success: the dialog closes, the timeout is cancelled and the step
                // that matches pendingAction runs. Any other status goes to handleSetError.
                String cmd = data.substring(4, 6);
                if ("01".equals(cmd)) {
                    dismissDialog();
                    handler.removeCallbacks(timeoutRunnable);
                    switch (pendingAction) {
                        // IDLE means no edit was started here, so the current or default EQ is
                        // stored as it stands.
                        case IDLE:
                            if (selectedEq != null) {
                                presenter.sendEqRequest(selectedEq,device);
                            } else {
                                presenter.sendEqRequest(defaultEqData,device);
                                selectedEq = defaultEqData;
                            }
                            presenter.applyEqList(eqList,device);
                            break;
                        case ADD:
                            applyNewEq();
                            break;
                        case SELECT:
                            selectPendingEq();
                            break;
                        case RESET:
                            resetSelectedValues();
                            break;
                        case DELETE:
                            restoreDefaultEq();
                            break;
                        case AUTO_SAVE:
                            commitSelectedEq();
                            BuriedPointUtils.Companion.reportEarEqSetting(true,device.getModel(), getString(R.string.str_custorm));
                            break;
                    }
                    // Marks the action as handled so a repeated acknowledgement does not run the
                    // same step twice.
                    pendingAction = DONE;
                } else {
                    handleSetError("AA31", cmd);
                }
            } else if (data.startsWith("AA42")) {
                if(data.length()<6) {
                    return;
                }
                try {
                    // The status is parsed as hex: "AA4201" gives 1 and turns panoramic sound on,
                    // "AA4200" gives 0 and turns it off, and a value that cannot be parsed also
                    // counts as off.
                    int value = Integer.valueOf(data.substring(4, 6), 16);
                    if(value>0){
                        panoramicSoundOn = true;
                    }else{
                        panoramicSoundOn = false;
                    }
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                    panoramicSoundOn = false;
                }
                refreshUnenabledVisibility();
            } else if (data.startsWith("AA43")) {
                if (TextUtils.isEmpty(data)||data.length()<6) {
                    return;
                }
                String cmd = data.substring(4, 6);
                // "01" confirms panoramic sound was turned off; "00" only closes the dialog and
                // keeps the current state.
                if ("01".equals(cmd)) {
                    dismissDialog();
                    panoramicSoundOn = false;
                    refreshUnenabledVisibility();
                } else if ("00".equals(cmd)) {
                    dismissDialog();
                } else {
                    handleSetError("AA43", cmd);
                }
            } else if (data.startsWith("AA48")) {
                Logger.d(tag+"---lhdc_push_result="+data);
                // Only a payload starting "AA480A" sets lhdcOn to true; any other AA48 reply sets
                // it to false.
                if(data.startsWith("AA480A")){
                    lhdcOn = true;
                }else{
                    lhdcOn = false;
                }
                refreshUnenabledVisibility();
            }else if (data.startsWith("AA30")) {
                Logger.d(tag+"---queryEqRspPre data="+data);
                String cmd = data.substring(4, 6);
                // Any status other than "65" puts the screen back on the default EQ, except while
                // a delete is pending, which restoreDefaultEq already handles.
                if(!"65".equals(cmd)){
                    if(pendingAction!=DELETE){
                        revertToDefault();
                    }
                }
            }
        }
    }

    /**
     * Statuses 0A to 0D each close the dialog, show their own message and report the failure with
     * the command prefix and status. Any other status does nothing here, so the dialog stays until
     * the timeout closes it.
     */
    public final void handleSetError(String code, String cmd) {
        if ("0A".equals(cmd)) {
            dismissDialog();
            toastShow(getString(R.string.str_canot_setting_tip,getString(R.string.str_lhdc)));
            if (device != null) {
                EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), code, cmd);
            }
        } else if ("0B".equals(cmd)) {
            dismissDialog();
            toastShow(getString(R.string.str_canot_setting_tip,getString(R.string.str_ldac)));
            if (device != null) {
                EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), code, cmd);
            }
        } else if ("0C".equals(cmd)) {
            dismissDialog();
            toastShow(R.string.double_connect_can_set);
            if (device != null) {
                EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), code, cmd);
            }
        } else if ("0D".equals(cmd)) {
            dismissDialog();
            toastShow(R.string.str_unable_set_on_call);
            if (device != null) {
                EarSetFailedUtil.Companion.reportDeviceSettingEvent(device.getModel(), device.getSn(), code, cmd);
            }
        }
    }

    /**
     * Reacts only to the "restory_finish_flag" event: the list is cut to a single default entry
     * and the default EQ is stored as applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restoreFinish(String flag) {
        if ("restory_finish_flag".equals(flag)) {
            if (eqList != null && presenter != null) {
                if (eqAdapter != null) {
                    eqList.clear();
                    eqList.add(presenter.createDefaultEq());
                    eqAdapter.setList(eqList);
                }
            }
            if (chartView != null) {
                chartView.setEmptyPoint();
            }
            setEditButtonsVisible(false);
            selectedEq = defaultEqData;
            selectedIndex = -1;
            cacheEq(selectedEq);
            DeviceInfoModule.getInstance().isBaseDefaultEq = true;
        }
    }

    /**
     * On a connection change, both overlays are hidden when the model allows settings and shown
     * otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSwitchButtonState(EarConnectDataBean barconnectbean) {
        if (EarSetFailedUtil.Companion.isSettingAllowed(device.getModel())) {
            disconnectLayout.setVisibility(View.GONE);
            unenabledLayout.setVisibility(View.GONE);
        } else {
            disconnectLayout.setVisibility(View.VISIBLE);
            unenabledLayout.setVisibility(View.VISIBLE);
            presenter.resetEqList(dialogList);
        }
    }

}
