/*
 * Edits one custom equalizer curve for the current headphone device and keeps the device, a local
 * list of saved custom curves and the calling screen in step. Each change that needs the device
 * (new curve, reset, drag, delete) uses the same handshake. It sets sendBleFlag, submits a request
 * through the presenter and posts timeoutRunnable for 6000 ms. It then waits for an event-bus
 * reply whose AA31 result code either runs the follow-up step for that flag or shows a failure
 * popup. editEq holds a copy of currentEq that saveData writes into eqList and pushes to the
 * device through updateCache. Leaving with unsaved changes asks the user either to save or to roll
 * the device back to the stored or base curve.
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
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.manager.qt.QtBuriedPointManager;
import com.base.baseus.manager.qt.QtConstant;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.baseus.utils.AppState;
import com.base.valvodex.utils.BuriedPointUtils;
import com.base.baseus.utils.DensityUtil;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow;
import com.base.valvodex.widget.popwindow.newui.PopWindowPar;
import com.base.valvodex.widget.popwindow.newui.PopWindowType;
import com.base.module_common.manager.BluetoothDataWriteManager;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.widget.chart.DragChartLineViewV2;
import com.base.module_common.widget.chart.SlideYLine;
import com.valvodex.model.analysis.AiBaseEvent1;
import com.valvodex.model.analysis.AiBasePayLoad1;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqRelatedValueBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.control.EqUploadRequestBean;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil;
import com.ralbenia.intelligent.view.callback.EarEqSelfDefineCallback;
import com.ralbenia.intelligent.view.constant.EqRegulationConstant;
import com.ralbenia.intelligent.view.dialog.CenterWithEditPopWindowV2;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.EarEqSelfDefinePresenter;
import com.flyco.roundview.RoundTextView;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is at once click listener, name-dialog listener, presenter UI callback and chart
 * drag listener, so all four routes end in methods of this class and share its fields.
 */
@Route(path = "/control_center/activities/EarEqSelfDefineV2Activity", name = "eq自定义音效")
public class EarEqSelfDefineV2Activity extends BaseActivity
        implements View.OnClickListener, CenterWithEditPopWindowV2.OnRightBtnClickListener, EarEqSelfDefineCallback.IEarEqSelfDefineUi, DragChartLineViewV2.OnTouchChangeListener {

    public final String tag = "EarEqSelfDefineV2Activity";
    public DragChartLineViewV2 dragChartView;
    /**
     * Working copy rebuilt by updateEditEq from currentEq; saveData stores and sends this object,
     * not currentEq.
     */
    public EqUploadRequestBean editEq;
    /**
     * Curve shown and edited right now; it is replaced by baseEq after a delete or a restore.
     */
    public EqUploadRequestBean currentEq;
    /**
     * Request form of the base_default_eq extra, used whenever the device is put back to its
     * default curve.
     */
    public EqUploadRequestBean baseEq;
    /**
     * Request form of the update_my_eq_data extra, the saved curve being edited when isDefine is
     * true.
     */
    public EqUploadRequestBean updateEq;
    public ImageView leftIcon;
    public TextView titleText;
    public ImageView rightIcon;
    public ImageView secondRightIcon;
    public RoundTextView deleteButton;
    public RoundTextView saveButton;
    public TextView pointText1;
    public TextView pointText2;
    public TextView pointText3;
    public TextView pointText4;
    public TextView pointText5;
    public TextView pointText6;
    public TextView pointText7;
    public TextView pointText8;
    /**
     * Read from the intent, then updated from replies starting with AA42 and AA43 in receiveData.
     */
    public boolean panoramicSoundState;
    /**
     * True when the intent opens an existing custom curve, false when a new one is to be created.
     */
    public boolean isDefine;
    public EqRegulationBean.EqSoundModeBean baseDefaultEq;
    public EqRegulationBean.EqSoundModeBean updateMyEqData;
    public ControlServices controlServices;
    /**
     * Shared zero buffer that resetEq refills; both resetEq and createDefaultEqCache hand it to
     * the chart.
     */
    public final float[] zeroGains = {0, 0, 0, 0, 0, 0, 0, 0};
    public HomeAllBean.DevicesDTO device;
    public EarEqSelfDefineCallback.IEarEqSelfDefinePresenter presenter;
    public CenterWithEditPopWindowV2 editPopWindow;
    /**
     * Raw list of EqUploadRequestBean entries, so items are cast on each access.
     */
    public List eqList = new ArrayList<>();
    /**
     * Index of currentEq in eqList, or -1 while no list entry is the one being edited.
     */
    public int curPosition = -1;
    /**
     * Pending operation whose device reply is awaited. After a successful reply it is set to 6,
     * which matches no case, so later replies run no follow-up.
     */
    public int sendBleFlag;
    public Handler handler = new Handler();
    public boolean isCanReset = true;
    public boolean isHumanSelected = true;
    public SlideYLine slideLine;
    /**
     * Runs onTimeout 6000 ms after a request unless a successful reply removes it first.
     */
    public Runnable timeoutRunnable = this::onTimeout;//超时指令
    /**
     * Index into eqList that switchEq reads.
     */
    public int switchPosition = -1;

    /**
     * True only after a reply starting with AA480A; any other AA48 reply clears it.
     */
    public boolean lhdcEnabled;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ear_eq_selfdefine_v2;
    }

    @Override
    public void initTitle() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Binds views and creates the presenter before initData, which needs both. Buttons start
     * disabled when DeviceInfoModule reports isEarpodDisconnect.
     */
    @Override
    public void onInitView(Bundle savedInstanceState) {
        dragChartView = (DragChartLineViewV2) findViewById(R.id.drag_chart_view);
        titleText = findViewById(R.id.tv_tit);
        rightIcon = findViewById(R.id.iv_right_icon);
        secondRightIcon = findViewById(R.id.iv_second_right_icon);
        leftIcon = findViewById(R.id.iv_left_icon);
        deleteButton = findViewById(R.id.rtv_del);
        saveButton = findViewById(R.id.rtv_save);
        pointText1 = findViewById(R.id.tv_point1);
        pointText2 = findViewById(R.id.tv_point2);
        pointText3 = findViewById(R.id.tv_point3);
        pointText4 = findViewById(R.id.tv_point4);
        pointText5 = findViewById(R.id.tv_point5);
        pointText6 = findViewById(R.id.tv_point6);
        pointText7 = findViewById(R.id.tv_point7);
        pointText8 = findViewById(R.id.tv_point8);
        presenter = new EarEqSelfDefinePresenter(this);

        if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
            setButtonEnable(true);
        } else {
            setButtonEnable(false);
        }

        initTitle();
        initChart();
        // Runs last because it reads the views and presenter set above and may start the first
        // device request.
        initData();
    }

    @Override
    public void onEvent() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        secondRightIcon.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        dragChartView.setOnTouchChangeListener(this);
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public String getPageName() {
        return QtConstant.QtPageCode.Companion.getEqSelfDefinePage();
    }

    /**
     * Styles the drag chart with dp and sp converted sizes so they scale with screen density. In
     * right-to-left layouts the whole chart is mirrored horizontally with scaleX -1.
     */
    private void initChart() {
        this.dragChartView.setChartBackgroundColor(getResources().getColor(R.color.c_ffffff));
        this.dragChartView.setLineColor(getResources().getColor(R.color.c_f4f4f8));
        this.dragChartView.setLineWidth(DensityUtil.dp2px(this, 1f));
        this.dragChartView.setOutCircleColor(getResources().getColor(R.color.c_ffffff));
        this.dragChartView.setOutCircleRadis(DensityUtil.dp2px(this, 10f));
        this.dragChartView.setInnerCircleRadis(DensityUtil.dp2px(this, 4f));
        this.dragChartView.setConnectLineColor(getResources().getColor(R.color.c_000000));
        this.dragChartView.setConnectLineWidth(DensityUtil.dp2px(this, 2f));
        this.dragChartView.setxLabelColor(getResources().getColor(R.color.c_a8b1bf));
        this.dragChartView.setxLableSize(DensityUtil.sp2px(this, 12f));
        this.dragChartView.setyLabelColor(getResources().getColor(R.color.c_b6b6b7));
        this.dragChartView.setyLabelSize(DensityUtil.sp2px(this, 12f));

        this.dragChartView.setGradientColor(getResources().getColor(R.color.c_90000000));
        if (AppState.isRtl()) {
            this.dragChartView.setScaleX(-1.0f);
        }
    }

    /**
     * Dispatches by view identity. Reset opens only while isCanReset is true, and renaming needs a
     * currentEq to read the label from.
     */
    @Override
    public void onClick(View view) {
        if (view == leftIcon) {
            handleBack();
        } else if (view == saveButton) {
            saveData();
        } else if (view == rightIcon) {
            Logger.d(tag + " resetDialog isCanReset " + isCanReset);
            if (isCanReset) {
                showResetDialog();
            }
        } else if (view == deleteButton) {
            showDeleteDialog();
        } else if (view == secondRightIcon) {
            if (currentEq == null) {
                return;
            }
            this.isHumanSelected = false;
            showNameEditDialog(getString(R.string.str_equalizer_name), currentEq.getLabel());
        }
    }

    /**
     * Shared by the back key and the left icon. Nothing happens while no device is loaded;
     * otherwise unsaved changes go through showSaveDialog before leaving.
     */
    private void handleBack() {
        if (device == null) return;

        if (hasChanges) {
            showSaveDialog();
        } else {
            returnResult();
        }
    }

    /**
     * Builds a fresh name dialog each time and registers it with pushDialog; its right button
     * calls onRightBtnClick.
     */
    private void showNameEditDialog(String title, String curNameTxt) {
        editPopWindow = new CenterWithEditPopWindowV2(this);
        editPopWindow.setOnRightBtnClickListener(this);
        editPopWindow.setRtRight(getString(R.string.str_save));
        editPopWindow.setRtLeft(getString(R.string.str_cancel));
        editPopWindow.setTitle(title);
        editPopWindow.setEditContent(curNameTxt);
        if (!editPopWindow.isShow()) {
            editPopWindow.show();
        }
        pushDialog(editPopWindow);
    }

    /**
     * Rejects an empty name. It then treats a true result from verifyEqSettings, given the
     * normalized list, curPosition and the new text, as a duplicate name and keeps the dialog
     * open.
     */
    @Override
    public void onRightBtnClick(String text) {
        if (TextUtils.isEmpty(text)) {
            editPopWindow.showError(getString(R.string.self_define_name_is_not_empty));
            return;
        }
        Logger.d(tag + "clickRight" + " receiveData DELETE_EQ BACK curPosition =" + curPosition + ",eqList.size()=" + eqList.size());
        //修改的时候  要检查自定义的名字是否相同
        if (presenter.verifyEqSettings(!isDefine, curPosition, presenter.normalizeEqList(eqList), text)) {
            editPopWindow.showError(getString(R.string.self_define_name_is_not_repeat));
            return;
        }


        editPopWindow.dismiss();
        if (currentEq == null) {
            return;
        }
        ToastUtils.show(R.string.modify_success);
        this.hasChanges = true;
        // Only currentEq and the title change here; saveData copies this label into editEq when
        // the curve is stored.
        currentEq.setLabel(text);
        titleText.setText(text);
    }

    /**
     * Presenter callback; of its arguments only the mode index is kept, as curPosition.
     */
    @Override
    public void showEqData(List data, int curMode) {
        this.curPosition = curMode;
    }

    @Override
    public void onBackPressed() {
        //点击返回键
        handleBack();
    }

    /**
     * Reads the current device and intent extras, loads the saved custom list, sets the title and
     * then builds the chart state in resolveDataUi. With no current device it returns at once and
     * leaves device null, which makes back and delete do nothing.
     */
    private void initData() {
        device = DeviceInfoModule.getInstance().currentDevice;
        if (device == null) {
            return;
        }

        //给八个点赋值
        if (DeviceManager.INSTANCE.isEq8PointDevice(device.getModel())) {
            pointText1.setText(EqRegulationConstant.DefineSelf.EQ_8P_ARR[0]);
            pointText2.setText(EqRegulationConstant.DefineSelf.EQ_8P_ARR[1]);
            pointText3.setText(EqRegulationConstant.DefineSelf.EQ_8P_ARR[2]);
            pointText4.setText(EqRegulationConstant.DefineSelf.EQ_8P_ARR[3]);
            pointText5.setText(EqRegulationConstant.DefineSelf.EQ_8P_ARR[4]);
            pointText6.setText(EqRegulationConstant.DefineSelf.EQ_8P_ARR[5]);
            pointText7.setText(EqRegulationConstant.DefineSelf.EQ_8P_ARR[6]);
            pointText8.setText(EqRegulationConstant.DefineSelf.EQ_8P_ARR[7]);
        }

        // Runs after the device null check, because it reads the device model and serial.
        requestLhdcState();

        controlServices = new ControlImpl();
        // When cur_eq_data is true, update_my_eq_data must be present, since its label is read
        // below.
        isDefine = getIntent().getBooleanExtra("cur_eq_data", false);
        baseDefaultEq = (EqRegulationBean.EqSoundModeBean) getIntent().getSerializableExtra("base_default_eq");
        updateMyEqData = (EqRegulationBean.EqSoundModeBean) getIntent().getSerializableExtra("update_my_eq_data");
        panoramicSoundState = getIntent().getBooleanExtra("panoramic_sound_state",false);
        Logger.d(tag + "  isDefine = " + isDefine + " ,upDateEqSoundModeBean =" + updateMyEqData);
        baseEq = presenter.toEqRequest(baseDefaultEq);
        // Cleared before refilling so the list holds only what the presenter returns for this
        // device.
        this.eqList.clear();
        List dataList = presenter.getEqDataList(device);
        if (dataList != null) {
            eqList.addAll(presenter.convertEqList(dataList));
        }
        Logger.d(tag + " eqList.size = " + eqList.size());
        if (isDefine) {
            updateEq = presenter.toEqRequest(updateMyEqData);
            titleText.setText(updateMyEqData.getLabel());
        } else {
            // Computed after eqList is filled, because generateDefaultName skips labels already in
            // it. It is kept in defaultName for sendNewEq and createDefaultEqCache.
            String name = defaultName = generateDefaultName();
            titleText.setText(name);
        }

        resolveDataUi();

        updateResetState();
    }

    /**
     * 生成默认名字的自定义 EQ，曲线全部归零
     */
    private void createDefaultEqCache() {
        // Runs after the device confirms the new-curve request. Setting curPosition to 0 and
        // isBaseDefaultEq to false marks a custom curve as active, and updateEditEq seeds editEq
        // for saveData.
        currentEq = presenter.getEqRequestByName(defaultName);
        curPosition = 0;
        this.dragChartView.setyValues(zeroGains);
        updateEditState(true);
        DeviceInfoModule.getInstance().isBaseDefaultEq = false;
        updateEditEq();
    }

    private void updateEditState(boolean isEditState) {
    }



    /**
     * @param bean the eq for upload to BT device.
     */
    private void updateCache(EqUploadRequestBean bean) {
        // The bean goes to the device first, then the whole eqList is applied for the device, so
        // list changes made just before (append, replace, remove) are stored with it.
        presenter.sendEqRequest(bean, device);
        presenter.applyEqList(eqList, device);
        EqSimpleData simpleData = presenter.getSimpleEqData(device);
        Logger.d(tag + " receiveData updateCache eqList.size: " + eqList.size());
        Logger.d(tag + " receiveData updateCache eqList.size Label : " + simpleData.getLabel() + " ,DictSort " + simpleData.getDictSort());
        Logger.d(tag + " receiveData updateCache eqList.size: Label =" + bean.getLabel() + ",DictSort=" + bean.getDictSort());
    }

    /**
     * The result carries currentEq. When currentEq is null the activity closes without setResult,
     * so the caller gets the platform default canceled result.
     */
    private void returnResult() {
        if (currentEq != null) {
            Intent intent = new Intent();
            intent.putExtra("current_selfdefine_eq_data", currentEq);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Handles the restory_finish_flag message much like restoreDefault, but leaves the select flag
     * of the previous curve unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restoreFinish(String msg) {
        if ("restory_finish_flag".equals(msg)) {
            if (dragChartView != null) {
                dragChartView.setEmptyPoint();
            }
            updateEditState(false);
            currentEq = baseEq;
            this.curPosition = -1;
            updateCache(baseEq);
            DeviceInfoModule.getInstance().isBaseDefaultEq = true;
        }
    }


    /**
     * Accepts only replies for this device's serial (compared ignoring case) that carry data. The
     * two hex characters after the four-character prefix are read as the result code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveData(DistributionNetBean bean) {
        Logger.d("蓝牙 receiveData " + " bean = " + bean);
        if (bean == null || device == null || !bean.getSn().equalsIgnoreCase(device.getSn()) || TextUtils.isEmpty(bean.getData())) {
            return;
        }
        String hex = bean.getData();
        // Code 01 ends the pending handshake: the loading dialog closes and the timeout is
        // cancelled before the follow-up for the flag runs. Any other code cancels the timeout and
        // shows the failure popup.
        if (hex.startsWith("AA31")) {
            if (TextUtils.isEmpty(hex) || hex.length() < 6) {
                return;
            }

            String resultCode = hex.substring(4, 6);
            if ("01".equals(resultCode)) {
                dismissDialog();
                handler.removeCallbacks(timeoutRunnable);
                Logger.d("蓝牙 receiveData " + " sendBleFlag = " + sendBleFlag);
                // sendBleFlag: 0 无, 1 新增, 2 切换, 3 重置, 4 删除, 5 拖动
                switch (sendBleFlag) {
                    // With no pending operation, the current curve is sent again, or baseEq when
                    // there is none, and editEq is refreshed from it.
                    case 0:
                        Logger.d(tag + " receiveData NONE BACK ");
                        if (currentEq != null) {
                            presenter.sendEqRequest(currentEq, device);
                        } else {
                            presenter.sendEqRequest(baseEq, device);
                            currentEq = baseEq;
                        }
                        updateEditEq();

                        break;
                    case 1:
                        Logger.d(tag + " receiveData ADD_NEW_EQ BACK ");
                        createDefaultEqCache();
                        break;
                    case 2:
                        Logger.d(tag + " receiveData SWITCH_EQ BACK ");
                        switchEq();
                        break;
                    case 3:
                        Logger.d(tag + " receiveData RESET_EQ BACK ");
                        resetEq();
                        break;
                    case 4:
                        Logger.d(tag + " receiveData DELETE_EQ BACK ");
                        deleteEq();
                        break;
                    case 5:
                        Logger.d(tag + " receiveData MOVE_CHANGE_EQ BACK ");
                        moveChangeEq();
                        // Success is reported only for a confirmed drag; onTimeout reports the
                        // failed case.
                        BuriedPointUtils.Companion.reportEarEqSetting(true, device.getModel(), getString(R.string.str_custorm));
                        break;
                }

                sendBleFlag = 6;

            } else {
                handler.removeCallbacks(timeoutRunnable);
                showSetFailed("AA31", resultCode);
            }
        } else if (hex.startsWith("AA42")) {
            // The code byte is parsed as hex. AA4201 gives 1 and sets the flag, AA4200 gives 0 and
            // clears it, and unparsable text also clears it.
            if (hex.length() >= 6) {
                String resultCode = hex.substring(4, 6);
                try {
                    int i = Integer.valueOf(resultCode, 16);
                    if (i > 0) {
                        panoramicSoundState = true;
                    } else {
                        panoramicSoundState = false;
                    }
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                    panoramicSoundState = false;
                }
            }
        } else if (hex.startsWith("AA43")) {

            if (TextUtils.isEmpty(hex) || hex.length() < 6) {
                return;
            }

            String resultCode = hex.substring(4, 6);
            if ("01".equals(resultCode)) {
                dismissDialog();
                panoramicSoundState = false;
            } else if ("00".equals(resultCode)) {
                dismissDialog();
            } else {
                showSetFailed("AA43", resultCode);
            }
        } else if (hex.startsWith("AA48")) {
            Logger.d(tag + "---lhdc_push_result=" + hex);
            // AA480A 表示开启
            lhdcEnabled = hex.startsWith("AA480A");
        } else if (hex.startsWith("AA30")) {
            Logger.d(tag + "---queryEqRspPre" + " data=" + hex);
            if ("65".equals(hex.substring(4, 6))) {
                return;
            }
            if (sendBleFlag != 4) {
                restoreDefault();
            }

        }
    }

    /**
     * Deselects the old curve, empties the chart and sends baseEq together with the full list.
     * curPosition -1 records that no list entry is being edited.
     */
    private void restoreDefault() {
        if (currentEq != null) {
            currentEq.setSelect(false);
        }
        dragChartView.setEmptyPoint();
        updateEditState(false);
        currentEq = baseEq;
        curPosition = -1;
        updateCache(baseEq);
        DeviceInfoModule.getInstance().isBaseDefaultEq = true;
    }


    /**
     * Runs after the device confirms the reset. The chart gains go to zero, the curve is uploaded,
     * and the reset icon is checked again against currentEq's gains.
     */
    private void resetEq() {
        Arrays.fill(zeroGains, 0.0f);
        this.dragChartView.setyValues(zeroGains);
        presenter.uploadEq(currentEq);
        hasChanges = true;
        updateResetState();
        updateEditEq();
    }

    /**
     * Removes the first entry whose dictSort equals currentEq's and whose label matches
     * selectedLabel ignoring case. Example: entries (2,"A") and (2,"B") with selectedLabel "b"
     * lose the second. It then sends baseEq, which also stores the shortened list, and closes
     * without a result.
     */
    private void deleteEq() {
        for (int i = 0; i < eqList.size(); i++) {
            if (currentEq.getDictSort() == ((EqUploadRequestBean) eqList.get(i)).getDictSort() && selectedLabel.equalsIgnoreCase(((EqUploadRequestBean) eqList.get(i)).getLabel())) {
                eqList.remove(i);
                Logger.d(this.tag + "deleteEq " + " receiveData DELETE_EQ BACK eqList.remove i =" + i + ",eqList.size()=" + eqList.size());
                break;
            }
        }
        dragChartView.setEmptyPoint();
        updateEditState(false);
        currentEq = baseEq;
        curPosition = -1;
        updateCache(baseEq);
        DeviceInfoModule.getInstance().isBaseDefaultEq = true;//执行默认
        finish();

    }

    /**
     * After a confirmed drag, the edit is marked unsaved and copied into editEq.
     */
    private void moveChangeEq() {
        Logger.d(tag + " receiveData MOVE_CHANGE_EQ BACK touchEq curPosition =" + curPosition);
        hasChanges = true;
        updateEditEq();
    }

    /**
     * Runs when no successful reply arrived in time. A drag is reported as failed, and a pending
     * delete still goes ahead locally through deleteEq; other operations only close the dialog.
     */
    public final void onTimeout() {
        if (sendBleFlag == 5) {
            BuriedPointUtils.Companion.reportEarEqSetting(false, device.getModel(), getString(R.string.str_custorm));
        }

        dismissDialog();
        if (sendBleFlag == 4) {
            deleteEq();
        }
    }

    /**
     * Called when a chart point is dragged and needs a curve with data. The slide line is bound
     * into currentEq before the submit, and the reset icon is refreshed at once, before the device
     * answers.
     */
    @Override
    public void onLineChanged(SlideYLine slideLine) {
        if (currentEq == null || currentEq.getEqData() == null) return;

        sendBleFlag = 5;
        this.slideLine = slideLine;

        presenter.bindSlideLine(currentEq, slideLine);
        presenter.submitEq(currentEq);
        handler.postDelayed(timeoutRunnable, 6000);

        updateResetState();
    }

    /**
     * A new curve starts with an empty chart, asks the device for a default-named curve (flag 1)
     * and is marked unsaved at once so back prompts. An existing curve draws updateEq, keeps its
     * label for later lookups and becomes currentEq.
     */
    public final void resolveDataUi() {
        Logger.d(tag + " receiveData updateCache dataResolveUIV2: " + eqList.size() + ",isDefine=" + isDefine);

        if (!isDefine) {
            this.dragChartView.setEmptyPoint();
            updateEditState(false);
            sendNewEq();
            hasChanges = true;
            return;
        }

        if (updateEq == null || updateEq.getEqData() == null) {
            this.dragChartView.setEmptyPoint();
            Logger.d(tag + " receiveData updateCache dataResolveUIV2: 00002");
        } else {
            this.dragChartView.setyValues(presenter.toFloatArray(updateEq.getEqData()));
            selectedLabel = updateEq.getLabel();
            currentEq = updateEq;
            updateEditEq();
            List<EqRelatedValueBean> mDragPoints = new ArrayList<>();
            for (int j = 0; j < updateEq.getEqData().size(); j++) {
                EqRelatedValueBean eqRelatedValueBean = new EqRelatedValueBean();
                eqRelatedValueBean = updateEq.getEqData().get(j);
                mDragPoints.add(eqRelatedValueBean);
            }

            updateEditState(true);
            Logger.d(tag + " receiveData updateCache dataResolveUIV2: 00001");
        }



        // Sets curPosition to the first entry matching currentEq by dictSort and label ignoring
        // case; if nothing matches, curPosition keeps its earlier value.
        for (int i = 0; i < eqList.size(); i++) {
            if (currentEq.getDictSort() == ((EqUploadRequestBean) eqList.get(i)).getDictSort() && currentEq.getLabel().equalsIgnoreCase(((EqUploadRequestBean) eqList.get(i)).getLabel())) {
                curPosition = i;
                Logger.d(this.tag + "clickRight" + " receiveData curPosition =" + i + ",eqList.size()=" + eqList.size());
                break;
            }
        }

        Logger.d(tag + " receiveData updateCache dataResolveUIV2: " + eqList.size() + ",curSelfDefineEq=" + currentEq);
    }


    /**
     * Set by rename, reset, drag and new-curve creation, and read by handleBack to decide whether
     * to prompt.
     */
    public boolean hasChanges = false;

    /**
     * Label at load time. deleteEq and saveData match list entries by it, so a rename in between
     * does not break their lookup.
     */
    public String selectedLabel = "";//选中的名字

    /**
     * Bound to the save dialog's cancel button. With an earbud disconnected it only warns and
     * leaves with currentEq; otherwise recoverEq rolls the device back. It returns null to satisfy
     * the Kotlin Unit callback.
     */
    public final Unit onSaveConfirmed(BasePopupView p) {
        p.dismiss();
        if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
            ToastUtils.show(R.string.eq_sound_save_error_tip);
            returnResult();
        } else {
            recoverEq();
        }

        return null;
    }

    /**
     * Bound to the save dialog's save button; it behaves exactly like the on-screen save button.
     */
    public final Unit onDiscardConfirmed(BasePopupView p) {
        p.dismiss();
        saveData();
        return null;
    }

    /**
     * For a new curve it starts the delete handshake, so the curve is dropped and base restored.
     * One model gets the EQ switched off and on with baseEq instead of a plain submit. For an
     * existing curve, the stored list entry at curPosition is sent back to the device; an invalid
     * position only closes the screen.
     */
    public final void recoverEq() {
        if (!isDefine) {
            sendBleFlag = 4;
            if ("Example Storm 1".equalsIgnoreCase(device.getModel())) {
                presenter.setEqEnabled(baseEq, false);  //关闭eq
                presenter.setEqEnabled(baseEq, true);    //开启eq
            } else {
                presenter.submitEq(baseEq);
            }

            handler.postDelayed(timeoutRunnable, 6000);
        } else {
            //恢复使用原始的
            Logger.d(tag + " recover curPosition = " + curPosition + " curSelfDefineEq:" + currentEq.getEqData().get(0).toString() + ",label " + currentEq.getLabel());
            if (curPosition < 0 || curPosition >= eqList.size()) {
                finish();
                return;
            }

            EqUploadRequestBean uploadBean = ((EqUploadRequestBean) eqList.get(curPosition));
            Logger.d(tag + " recover curPosition = " + curPosition + " eqUploadRequestBean:" + uploadBean.getEqData().get(0).toString() + ",label " + uploadBean.getLabel());

            updateCache(uploadBean);
            finish();
        }

    }

    /**
     * Starts the delete handshake; the reply or the timeout then runs deleteEq, which closes the
     * screen.
     */
    private Unit onDeleteConfirmed(BasePopupView p){
        p.dismiss();
        sendBleFlag = 4;
        if ("Example Storm 1".equalsIgnoreCase(device.getModel())) {
            presenter.setEqEnabled(baseEq, false);  //关闭eq
            presenter.setEqEnabled(baseEq, true);    //开启eq
        } else {
            presenter.submitEq(baseEq);
        }
        handler.postDelayed(timeoutRunnable, 6000);
        return null;
    }

    /**
     * Does nothing without a device; the cancel lambda only dismisses the popup.
     */
    private void showDeleteDialog() {
        if (device == null) {
            return;
        }
        new ValvoDexNewUIPopWindow(this,
                new PopWindowType.FullContentBtnPopWindowV2(getString(R.string.str_is_delete),
                        getString(R.string.eq_delete_notice),
                        getResources().getString(R.string.str_cancel),
                        getResources().getString(R.string.str_sure),
                        p -> {
                            p.dismiss();
                            return null;
                        }, this::onDeleteConfirmed,
                        new PopWindowPar(Gravity.CENTER, false, true),
                        null,
                        null))
                .show();
    }

    /**
     * Enabled controls are clickable and fully opaque. Disabled ones also block chart dragging and
     * drop to half opacity.
     */
    private void setButtonEnable(boolean isEnable) {
        if (isEnable) {
            this.secondRightIcon.setClickable(true);
            this.rightIcon.setClickable(true);
            this.deleteButton.setClickable(true);
            this.saveButton.setClickable(true);
            this.dragChartView.setDragPoint(true);
            this.secondRightIcon.setAlpha(1f);
            this.rightIcon.setAlpha(1f);
            this.deleteButton.setAlpha(1f);
            this.saveButton.setAlpha(1f);
            this.dragChartView.setAlpha(1f);
        } else {
            this.secondRightIcon.setClickable(false);
            this.rightIcon.setClickable(false);
            this.deleteButton.setClickable(false);
            this.saveButton.setClickable(false);
            this.dragChartView.setDragPoint(false);
            this.secondRightIcon.setAlpha(0.5f);
            this.rightIcon.setAlpha(0.5f);
            this.deleteButton.setAlpha(0.5f);
            this.saveButton.setAlpha(0.5f);
            this.dragChartView.setAlpha(0.5f);
        }
    }

    /**
     * Logs the click, then stores editEq. A new curve is appended to eqList, sent with the list
     * and returned to the caller through returnResult. An existing curve replaces its list entry
     * and is sent, then the screen closes without a result; any exception on that path is only
     * printed.
     */
    public final void saveData() {
        Logger.d(tag + " saveData curPosition = " + curPosition + ",isDefine=" + isDefine);
        trackEqClick();
        if (!isDefine) {
            if (eqList != null && editEq != null) {
                if (currentEq != null) {
                    //更新labele
                    editEq.setLabel(currentEq.getLabel());
                }
                eqList.add(editEq);

                updateCache(editEq);
                Iterator iterator = editEq.getEqData().iterator();

                while (iterator.hasNext()) {
                    EqRelatedValueBean eqInfo = (EqRelatedValueBean) iterator.next();
                    Logger.d(tag + " saveData eqInfo " + eqInfo.toString());
                }
            }
            returnResult();

        } else {
            try {
                if (editEq != null) {
                    // A negative position is looked up again by dictSort and the label captured at
                    // load.
                    if (curPosition < 0) {
                        for (int i = 0; i < eqList.size(); i++) {
                            if (editEq.getDictSort() == ((EqUploadRequestBean) eqList.get(i)).getDictSort() && selectedLabel.equalsIgnoreCase(((EqUploadRequestBean) eqList.get(i)).getLabel())) {
                                curPosition = i;
                                break;
                            }
                        }
                    }

                    if (currentEq != null) {
                        editEq.setLabel(currentEq.getLabel());
                    }
                    // When no entry matched, the list stays as it is and only the device receives
                    // editEq.
                    if (curPosition >= 0) {
                        eqList.set(curPosition, editEq);
                    }
                    Logger.d(tag + " curSelfDefineEq:" + currentEq.getEqData().get(0).toString() + ",label " + currentEq.getLabel());

                    updateCache(editEq);
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cancel lambda only dismisses; confirming runs onResetConfirmed.
     */
    private void showResetDialog() {
        new ValvoDexNewUIPopWindow(this,
                new PopWindowType.FullContentBtnPopWindowV2NoContent(getString(R.string.is_reset),
                        "",
                        getResources().getString(R.string.str_cancel),
                        getResources().getString(R.string.str_sure),
                        p -> {
                            p.dismiss();
                            return null;
                        }, this::onResetConfirmed,
                        new PopWindowPar(Gravity.CENTER, false, true),
                        null,
                        null))
                .show();
    }

    /**
     * Flag 3: the presenter builds a request from currentEq's label, and resetEq zeroes the curve
     * once the device confirms.
     */
    private Unit onResetConfirmed(BasePopupView p){
        p.dismiss();
        sendBleFlag = 3;
        presenter.submitEq(presenter.getEqRequestByName(currentEq.getLabel()));
        handler.postDelayed(timeoutRunnable, 6000);
        return null;
    }

    public String defaultName = "";

    /**
     * Flag 1: a request built for defaultName is submitted, and its confirmation runs
     * createDefaultEqCache.
     */
    public void sendNewEq() {
        sendBleFlag = 1;
        presenter.submitEq(presenter.getEqRequestByName(defaultName));
        handler.postDelayed(timeoutRunnable, 6000);
    }

    /**
     * Runs on a confirmed switch. It takes the entry at switchPosition, completes it from the list
     * through the presenter, draws it and writes it back at the same index, so switchPosition must
     * be a valid index by then.
     */
    private void switchEq() {
        //更换预设
        currentEq = (EqUploadRequestBean) eqList.get(switchPosition);
        curPosition = switchPosition;
        presenter.fillEqRequest(currentEq, eqList);
        dragChartView.setyValues(presenter.toFloatArray(currentEq.getEqData()));
        eqList.set(curPosition, currentEq);
        updateEditState(true);
        DeviceInfoModule.getInstance().isBaseDefaultEq = false;
    }

    /**
     * On the e8_connect_state message, controls are enabled while isEarpodDisconnect is false.
     * Otherwise dialogList is reset through the presenter and the controls are disabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSwitchButtonState(String msg) {
        if ("e8_connect_state".equals(msg)) {
            Logger.d(tag + " updateSwitchButtonState isDoubleEarConnect:" + DeviceInfoModule.getInstance().isDoubleEarConnect + ",isEarpodDisconnect:" + DeviceInfoModule.getInstance().isEarpodDisconnect);
            if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
                setButtonEnable(true);
            } else {//一只断开连接
                presenter.resetEqList(dialogList);
                setButtonEnable(false);
            }
        }
    }

    /**
     * Closes the loading dialog before showing the failure popup with the reply prefix and result
     * code.
     */
    private void showSetFailed(String msg, String code) {
        dismissDialog();
        EarSetFailedUtil.Companion.showSetFailedPopWindow(this, device.getModel(), device.getSn(), msg, code);
    }

    /**
     * Reset is allowed only if some gain in currentEq is nonzero. Gains 0,0,3,0,… enable it, while
     * all zeros or no curve disable it.
     */
    public final void updateResetState() {
        isCanReset = false;
        if (currentEq != null && currentEq.getEqData() != null) {
            for (int i = 0; i < currentEq.getEqData().size(); i++) {
                if (currentEq.getEqData().get(i).getGain() != 0) {
                    isCanReset = true;
                    break;
                }
            }
        }

        if (isCanReset) {
            this.rightIcon.setAlpha(1f);
            this.rightIcon.setClickable(true);
        } else {
            this.rightIcon.setAlpha(0.5f);
            this.rightIcon.setClickable(false);
        }

        Logger.d(tag + " resetStata isCanReset " + isCanReset);
    }

    /**
     * The title names the current curve; the left button runs onSaveConfirmed and the right button
     * runs onDiscardConfirmed.
     */
    public final void showSaveDialog() {
        new ValvoDexNewUIPopWindow(this,
                new PopWindowType.FullContentBtnPopWindowV2NoContent(getString(R.string.is_save_self_save,titleText.getText() + ""),
                        "",
                        getResources().getString(R.string.str_cancel),
                        getResources().getString(R.string.str_save),
                        this::onSaveConfirmed, this::onDiscardConfirmed,
                        new PopWindowPar(Gravity.CENTER, false, true),
                        null,
                        null))
                .show();
    }

    /**
     * Returns the first of base+1, base+2, base+3 that no list label matches, ignoring case. With
     * an empty list, or all three taken, it returns base+1. Example: labels base1 and base3 give
     * base2.
     */
    public final String generateDefaultName() {
        String baseName = getString(R.string.str_custorm);

        if (eqList == null || eqList.isEmpty()) {
            return baseName + "1";
        }

        String[] candidateNames = {
                baseName + "1",
                baseName + "2",
                baseName + "3"
        };

        for (int i = 0; i < candidateNames.length; i++) {
            boolean exists = false;

            for (int j = 0; j < eqList.size(); j++) {
                if (((EqUploadRequestBean) eqList.get(j)).getLabel().equalsIgnoreCase(candidateNames[i])) {
                    exists = true;
                }
            }

            if (!exists) {
                return baseName + (i + 1);
            }
        }

        return baseName + 1;
    }

    /**
     * Copies label, dictSort, ANC data and the select flag from currentEq, and builds a new list
     * of new point objects so editEq keeps a list of its own. Requires currentEq with non-null
     * data.
     */
    public final void updateEditEq() {
        if (editEq == null) {
            editEq = new EqUploadRequestBean();
        }
        editEq.setLabel(currentEq.getLabel());
        editEq.setDictSort(currentEq.getDictSort());
        editEq.setEqDataAnc(currentEq.getEqDataAnc());
        editEq.setSelect(currentEq.isSelect());
        List<EqRelatedValueBean> items = new ArrayList<>();
        for (EqRelatedValueBean value : currentEq.getEqData()) {
            items.add(new EqRelatedValueBean(value));
        }
        editEq.setEqData(items);
    }

    /**
     * Only with a device loaded: sends the custom-EQ click event to both analytics services.
     */
    public final void trackEqClick() {
        if (device != null) {
            AiBaseEvent1 event = new AiBaseEvent1(System.currentTimeMillis(), "app_eq_click", new AiBasePayLoad1("eq_mode_custom"));
            StatSDKWrapper.init(this).logEventWithExtra(device.getModel(), device.getSn(), event);
            QtBuriedPointManager.INSTANCE.trackEventMap(QtConstant.QtEventCode.Companion.getEqClickEvent(), null, QtConstant.QtPageCode.Companion.getEqSelfDefinePage());
        }
    }

    /**
     * 查询 LHDC 开关状态
     */
    private void requestLhdcState() {
        // Only LHDC-capable models get the query, and the answer arrives in receiveData under the
        // AA48 prefix. device must already be set.
        if (DeviceManager.INSTANCE.isLhdcDevice(device.getModel())) {
            BluetoothDataWriteManager.Companion.write(device.getModel(), "BA48", device.getSn());
        }
    }

}
