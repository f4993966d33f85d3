/*
 * Drives an earbud function screen by writing query and setting commands to the device through
 * BluetoothDataWriteManager. Most commands use the sn and model fields, so attachView or
 * refreshDevice must fill them before any query is sent. EQ replies that start with AA30 are
 * turned into a display name: a per-device EQ cached in MMKV as JSON is tried first, then a fixed
 * table of codes. registerReceiver starts an 800 ms RxJava poll that asks again for the battery
 * until it is known, and unregisterReceiver stops that poll. show and hide arm and cancel a
 * delayed Handler task that posts an OfflineBean through EventBus if the function data still has
 * not been shown.
 */
package com.ralbenia.intelligent.view.presenter;

import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.utils.GsonUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.module_common.manager.BluetoothDataWriteManager;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.util.Utils;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.event.OfflineBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.utils.GestureBleManager;
import com.ralbenia.intelligent.view.callback.IEarFunctionShowCallBack;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.orhanobut.logger.Logger;

import io.mimi.sdk.testflow.activity.TestFlowBroadcast;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class EarFunctionShowPresenter implements IEarFunctionShowCallBack.IPresenterCallback{
    public String tag = "EarFunctionShowPresenter";
    public String sn = "";
    public String model = "";
    public Handler handler;
    /**
     * Handle of the battery poll. startCheckElectric replaces it, and checkElectricState and
     * unregisterReceiver dispose it.
     */
    public Disposable electricDisposable;
    public IEarFunctionShowCallBack.IUiCallBack uiCallBack;
    /**
     * Battery-received flag used instead of the UI state for legacy models. It is reset to false
     * each time a poll starts and set through setElectricFlag or setChecked.
     */
    public Boolean electricFlag;

    /**
     * Prompt texts in four languages. If the label of a cached custom EQ equals one of them, the
     * localized custom string is shown instead of that label.
     */
    public List<String> localizedNames = new ArrayList<>();

    // 功能未显示时通知设备离线
    public Runnable offlineRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler's thread 5000 ms after show. It posts an OfflineBean for the
            // current sn only while a UI callback is attached and reports that the functions are
            // not shown.
            if (uiCallBack != null && !uiCallBack.isFunctionShown()) {
                EventBus.getDefault().post(new OfflineBean(sn, 0));
            }
        }
    };

    @Override
    public IntentFilter getIntentFilter() {
        // Lists the custom action names and the start and finish actions of TestFlowBroadcast that
        // the screen's receiver listens for.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("send_device_msg");
        intentFilter.addAction("send_disConnect_state");
        intentFilter.addAction("send_connect_state");
        intentFilter.addAction("btn_configure_query_action");
        intentFilter.addAction("hard_upgrad_action");
        intentFilter.addAction("ear_detection_switch_query_action");
        intentFilter.addAction("ear_detection_switch_set_action");
        intentFilter.addAction("model_query_action");
        intentFilter.addAction("model_set_action");
        intentFilter.addAction(TestFlowBroadcast.ACTION_START.getAction());
        intentFilter.addAction(TestFlowBroadcast.ACTION_FINISH.getAction());
        return intentFilter;
    }

    @Override
    public String getEqName(HomeAllBean.DevicesDTO model,String str) {
        // Only replies made of AA30 and at least one more character are mapped; null, empty or
        // other replies return an empty string.
        if (!TextUtils.isEmpty(str) && str.startsWith("AA30") && str.length() >= 5) {
            // The contains check keeps the four texts from being added again on every later call.
            if (!localizedNames.contains("Set your favorite sound effect")) {
                localizedNames.add("Set your favorite sound effect");
                localizedNames.add("好きなサウンド・エフェクトを設定します");
                localizedNames.add("设置您喜欢的音乐效果");
                localizedNames.add("Установите Ваш любимый музыкальный эффект");
            }

            String hexPart = str.substring(4);
            // The text after AA30 is read as hex, so AA3065 gives 101 and AA3003 gives 3.
            int code = Integer.parseInt(hexPart, 16);

            // 用户自定义EQ
            if (code == 101) {
                // 优先从缓存取模式名
                EqSimpleData currentEq = getCachedCurrentEq(model);
                // A cached EQ with sort 101 wins. Its own label is shown unless it is one of the
                // stock prompt texts.
                if (currentEq != null && currentEq.getDictSort() == 101) {
                    if(localizedNames.contains(currentEq.getLabel())){
                        return BaseApplication.getCompanionContext().getResources()
                                .getString(R.string.str_custorm);
                    }else {
                        return currentEq.getLabel();
                    }
                } else {
                    // No custom EQ is cached yet, so one labelled with the custom string is stored
                    // and later calls take the cache branch.
                    saveCustomEq(model);
                    return BaseApplication.getCompanionContext().getResources()
                            .getString(R.string.str_custorm);
                }
            } else {
                // All other codes go through mapCodeToEqName, which checks the AA30 prefix again.
                return mapCodeToEqName(str, model);
            }
        }
        return "";
    }

    /**
     * 保存自定义EQ模式到缓存
     */
    public final void saveCustomEq(HomeAllBean.DevicesDTO mode) {
        // A null device writes nothing.
        if (mode != null) {
            // The key joins sn, model and the suffix. getCachedCurrentEq builds the same key, so
            // the two methods must keep the same suffix.
            String key = Utils.concatThree(mode.getSn(), mode.getModel(), "cache_current_eq");
            EqSimpleData custom = new EqSimpleData();
            custom.setDictSort(101);
            custom.setLabel(BaseApplication.getCompanionContext().getResources().getString(R.string.str_custorm));
            MMKVUtils.putString(key, GsonUtils.toJson(custom));
        }
    }

    @Override
    public void queryBoxElectric() {
        BluetoothDataWriteManager.Companion.write(model, "BA27", sn);
        Logger.d(tag + " 查询充电仓电量");
    }

    @Override
    public void queryEq() {
        BluetoothDataWriteManager.Companion.write(model, "BA30", sn);
        Logger.d(tag + "查询Eq");
    }

    @Override
    public void startCheckElectric(HomeAllBean.DevicesDTO currentDevice) {
        // Cleared before every start, so a flag left from an earlier device or session cannot end
        // the new poll early. This happens even when no poll is started.
        electricFlag = false;
        if (null != currentDevice && !TextUtils.isEmpty(currentDevice.getSn())) {
            // Any running poll is disposed first, so only one interval stays alive.
            if (null != electricDisposable) {
                electricDisposable.dispose();
                electricDisposable = null;
            }
            Logger.d(tag + " startCheckElectric sn : " + currentDevice.getSn());
            // The first tick comes after 800 ms and then one every 800 ms. Tick values count 0, 1,
            // 2 and so on, and they are handled on the main thread.
            electricDisposable = Observable.interval(
                    800,
                    800,
                    TimeUnit.MILLISECONDS
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> checkElectricState(currentDevice,aLong));
        }
    }

    @Override
    public void queryNoiseMode() {
        BluetoothDataWriteManager.Companion.write(model, "BA33", sn);
        Logger.d(tag + "查询降噪");
    }

    @Override
    public void queryGestureConfig() {
        // Uses the sn of DeviceInfoModule's current device rather than the sn field, together with
        // the model field.
        GestureBleManager.getInstance().queryBtnConfigure("00",
                DeviceInfoModule.getInstance().currentDevice.getSn(),model);
    }

    @Override
    public void setElectricFlag(boolean result) {
        electricFlag = result;
    }

    /**
     * 从缓存读取12段EQ模式名
     */
    public final List<EqRegulationBean.EqSoundModeBean> getCachedEqSoundModes(HomeAllBean.DevicesDTO mode) {
        // Uses a different suffix from the current-EQ key. Returns null when nothing is cached, so
        // callers must check for null.
        String key = Utils.concatThree(mode.getSn(), mode.getModel(), "cache_after_parse_12_eq");
        String json = MMKVUtils.getString(key);
        List<EqRegulationBean.EqSoundModeBean> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = GsonUtils.fromJsonArrayList(json, EqRegulationBean.EqSoundModeBean.class);
        }
        return list;
    }

    /**
     * 从缓存读取当前EQ模式
     */
    public final EqSimpleData getCachedCurrentEq(HomeAllBean.DevicesDTO mode) {
        String key = Utils.concatThree(mode.getSn(), mode.getModel(), "cache_current_eq");
        String json = MMKVUtils.getString(key);
        EqSimpleData data = null;
        if (!TextUtils.isEmpty(json)) {
            data = GsonUtils.fromJson(json, EqSimpleData.class);
        }
        return data;
    }

    /**
     * 根据EQ指令返回模式名称
     */
    public String mapCodeToEqName(String str, HomeAllBean.DevicesDTO model) {
        if (!TextUtils.isEmpty(str) && str.startsWith("AA30") && str.length() >= 5) {
            String hexPart = str.substring(4);

            List<EqRegulationBean.EqSoundModeBean> cache = getCachedEqSoundModes(model);
            // Cached labels are used only while DeviceInfoModule's isIntoEqDefaultPage is set. The
            // list is matched by dictSort against the hex code, and the first match wins.
            if (cache != null && !cache.isEmpty() && DeviceInfoModule.getInstance().isIntoEqDefaultPage) {
                for (EqRegulationBean.EqSoundModeBean bean : cache) {
                    if (Integer.valueOf(hexPart, 16).intValue() == bean.getDictSort()) {
                        return bean.getLabel();
                    }
                }
            }
            // The raw hex text is compared here, so case matters: 0A matches, but 0a falls to
            // default and gives an empty string.
            switch (hexPart) {
                // For codes 00 to 02 the label depends on the model name, compared without regard
                // to case; code 03 checks only one model.
                case "00":
                    if ("AeQur DS10".equalsIgnoreCase(model.getModel())) {
                        return BaseApplication.getCompanionContext().getResources().getString(R.string.esports_mode);
                    } else if ("AeQur VO20".equalsIgnoreCase(model.getModel()) || "AeQur 30 Air".equalsIgnoreCase(model.getModel())) {
                        return BaseApplication.getCompanionContext().getResources().getString(R.string.str_common_mode);
                    } else {
                        return BaseApplication.getCompanionContext().getResources().getString(R.string.base_default_eq);
                    }
                // 65 in hex is 101, the custom EQ code that getEqName handles before calling this
                // method.
                case "65":
                    return BaseApplication.getCompanionContext().getResources().getString(R.string.str_custorm);
                case "01":
                    if ("AeQur DS10".equalsIgnoreCase(model.getModel())) {
                        return BaseApplication.getCompanionContext().getResources().getString(R.string.str_common_mode);
                    } else if ("AeQur VO20".equalsIgnoreCase(model.getModel()) || "AeQur 30 Air".equalsIgnoreCase(model.getModel())) {
                        return BaseApplication.getCompanionContext().getResources().getString(R.string.str_outdoor_mode);
                    } else {
                        return BaseApplication.getCompanionContext().getResources().getString(R.string.super_bass);
                    }
                case "02":
                    if ("AeQur DS10".equalsIgnoreCase(model.getModel())) {
                        return BaseApplication.getCompanionContext().getResources().getString(R.string.ambient);
                    } else if ("AeQur VO20".equalsIgnoreCase(model.getModel()) || "AeQur 30 Air".equalsIgnoreCase(model.getModel())) {
                        return BaseApplication.getCompanionContext().getResources().getString(R.string.str_human_voice_mode);
                    } else {
                        return BaseApplication.getCompanionContext().getResources().getString(R.string.cinema_sound);
                    }
                case "03":
                    if ("AeQur DS10".equalsIgnoreCase(model.getModel())) {
                        return BaseApplication.getCompanionContext().getResources().getString(R.string.heavy_bass);
                    } else {
                        return BaseApplication.getCompanionContext().getResources().getString(R.string.hifi_site);
                    }
                case "05":
                    return BaseApplication.getCompanionContext().getResources().getString(R.string.dj_sound);
                case "06":
                    return BaseApplication.getCompanionContext().getResources().getString(R.string.popular);
                case "07":
                    return BaseApplication.getCompanionContext().getResources().getString(R.string.jazzy);
                case "08":
                    return BaseApplication.getCompanionContext().getResources().getString(R.string.classical);
                case "09":
                    return BaseApplication.getCompanionContext().getResources().getString(R.string.treble_boost);
                case "0A":
                    return BaseApplication.getCompanionContext().getResources().getString(R.string.original_sound);
                case "0B":
                    return BaseApplication.getCompanionContext().getResources().getString(R.string.rock_classic);
                case "04":
                    return BaseApplication.getCompanionContext().getResources().getString(R.string.clear_voice);
                default:
                    return "";
            }
        }
        return "";
    }

    /**
     * Must run before the query and set methods, which send with the sn and model copied here.
     * show and hide also need the handler set here.
     */
    public void attachView(HomeAllBean.DevicesDTO currentDevice, Handler handler, IEarFunctionShowCallBack.IUiCallBack uiCallBack) {
        this.sn = currentDevice.getSn();
        this.model = currentDevice.getModel();
        this.handler = handler;
        this.uiCallBack = uiCallBack;
    }

    // 前3次轮询仍未拿到电量时重新查询，否则停止轮询
    public final void checkElectricState(HomeAllBean.DevicesDTO currentDevice, Long aLong) {
        Logger.d(tag + " startCheckElectric sn : " + currentDevice.getSn() + " aLong = " + aLong);
        // Ticks 0, 1 and 2 may ask again. Tick 3 arrives about 3200 ms after the start, and from
        // then on, or as soon as uiCallBack is null, the poll is disposed.
        if (aLong < 3 && uiCallBack != null) {
            Logger.d(tag + " startCheckElectric sn : " + currentDevice.getSn() + " has get electric = " + uiCallBack.isFunctionShown());
            if (DeviceManager.INSTANCE.isNewModel(currentDevice.getModel())) {
                // For new models the UI's shown state counts as battery received. Legacy models
                // use electricFlag, reported through setElectricFlag, instead.
                boolean hasBattery = uiCallBack.isFunctionShown();
                if(DeviceManager.INSTANCE.isLegacyModel(currentDevice.getModel())){
                    hasBattery = electricFlag;
                }
                if (!hasBattery) {
                    BluetoothDataWriteManager.Companion.write(
                            currentDevice.getModel(),
                            "BA01",
                            sn);
                } else {
                    // The battery is already known, so the poll ends before tick 3.
                    electricDisposable.dispose();
                }
            } else {
                if (!uiCallBack.isFunctionShown()) {
                    BluetoothDataWriteManager.Companion.write(
                            currentDevice.getModel(),
                            "BA02",
                            sn);
                } else {
                    electricDisposable.dispose();
                }
            }
        } else {
            electricDisposable.dispose();
        }
    }

    @Override
    public void registerReceiver() {
        // The screen registers its own receiver with getIntentFilter; the presenter starts the
        // battery poll that answers it.
        startCheckElectric(DeviceInfoModule.getInstance().currentDevice);
    }

    @Override
    public void unregisterReceiver() {
        // Nulling the field lets a later startCheckElectric skip its dispose step.
        if (null != electricDisposable) {
            electricDisposable.dispose();
            electricDisposable = null;
        }
    }

    @Override
    public void refreshDevice(HomeAllBean.DevicesDTO device) {
        // A null device leaves the current sn and model unchanged.
        if (device != null) {
            this.sn = device.getSn();
            this.model = device.getModel();
        }
    }

    @Override
    public String getShowKey(HomeAllBean.DevicesDTO device, String defaultKey) {
        // Prefixing the sn gives each device its own key; a null device gets the default key
        // unchanged.
        return device == null ? defaultKey : device.getSn() + defaultKey;
    }

    // Shown: the device is reported offline if no function data has arrived after a while.
    @Override
    public void show() {
        if (handler != null) {
            // Removing the task first means repeated show calls restart the 5000 ms wait instead
            // of queueing several offline posts.
            handler.removeCallbacks(offlineRunnable);
            handler.postDelayed(offlineRunnable, 5000);
        }
    }

    @Override
    public void hide() {
        if (handler != null) {
            // Cancels a pending offline post, so hiding within 5000 ms of show posts nothing.
            handler.removeCallbacks(offlineRunnable);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Same effect as setElectricFlag: on legacy models the poll then treats the battery as
        // received.
        setElectricFlag(checked);
    }

    // New models are asked with "BA01", the others with "BA02".
    @Override
    public void queryEarBattery() {
        BluetoothDataWriteManager.Companion.write(model, DeviceManager.INSTANCE.isNewModel(model) ? "BA01" : "BA02", sn);
    }

    // Each switch is asked with the command before the one that sets it.
    @Override
    public void queryEarLowFrequencyData() {
        BluetoothDataWriteManager.Companion.write(model, "BA55", sn);
    }

    @Override
    public void zQueryEarDesktopData() {
        BluetoothDataWriteManager.Companion.write(model, "BA38", sn);
    }

    @Override
    public void zQueryEarEachConnect() {
        BluetoothDataWriteManager.Companion.write(model, "BA57", sn);
    }

    @Override
    public void zQueryEarCheck() {
        // The in-ear switch is queried and set through GestureBleManager rather than as a raw
        // command.
        GestureBleManager.getInstance().queryInEarDetection(sn, model);
    }

    @Override
    public void enableDeskTopSetting(boolean checked) {
        // The setters add 01 for on or 00 for off to the command code.
        BluetoothDataWriteManager.Companion.write(model, checked ? "BA3901" : "BA3900", sn);
    }

    @Override
    public void setEarCheckOut(boolean checked) {
        GestureBleManager.getInstance().setInEarDetection(sn, checked ? "01" : "00", model);
    }

    @Override
    public void setEachConnect(boolean checked) {
        BluetoothDataWriteManager.Companion.write(model, checked ? "BA5801" : "BA5800", sn);
    }

    @Override
    public void enableLowFrequency(boolean checked) {
        BluetoothDataWriteManager.Companion.write(model, checked ? "BA5601" : "BA5600", sn);
    }
}
