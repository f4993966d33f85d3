/*
 * Keeps one TCP client per device model, lets the app send JSON query and set commands to devices
 * through those clients, and forwards connection and data callbacks as EventBus events. initClient
 * builds a client from the logged-in account and registers it under its model, and getClient finds
 * it again, rebuilding it from the last saved serial list when its soft reference has been
 * cleared. Each query or set method builds a request, serializes it to JSON, wraps it with
 * CommandFactory and writes it to the model's client. The inner listener turns server and device
 * callbacks into DeviceSocketResponse events, whose flag is 1 for device online state, 2 for
 * device data and 3 for server connection state.
 */
package com.base.valvodex.manager;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.manager.lock.LockOperateManager;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.GsonUtils;
import com.base.valvodex.utils.ThreadPoolManager;
import com.valvodex.model.LoginBean;
import com.valvodex.model.control.DeviceSocketResponse;
import com.valvodex.model.control.QueryServerRequest;
import com.valvodex.model.control.SetServerRequest;
import com.valvodex.model.control.WifiDeviceOnlineBean;
import com.valvodex.networklib.TcpClient;
import com.valvodex.networklib.utils.CommandFactory;
import com.valvodex.networklib.utils.Constant;
import com.valvodex.networklib.utils.Utils;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager implements TcpClient.CmdObserver {
    public final String logTag = "SocketManager";

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one client
     * map and listener.
     */
    public static SocketManager instance = new SocketManager();

    public static SocketManager getInstance() {
        return instance;
    }

    /**
     * The listener is created here so that every client built later in initClient shares the same
     * callback object.
     */
    public SocketManager() {
        connectListener = new MyConnectListener();
    }

    public interface CheckLockListener {
        void onCheckPassed();

        void onCheckFailed();
    }

    /**
     * The lock check runs on a new thread and its boolean result is delivered on the main thread,
     * so the listener may touch UI. The user id is prefixed with "U_" before the check, so user 42
     * is checked as "U_42".
     */
    public void checkLockState(CheckLockListener listener, String sn, String userId) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    emitter.onNext(LockOperateManager.getInstance().checkLock("U_" + userId, sn));
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        listener.onCheckPassed();
                    } else {
                        listener.onCheckFailed();
                    }
                });
    }

    public void shutdownAll() {
        // Live clients are shut down before the map is cleared; entries whose soft reference was
        // already cleared are skipped.
        if (!clients.isEmpty()) {
            for (Map.Entry<String, SoftReference<TcpClient>> entry : clients.entrySet()) {
                TcpClient client = entry.getValue().get();
                if (null != client) {
                    client.shutdown();
                }
            }
            clients.clear();
        }
    }

    /**
     * 根据Model 查询到对应的Client 执行连接
     */
    public void connectDevice(String model) {
        // Does nothing when no client is registered for the model; initClient must have run for it
        // first. initClient itself calls no connect, and this method does.
        if (getClient(model) != null) {
            getClient(model).connect();
        }
    }

    /**
     * Returns null when the model was never registered. When the entry exists but its soft
     * reference was cleared and a serial list was saved, the client is rebuilt with that list and
     * returned instead.
     */
    public TcpClient getClient(String model) {
        TcpClient client = null;
        if (!clients.isEmpty() && clients.get(model) != null) {
            client = clients.get(model).get();
            // devices holds the list from the most recent initClient call for any model, so the
            // rebuilt client gets that list and not a list kept per model.
            if (client == null && devices != null&&!devices.isEmpty()) {
                initClient(model, devices);
                client = clients.get(model).get();
                return client;
            } else {
                return client;
            }
        } else {
            return null;
        }
    }


    /**
     * The serial list from the last initClient call, kept so that getClient can rebuild a client.
     */
    public List devices;

    /**
     * Meta-data key whose value is read from the app context and passed to the builder as the
     * channel.
     */
    public final String channelKey = "channel";

    /**
     * Serial numbers are joined with commas, so ["A1", "B2"] becomes "A1,B2". A null or empty list
     * gives "".
     */
    public final TcpClient.Builder buildClientBuilder(String model, List<String> deviceSns) {
        String deviceSn = "";
        if (deviceSns != null && !deviceSns.isEmpty()) {
            deviceSn = String.join(",", deviceSns);
        }
        Logger.d("SocketManager[getTcpClientBuilder:]" + deviceSn);

        // With no login bean, both sn and token stay empty; with a bean but no account info, only
        // token is set.
        LoginBean bean = UserLoginData.getLoginBean();
        String sn = "";
        String token = "";
        if (null != bean) {
            if (bean.getAccountInfo() != null) {
                sn = bean.getAccountInfo().getAccount();
            }
            token = bean.getAuth();
        }


        // Host and port come from the devicecloud.host and devicecloud.port system properties,
        // falling back to the built-in defaults, the same as in initClient.
        TcpClient.Builder mBuilder = new TcpClient.Builder()
                .channel(Utils.getMeta(BaseApplication.getCompanionContext(), channelKey))
                .character(character)
                .model(model)
                .serverIp(System.getProperty("devicecloud.host", "link-cn.device-cloud.example"))
                .serverPort(Integer.getInteger("devicecloud.port", 19090))
                .devicesSn(deviceSn)
                .sn(sn)
                .heartBeat(30)
                .readTimeout(60)
                .token(token);

        return mBuilder.build();
    }

    /**
     * Maps each model to a soft reference, so the garbage collector may clear a client under
     * memory pressure. getClient covers this by rebuilding from devices.
     */
    public Map<String, SoftReference<TcpClient>> clients = new ArrayMap<>();

    public void initClient(String model, List<String> deviceSns) {
        // The settings devicecloud.host and devicecloud.port, while given, stand in for the device
        // cloud's address, e.g. for a cloud on this machine.
        TcpClient tcpClient = new TcpClient(
                System.getProperty("devicecloud.host", "link-cn.device-cloud.example"),
                Integer.getInteger("devicecloud.port", 19090),
                buildClientBuilder(model, deviceSns),
                connectListener,
                connectListener,
                this);
        // The same listener is handed both roles, so connection state and device data reach
        // MyConnectListener.
        tcpClient.setConnectionDataListener(connectListener);
        tcpClient.setConnectStateChange(connectListener);
        // Saved before the old client is replaced, so a later rebuild in getClient uses this list.
        devices = deviceSns;
        // Any live client for the same model is shut down before the new one is stored, so only
        // one client per model stays registered.
        if (!clients.isEmpty()) {
            SoftReference<TcpClient> clientSoftReference = clients.get(model);
            if (null != clientSoftReference) {
                TcpClient client = clientSoftReference.get();
                if (null != client) {
                    client.shutdown();
                }
            }
            clients.remove(model);
        }
        SoftReference<TcpClient> clientSoftReference = new SoftReference<>(tcpClient);

        clients.put(model, clientSoftReference);
        Logger.d("SocketManager[init]");
    }


    /**
     * The role code sent to the server through the builder, here the app role from
     * Constant.Character.
     */
    public int character = Constant.Character.CHARACTER_APP.code;

    /**
     * 连接监听
     */
    public MyConnectListener connectListener;

    /**
     * 查询设备工作模式
     */
    public void queryWorkModel(String model, String sn) {
        // Empty model or serial numbers return silently, as in every command method below; a
        // missing client likewise sends nothing.
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        QueryServerRequest queryServerRequest = new QueryServerRequest();
        queryServerRequest.setSn(sn);
        // Query requests carry only the serial number and a command name. The same name is used
        // for setting, where SetServerRequest adds isQuery 2 and a data value.
        queryServerRequest.setCommand("JobModelResp");

        if (getClient(model) != null) {
            Logger.d("SocketManager[queryWorkModel:]" + GsonUtils.toJson(queryServerRequest));
            // getClient runs again here, so a cleared client may be rebuilt between the check and
            // the write.
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(queryServerRequest)));
        } else {
            Logger.d("[queryWorkModel:] TcpClient is null");
        }
    }

    /**
     * 设置设备工作模式
     *
     * @param workModel 即data值
     */
    public void setWorkModel(String model, String sn, int workModel) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        SetServerRequest setServerRequest = new SetServerRequest();
        setServerRequest.setSn(sn);
        // isQuery 2 marks this request as a set, unlike the query request for the same
        // JobModelResp command.
        setServerRequest.setIsQuery(2);
        setServerRequest.setCommand("JobModelResp");
        setServerRequest.setData(workModel);
        if (getClient(model) != null) {
            Logger.d("SocketManager[setWorkModel:]" + GsonUtils.toJson(setServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(setServerRequest)));
        }
    }


    /**
     * 查询设备电量
     */
    public void queryBattery(String model, String sn) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        QueryServerRequest queryServerRequest = new QueryServerRequest();
        queryServerRequest.setSn(sn);
        queryServerRequest.setCommand("BatteryStateResp");

        if (getClient(model) != null) {
            Logger.d("SocketManager[queryBattery:]" + GsonUtils.toJson(queryServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(queryServerRequest)));
        }
    }

    /**
     * 查询设备使用时长
     */
    public void queryDeviceUse(String model, String sn) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        QueryServerRequest queryServerRequest = new QueryServerRequest();
        queryServerRequest.setSn(sn);
        queryServerRequest.setCommand("DeviceUsageResp");

        if (getClient(model) != null) {
            Logger.d("SocketManager[queryDeviceUse:]" + GsonUtils.toJson(queryServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(queryServerRequest)));
        }
    }

    /**
     * 查询设备耗材
     */
    public void queryConsumesMaterial(String model, String sn, int type) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        // Although this is a query, it uses SetServerRequest without isQuery so that data can
        // carry the material type to ask about.
        SetServerRequest queryServerRequest = new SetServerRequest();
        queryServerRequest.setSn(sn);
        queryServerRequest.setCommand("ConsumesMaterialResp");
        queryServerRequest.setData(type);
        if (getClient(model) != null) {
            Logger.d("SocketManager[queryConsumesMaterial:]" + GsonUtils.toJson(queryServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(queryServerRequest)));
        }
    }

    /**
     * 查询设备音量
     */
    public void queryVolume(String model, String sn) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        QueryServerRequest queryServerRequest = new QueryServerRequest();
        queryServerRequest.setSn(sn);
        queryServerRequest.setCommand("VoiceResp");

        if (getClient(model) != null) {
            Logger.d("SocketManager[queryVolume:]" + GsonUtils.toJson(queryServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(queryServerRequest)));
        }
    }

    /**
     * 查询设备灯板状态
     */
    public void queryLampBoard(String model, String sn) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        QueryServerRequest queryServerRequest = new QueryServerRequest();
        queryServerRequest.setSn(sn);
        queryServerRequest.setCommand("LightStateResp");

        if (getClient(model) != null) {
            Logger.d("SocketManager[queryLampBoard:]" + GsonUtils.toJson(queryServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(queryServerRequest)));
        }
    }


    /**
     * 查询设备水量
     */
    public void queryWaterVolume(String model, String sn) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        QueryServerRequest queryServerRequest = new QueryServerRequest();
        queryServerRequest.setSn(sn);
        queryServerRequest.setCommand("WaterVolumeResp");

        if (getClient(model) != null) {
            Logger.d("SocketManager[WaterVolumeResp:]" + GsonUtils.toJson(queryServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(queryServerRequest)));
        }
    }

    /**
     * 查询设备自洁状态
     */
    public void querySelfCleaning(String model, String sn) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        QueryServerRequest queryServerRequest = new QueryServerRequest();
        queryServerRequest.setSn(sn);
        queryServerRequest.setCommand("CleanSelfResp");

        if (getClient(model) != null) {
            Logger.d("SocketManager[querySelfCleaning:]" + GsonUtils.toJson(queryServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(queryServerRequest)));
        }
    }

    /**
     * 发送查询设备异常
     */
    public void queryAbnormalCondition(String model, String sn, int code) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        // As in queryConsumesMaterial, a SetServerRequest without isQuery carries the error code
        // in data.
        SetServerRequest queryServerRequest = new SetServerRequest();
        queryServerRequest.setSn(sn);
        queryServerRequest.setCommand("DeviceErrorResp");
        queryServerRequest.setData(code);
        if (getClient(model) != null) {
            Logger.d("SocketManager[queryAbnormalCondition:]" + GsonUtils.toJson(queryServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(queryServerRequest)));
        }
    }

    /**
     * 设置设备音量
     *
     * @param workModel 即data值
     */
    public void setVolume(String model, String sn, int workModel) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        SetServerRequest setServerRequest = new SetServerRequest();
        setServerRequest.setSn(sn);
        setServerRequest.setIsQuery(2);
        setServerRequest.setCommand("VoiceResp");
        setServerRequest.setData(workModel);
        if (getClient(model) != null) {
            Logger.d("SocketManager[setVolume:]" + GsonUtils.toJson(setServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(setServerRequest)));
        }
    }


    /**
     * 设置设备水量
     *
     * @param workModel 即data值
     */
    public void setWaterVolume(String model, String sn, int workModel) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        SetServerRequest setServerRequest = new SetServerRequest();
        setServerRequest.setSn(sn);
        setServerRequest.setIsQuery(2);
        setServerRequest.setCommand("WaterVolumeResp");
        setServerRequest.setData(workModel);
        if (getClient(model) != null) {
            Logger.d("SocketManager[setWaterVolume:]" + GsonUtils.toJson(setServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(setServerRequest)));
        }
    }


    /**
     * 设置设备耗材
     *
     * @param workModel 即data值
     */
    public void setConsumesMaterial(String model, String sn, int workModel) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        SetServerRequest setServerRequest = new SetServerRequest();
        setServerRequest.setSn(sn);
        setServerRequest.setCommand("ConsumesMaterialResp");
        setServerRequest.setData(workModel);
        // Here isQuery is set after data, unlike the other setters; the serialized fields are the
        // same either way.
        setServerRequest.setIsQuery(2);
        if (getClient(model) != null) {
            Logger.d("SocketManager[setConsumesMaterial:]" + GsonUtils.toJson(setServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(setServerRequest)));
        }
    }

    /**
     * 设置设备水喷淋
     *
     * @param workModel 即data值
     */
    public void setWaterSpray(String model, String sn, int workModel) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        SetServerRequest setServerRequest = new SetServerRequest();
        setServerRequest.setSn(sn);
        setServerRequest.setIsQuery(2);
        setServerRequest.setCommand("WaterSprayResp");
        setServerRequest.setData(workModel);
        if (getClient(model) != null) {
            Logger.d("SocketManager[setWaterSpray:]" + GsonUtils.toJson(setServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(setServerRequest)));
        }
    }

    /**
     * 查询设备水喷淋
     */
    public void queryWaterSpray(String model, String sn) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        QueryServerRequest queryServerRequest = new QueryServerRequest();
        queryServerRequest.setSn(sn);
        queryServerRequest.setCommand("WaterSprayResp");
        if (getClient(model) != null) {
            Logger.d("SocketManager[queryWaterSpray:]" + GsonUtils.toJson(queryServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(queryServerRequest)));
        }
    }

    /**
     * 设置自洁开关
     */
    public void setSelfCleaningSwitch(String model, String sn, int status) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return;
        }
        SetServerRequest queryServerRequest = new SetServerRequest();
        queryServerRequest.setSn(sn);
        queryServerRequest.setIsQuery(2);
        queryServerRequest.setCommand("CleanSelfResp");
        queryServerRequest.setData(status);
        if (getClient(model) != null) {
            Logger.d("SocketManager[setSelfCleaningSwitch:]" + GsonUtils.toJson(queryServerRequest));
            getClient(model).write(CommandFactory.commandCreator(GsonUtils.toJson(queryServerRequest)));
        }
    }

    @Override
    public void onCmdEmerge(byte[] b) {

    }

    /**
     * Turns TcpClient callbacks into DeviceSocketResponse events, and in one case a
     * WifiDeviceOnlineBean, posted to the default EventBus.
     */
    public class MyConnectListener implements TcpClient.ConnectStateChange, TcpClient.ConnectionDataListener {

        @Override
        public void deviceConnectState(String deviceSn, boolean isOnline) {
            DeviceSocketResponse response = new DeviceSocketResponse();
            response.setOnline(isOnline);
            response.setSn(deviceSn);
            response.setFlag(1);
            if (deviceSn != null) {
                EventBus.getDefault().post(response);
                ThreadPoolManager.getInstance().postToMainThread(() -> {
                    EventBus.getDefault().post(new WifiDeviceOnlineBean(response.getSn(), isOnline));
                });
            }

            Logger.d("SocketManager[deviceConnectState:]" + String.format("设备sn=[%s]%s了", deviceSn, (isOnline ? "上线" : "下线")));
        }


        @Override
        public void onChange(boolean isConnect) {
            DeviceSocketResponse response = new DeviceSocketResponse();
            response.setConnect(isConnect);
            response.setFlag(3);
            EventBus.getDefault().post(response);
            Logger.d("SocketManager[onChange:isConnect]" + isConnect);
            Logger.d("SocketManager[onChange:]" + String.format("与服务器%s", (isConnect ? "连接了" : "断联了")));
        }

        @Override
        public boolean onDeviceResponse(String command) {
            if (!TextUtils.isEmpty(command)) {
                try {
                    JSONObject jsonObject = new JSONObject(command);
                    DeviceSocketResponse response = new DeviceSocketResponse();
                    response.setiBaseResp(command);
                    response.setFlag(2);
                    response.setSn(jsonObject.optString("sn"));
                    EventBus.getDefault().post(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Logger.d("SocketManager[onDeviceResponse:]" + String.format("接收到服务器投送数据:%s", command));
            return false;
        }
    }
}
