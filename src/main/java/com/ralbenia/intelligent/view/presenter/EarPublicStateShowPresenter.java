/*
 * Drives the device status screen and its connection heartbeat. For a connected device (status 2),
 * startStateShow stores the serial, handler and UI callback, then posts timed commands to the
 * device. The heartbeat sends BA02 up to three times and then hands over to a single offline
 * check, which posts an OfflineBean event. stopPolling cancels those two runnables. It also maps
 * model tags and EQ reply strings to display names, using EQ data cached in MMKV under keys built
 * from the device serial, model and a fixed suffix.
 */
package com.ralbenia.intelligent.view.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.utils.GsonUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.module_common.util.Utils;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.event.OfflineBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.ble.e8.manager.BowieE8Manager;
import com.ralbenia.intelligent.view.callback.IEarpodStateShowCallBack;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EarPublicStateShowPresenter implements IEarpodStateShowCallBack.IPresenterCallback {
    private final String TAG = EarPublicStateShowPresenter.class.getSimpleName();
    private IEarpodStateShowCallBack.IUiCallBack uiCallback;
    /**
     * Set only by startStateShow; the heartbeat and stopPolling depend on it.
     */
    private Handler mHandler;
    /**
     * Serial used by the heartbeat and the offline event; the one-shot runnables instead read
     * DeviceInfoModule's current device serial.
     */
    private String deviceSn = "";
    /**
     * Heartbeat sends made since the last startStateShow; at 3 the heartbeat stops rescheduling
     * itself.
     */
    private int retryCount;
    /**
     * Returns null when nothing is cached, so callers must check for null as well as an empty
     * list.
     */
    private List<EqRegulationBean.EqSoundModeBean> getCachedEqSoundModes(HomeAllBean.DevicesDTO mHomeAllBean) {
        String key = Utils.concatThree(mHomeAllBean.getSn(), mHomeAllBean.getModel(), "cache_after_parse_12_eq");
        String json = MMKVUtils.getString(key);
        if (android.text.TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJsonArrayList(json, EqRegulationBean.EqSoundModeBean.class);
    }
    private EqSimpleData getCachedCurrentEq(HomeAllBean.DevicesDTO mHomeAllBean) {
        String key = Utils.concatThree(mHomeAllBean.getSn(), mHomeAllBean.getModel(), "cache_current_eq");
        String json = MMKVUtils.getString(key);
        if (android.text.TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, EqSimpleData.class);
    }
    /**
     * Writes a custom entry with dictSort 101 under the same key getCachedCurrentEq reads, so a
     * later custom reply finds it and returns its label.
     */
    private void cacheSelfDefineEq(HomeAllBean.DevicesDTO mHomeAllBean) {
        if (mHomeAllBean != null) {
            String key = Utils.concatThree(mHomeAllBean.getSn(), mHomeAllBean.getModel(), "cache_current_eq");
            EqSimpleData model = new EqSimpleData();
            model.setDictSort(101);
            model.setLabel(BaseApplication.getAppContext().getResources().getString(R.string.set_define_regulation));
            MMKVUtils.putString(key, GsonUtils.toJson(model));
        }
    }
    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("send_device_msg");
        intentFilter.addAction("send_disConnect_state");
        intentFilter.addAction("send_connect_state");
        intentFilter.addAction("btn_configure_query_action");
        return intentFilter;
    }

    @Override
    public void postBa30Command(Handler mHandler) {
        // Uses the handler passed in, not the stored field, so it works before startStateShow.
        mHandler.postDelayed(sendBa30Runnable, 400);
    }

    @Override
    public void startStateShow(HomeAllBean.DevicesDTO mHomeAllBean, Handler mHandler, IEarpodStateShowCallBack.IUiCallBack uiCallback) {
        if (mHomeAllBean != null && mHomeAllBean.getStatus() == 2) {
            this.deviceSn = mHomeAllBean.getSn();
            this.mHandler = mHandler;
            this.uiCallback = uiCallback;
            // Resetting here gives every new start three fresh heartbeats.
            this.retryCount = 0;
            // Only the AirNora model gets the button-config query at 200 ms. Every connected
            // device gets BA30 at 400, BA27 at 600 and the heartbeat at 800 ms, all measured from
            // this call.
            if ("Valvodex AirNora".equalsIgnoreCase(mHomeAllBean.getModel())) {
                postQueryCommand(mHandler);
            }
            postBa30Command(mHandler);
            postBa27Command(mHandler);
            // 启动心跳
            mHandler.postDelayed(heartbeatRunnable, 800);
        } else {
            // Nothing is posted here, and fields from any earlier start are left as they were.
            DeviceInfoModule.getInstance().isEarpodDisconnect = true;
        }
    }

    @Override
    public void stopPolling() {
        // Returns early if startStateShow never accepted a device. Query, BA30 and BA27 runnables
        // that are already posted are not cancelled.
        if (mHandler == null) return;
        if (heartbeatRunnable != null) mHandler.removeCallbacks(heartbeatRunnable);
        if (offlineRunnable != null) mHandler.removeCallbacks(offlineRunnable);
    }

    @Override
    public void postBa27Command(Handler mHandler) {
        mHandler.postDelayed(sendBa27Runnable, 600);
    }

    /**
     * 查询按键配置
     */
    private Runnable sendStatusRunnable = () ->
            BowieE8Manager.getInstance().queryButtonConfig("00", DeviceInfoModule.getInstance().currentDevice.getSn());
    /**
     * 发送BA30指令
     */
    private Runnable sendBa30Runnable = () ->
            Ble.getInstance().sendData(BleUtils.hexStringToBytes("BA30"), DeviceInfoModule.getInstance().currentDevice.getSn());
    /**
     * 发送BA27指令
     */
    private Runnable sendBa27Runnable = () ->
            Ble.getInstance().sendData(BleUtils.hexStringToBytes("BA27"), DeviceInfoModule.getInstance().currentDevice.getSn());

    /*每2秒发送一次BA02，发送三次后检查是否离线*/
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            Ble.getInstance().sendData(BleUtils.hexStringToBytes("BA02"), deviceSn);
            retryCount++;
            Logger.d(TAG+"---"+retryCount);
            // The send above has already happened; without a handler, nothing is rescheduled.
            if (mHandler == null) return;
            // With the first run at 800 ms, sends happen at 800, 2800 and 4800 ms. The third send
            // makes retryCount 3, so the offline check runs once at 6800 ms.
            if (retryCount < 3) {
                mHandler.postDelayed(this, 2000);
            } else {
                mHandler.postDelayed(offlineRunnable, 2000);
            }
        }
    };
    /**
     * Posts an OfflineBean with the stored serial and 0 only when a UI callback exists and reports
     * not connected; in either case the heartbeat stays stopped.
     */
    private Runnable offlineRunnable = new Runnable() {
        @Override
        public void run() {
            // 发出离线事件
            if (uiCallback != null && !uiCallback.isConnected()) {
                EventBus.getDefault().post(new OfflineBean(deviceSn, 0));
            }
        }
    };

    @Override
    public void postQueryCommand(Handler mHandler) {
        mHandler.postDelayed(sendStatusRunnable,200);
    }
    @Override
    public String getModelDisplayName(Context context, String tag) {
        // Tags are matched exactly, case included. Unknown tags return an empty string, and "Encok
        // WM01" reuses the W04+ string.
        String value = "";
        switch (tag) {
            case "BaseusEncokW04":
                value = context.getResources().getString(R.string.str_encok_w04);
                break;
            case "BaseusEncokW11":
                value = context.getResources().getString(R.string.str_encok_w11);
                break;
            case "BaseusEncokW12":
                value = context.getResources().getString(R.string.str_encok_w12);
                break;
            case "Bowie W04+":
                value = context.getResources().getString(R.string.str_bowie_w04_plus);
                break;
            case "Valvodex W05Lite":
                value = context.getResources().getString(R.string.str_w05_lite);
                break;
            case "Encok WM01":
                value = context.getResources().getString(R.string.str_bowie_w04_plus);
                break;
            case "Valvodex AirNora":
                value = context.getResources().getString(R.string.airnora);
                break;
            case "Valvodex BowieE2":
                value = context.getResources().getString(R.string.str_bowie_e2);
                break;
            case "Valvodex BowieE3":
                value = context.getResources().getString(R.string.str_bowie_e3);
                break;
            case "Valvodex BowieE8":
                value = context.getResources().getString(R.string.str_bowie_e8);
                break;
            case "Valvodex E9":
                value = context.getResources().getString(R.string.str_valvodex_e9);
                break;
        }
        return value;
    }
    /**
     * Refilled on each getEqDisplayName call with three fixed placeholder labels; a cached custom
     * label equal to one of them is shown as the localized custom-EQ name instead.
     */
    List<String> defaultEffectNames = new ArrayList<>();
    @Override
    public String getEqDisplayName(HomeAllBean.DevicesDTO mHomeAllBean, String tag) {
        // The tag must start with "AA30" and have at least one more character; everything after it
        // is read as hexadecimal.
        if (TextUtils.isEmpty(tag) || !tag.startsWith("AA30") || tag.length() < 5) {
            return "";
        }
        defaultEffectNames.clear();
        defaultEffectNames.add("Set your favorite sound effect");
        defaultEffectNames.add("好きなサウンド・エフェクトを設定します");
        defaultEffectNames.add("设置您喜欢的音乐效果");
        int value = Integer.parseInt(tag.substring(4), 16);
        // 101 is 0x65, so "AA3065" takes the custom branch, while "AA3003" gives 3 and goes to
        // getEqNameByCode.
        if (value != 101) {
            return getEqNameByCode(tag,mHomeAllBean);
        } else {
            EqSimpleData entity = getCachedCurrentEq(mHomeAllBean);
            // A cached current EQ with dictSort 101 supplies its own label, so a user-named custom
            // preset keeps its name.
            if (entity != null && entity.getDictSort() == 101) {
                return defaultEffectNames.contains(entity.getLabel()) ? BaseApplication.getAppContext().getResources().getString(R.string.self_define_eq) : entity.getLabel();
            } else {
                // 自定义模式且未缓存，写入默认的自定义音效
                cacheSelfDefineEq(mHomeAllBean);
                // Because the default entry has just been written, the next custom reply is
                // answered from the cache.
                return BaseApplication.getAppContext().getResources().getString(R.string.self_define_eq);
            }
        }
    }
    public String getEqNameByCode(String value, HomeAllBean.DevicesDTO mHomeAllBean) {
        if (TextUtils.isEmpty(value) || !value.startsWith("AA30") || value.length() < 5) {
            return "";
        }

        String key = value.substring(4);
        String name;

        // The cached sound modes override the fixed names only when DeviceInfoModule's
        // isIntoEqDefaultPage flag is set and the list is non-empty.
        List<EqRegulationBean.EqSoundModeBean> modes = getCachedEqSoundModes(mHomeAllBean);
        if (modes != null && !modes.isEmpty()) {
            if (DeviceInfoModule.getInstance().isIntoEqDefaultPage) {
                for (EqRegulationBean.EqSoundModeBean bean : modes) {
                    // The cached entry is matched by the key's hexadecimal value, so "0B" matches
                    // dictSort 11, and the first matching entry wins.
                    if (Integer.valueOf(key, 16).intValue() == bean.getDictSort()) {
                        return bean.getLabel();
                    }
                }
            }
        }

        // This fallback compares the raw key text, so "0A" matches but "0a" or "A" does not. For
        // example, "AA300B" gives rock_classic, and unlisted keys give an empty string.
        switch (key) {
            default:
                name = "";
                break;
            case "00":
                name = BaseApplication.getAppContext().getResources().getString(R.string.base_default_eq);
                break;
            case "01":
                name = BaseApplication.getAppContext().getResources().getString(R.string.super_bass);
                break;
            case "02":
                name = BaseApplication.getAppContext().getResources().getString(R.string.cinema_sound);
                break;
            case "03":
                name = BaseApplication.getAppContext().getResources().getString(R.string.hifi_site);
                break;
            case "04":
                name = BaseApplication.getAppContext().getResources().getString(R.string.clear_voice);
                break;
            case "05":
                name = BaseApplication.getAppContext().getResources().getString(R.string.dj_sound);
                break;
            case "06":
                name = BaseApplication.getAppContext().getResources().getString(R.string.popular);
                break;
            case "07":
                name = BaseApplication.getAppContext().getResources().getString(R.string.jazzy);
                break;
            case "08":
                name = BaseApplication.getAppContext().getResources().getString(R.string.classical);
                break;
            case "09":
                name = BaseApplication.getAppContext().getResources().getString(R.string.treble_boost);
                break;
            case "0A":
                name = BaseApplication.getAppContext().getResources().getString(R.string.original_sound);
                break;
            case "0B":
                name = BaseApplication.getAppContext().getResources().getString(R.string.rock_classic);
                break;
            case "65":
                name =  BaseApplication.getAppContext().getResources().getString(R.string.self_define_eq);
                break;
        }
        return name;
    }
}
