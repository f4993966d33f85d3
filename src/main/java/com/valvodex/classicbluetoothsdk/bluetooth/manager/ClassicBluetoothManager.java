/*
 * Keeps the SDK's per-device classic Bluetooth state as a singleton, using three maps keyed by MAC
 * address: connects in progress, connect managers, and read/write managers, where a read/write
 * entry means the device is connected. connect starts a ClassicBtConnectManager and posts a
 * 12-second timeout. On success, createRwManager starts the read/write manager and routes its
 * events to the callbacks. Commands either go out directly through sendData or are queued in
 * PriorityQueueManager by enqueueWriteTask. A received packet whose hex starts with the current
 * request's response key completes that task. init must run first, because adapter and context
 * stay null until then.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.manager;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.valvodex.classicbluetoothsdk.LogUtils;
import com.valvodex.classicbluetoothsdk.bean.RequestParam;
import com.valvodex.classicbluetoothsdk.bean.WriteTask;
import com.valvodex.classicbluetoothsdk.bluetooth.callback.IClassicBluetoothCallBack;
import com.valvodex.classicbluetoothsdk.bluetooth.callback.IClassicBluetoothConnectCallBack;
import com.valvodex.classicbluetoothsdk.bluetooth.callback.IDataSingleReceive;
import com.valvodex.classicbluetoothsdk.bluetooth.operate.ClassicBtConnectManager;
import com.valvodex.classicbluetoothsdk.bluetooth.operate.ClassicBtDataRwManager;
import com.valvodex.classicbluetoothsdk.bluetooth.presenter.ClassicBluetoothPresenter;
import com.valvodex.classicbluetoothsdk.bluetooth.utils.ClassicBluetoothUtils;
import com.valvodex.classicbluetoothsdk.queue.PriorityQueueManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ClassicBluetoothManager {
    /**
     * Created by the first getInstance call; ClassicBtManager reaches all state through it.
     */
    public static ClassicBluetoothManager instance;

    public final String tag = "ClassicBluetoothManager";
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the singleton, and that thread needs one. It runs the delayed disconnect and the connect
     * timeout.
     */
    public Handler handler = new Handler();

    /**
     * Maps a MAC to true while a connect attempt runs. The key blocks a second connect, and
     * removeConnecting clears it on success, failure or timeout.
     */
    public Map connectingDevices = new HashMap();
    //管理所有设备的连接管理器
    public Map connectManagers = new HashMap();
    //管理所有设备的数据读写管理器
    public Map rwManagers = new HashMap();

    public IClassicBluetoothCallBack presenter;

    public Context context;
    public BluetoothAdapter adapter;
    /**
     * Refers only to the manager from the latest connect call; connectManagers keeps one per MAC.
     */
    public ClassicBtConnectManager connectManager;
    public IDataSingleReceive receiveCallBack;
    public IClassicBluetoothConnectCallBack connectCallBack;
    /**
     * Timeout of the latest connect call. Each call also keeps its own local copy, so its listener
     * removes the correct runnable.
     */
    public ClassicBluetoothManager.MyRunnable timeoutRunnable;

    public static ClassicBluetoothManager getInstance() {
        if (instance == null) {
            instance = new ClassicBluetoothManager();
        }
        return instance;
    }


    /**
     * Must run before the other methods. Until adapter is set, isAdapterEnabled returns false, so
     * connect, getRemoteDevice and getBondedDevices do nothing or return null.
     */
    public void init(Context context){
        Log.e(tag ,"经典蓝牙初始化");
        this.context = context;
        adapter = BluetoothAdapter.getDefaultAdapter();
        presenter = new ClassicBluetoothPresenter();
    }

    public void setConnectCallBack(IClassicBluetoothConnectCallBack callBack){
        this.connectCallBack =callBack;
    }


    /**
     * Returns false for a null device, a disabled adapter, a missing permission, an already bonded
     * device, or an exception from the helper. Otherwise it returns the result of
     * ClassicBluetoothUtils.createBond.
     */
    public boolean createBond(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice != null && isAdapterEnabled()) {
            if (!checkBluetoothPermission()) {
                return false;
            }
            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                Log.e(tag, "已经绑定");
                return false;
            }
            try {
                return ClassicBluetoothUtils.createBond(BluetoothDevice.class, bluetoothDevice);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } else {
            Log.e(tag, "boundDevice-->bluetoothDevice == null");
            return false;
        }
    }

    //清除所有连接
    public void disconnectAll() {
        // disconnect can be called while iterating because it removes map entries only in a
        // runnable posted 10 ms later, so the key set does not change during the loop.
        if (rwManagers != null && !rwManagers.isEmpty()) {
            Iterator iterator = rwManagers.keySet().iterator();
            while (iterator.hasNext()) {
                disconnect(iterator.next().toString());
            }
        }
    }

    //断开当前设备的连接
    public void disconnect(String mac) {
        // An empty MAC, or a MAC with no read/write manager (not connected), returns without doing
        // anything.
        if (TextUtils.isEmpty(mac)) {
            Log.e(tag, "disconnectConnectThread -->mac == empty");
            return;
        }
        Log.e(tag, "断开当前设备连接");
        ClassicBtDataRwManager connectedThread = (ClassicBtDataRwManager) rwManagers.get(mac);
        if (connectedThread == null) {
            Log.e(tag, "clearConnectedThread-->connectedThread == null");
            return;
        }
        ClassicBtConnectManager connectThread = (ClassicBtConnectManager) connectManagers.get(mac);
        // Gives this MAC's connect manager, possibly null, to the read/write manager before it is
        // cancelled.
        connectedThread.setConnectManager(connectThread);
        ClassicBtDataRwManager finalConnectedThread = connectedThread;
        // Cancel and map removal run 10 ms later on the handler. Until then, sendData still writes
        // to this device and connect still treats it as connected.
        handler.postDelayed(() -> {
                    Log.e(tag, "postDelayed to cancel");
                    if (finalConnectedThread != null) {
                        finalConnectedThread.cancel();
                        rwManagers.remove(mac);
                        connectManagers.remove(mac);
                    }
        }, 10);

        Log.e(tag, "clearConnectedThread-->成功断开连接");
    }

    /**
     * Returns null, not an empty set, when the adapter is off or the permission check fails, so
     * callers must check for null.
     */
    public Set getBondedDevices() {
        if (isAdapterEnabled() && checkBluetoothPermission()) {
            return adapter.getBondedDevices();
        }
        return null;
    }

    /**
     * Returns null when the adapter is off. Otherwise it calls the adapter's getRemoteDevice,
     * which throws IllegalArgumentException for a malformed address.
     */
    public BluetoothDevice getRemoteDevice(String mac) {
        if (isAdapterEnabled()) {
            return adapter.getRemoteDevice(mac);
        }
        return null;
    }


    public boolean isAdapterEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Only Android 12 and later need BLUETOOTH_CONNECT at runtime. There, a denied permission
     * sends the bluetooth_connect_permission_lost broadcast and returns false. Older versions, or
     * a null context, return true.
     */
    public boolean checkBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context != null&& context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                //未授权
                context.sendBroadcast(new Intent("bluetooth_connect_permission_lost"));
                return false;
            }
        }
        return true;
    }

    /**
     * Called on connect success and keyed by the socket's remote address. A reconnect reuses the
     * existing manager after clearing its canceled flag rather than creating a second one; the
     * manager is then started and its listener set.
     */
    public final void createRwManager(BluetoothSocket socket) {
        ClassicBtDataRwManager writeThread = null;
        if (rwManagers.containsKey(socket.getRemoteDevice().getAddress())) {
            writeThread = (ClassicBtDataRwManager) rwManagers.get(socket.getRemoteDevice().getAddress());
            writeThread.setCanceled(false);
        } else {
            writeThread = new ClassicBtDataRwManager(socket);
            rwManagers.put(socket.getRemoteDevice().getAddress(), writeThread);
        }
        writeThread.start();
        // 设置收发数据监听
        writeThread.setOnSendReceiveDataListener(new ClassicBtDataRwManager.OnSendReceiveDataListener() {
            @Override
            public void onReceiveError(String error) {
                Log.e(tag, "接收数据出错："+error);
                if(connectCallBack!=null){
                    connectCallBack.onReceiveError(error,socket.getRemoteDevice());
                }
            }

            @Override
            public void onSendSuccess(byte[] bytes) {
                Log.e(tag, "发送数据成功" + ",长度" + bytes.length + "->" + ClassicBluetoothUtils.bytesToHexWithSpaces(bytes, bytes.length));
                if(connectCallBack!=null){
                    connectCallBack.onSendSuccess(bytes,socket.getRemoteDevice());
                }
            }

            @Override
            public void onReceived(byte[] bytes) {
                Log.e(tag, "成功接收数据" + ",长度" + bytes.length + "->" + ClassicBluetoothUtils.bytesToHexWithSpaces(bytes, bytes.length));
                //将接收到的数据连同设备名和地址回传
                if(receiveCallBack!=null && socket.getRemoteDevice()!=null){
                    receiveCallBack.onDataReceived(bytes,ClassicBluetoothUtils.getDeviceName(context,socket.getRemoteDevice()),socket.getRemoteDevice().getAddress());
                }
                if(connectCallBack!=null){
                    connectCallBack.onReceived(bytes,socket.getRemoteDevice());
                }
                //检查接收到的数据是否是当前任务的响应，是则完成任务
                try {
                    // Completes the queued task only when the packet's first four hex characters
                    // equal the current request's response key. A request sent as BA05… has key
                    // AA05, so a reply starting AA05 completes it, while any other packet leaves
                    // the task pending.
                    String receivedHex = ClassicBluetoothUtils.bytesToHex(bytes);
                    RequestParam currentParam = PriorityQueueManager.getInstance().getCurrentParam(socket.getRemoteDevice().getAddress());
                    if (!TextUtils.isEmpty(receivedHex) && receivedHex.length() >= 4 &&currentParam != null &&
                            !TextUtils.isEmpty(currentParam.getResponseKey()) &&currentParam .getResponseKey().equals(receivedHex.substring(0, 4))) {

                        PriorityQueueManager.getInstance().completeTask(socket.getRemoteDevice().getAddress(),false);
                    }
                } catch (Exception e) {
                    // Any exception during matching is only logged, and LogUtils prints only when
                    // enabled; the task stays pending.
                    LogUtils.debug("ClassicBluetoothManager" + "[method:onCharacteristicChanged]" + e.getMessage());
                }
            }

            @Override
            public void onSendError(byte[] bytes, String error) {
                Log.e(tag, "发送数据出错" + ",长度" + bytes.length + "->" + ClassicBluetoothUtils.bytesToHexWithSpaces(bytes, bytes.length));
                if(connectCallBack!=null){
                    connectCallBack.onSendError(bytes,error,socket.getRemoteDevice());
                }
            }
        });

    }

    public final void removeConnecting(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            if (connectingDevices.containsKey(mac)) {
                connectingDevices.remove(mac);
            }
        }
    }


    /**
     * Writes directly through the device's read/write manager, bypassing PriorityQueueManager.
     * Returns false for an empty MAC, no connection, or null or empty data; otherwise it returns
     * the result of write.
     */
    public boolean sendData(String mac, byte[] data) {
        if (TextUtils.isEmpty(mac)) {
            Log.e(tag, "sendData:string -->mac == empty");
            return false;
        }
        ClassicBtDataRwManager rw = (ClassicBtDataRwManager) rwManagers.get(mac);
        if (rw == null) {
            Log.e(tag, "sendData -->rw == null");
            return false;
        }
        if (data != null && data.length != 0) {
            Log.e(tag, "sendData -->准备写入");
            return rw.write(data);
        } else {
            Log.e(tag, "sendData-->发送数据为空");
            return false;
        }
    }

    /**
     * Does nothing for a null device or a disabled adapter. The name is read only when the connect
     * permission is granted and appears only in logs.
     */
    public void connect(BluetoothDevice bluetoothDevice) {
        String name = "";
        if (bluetoothDevice != null) {
            if (ClassicBluetoothUtils.hasConnectPermission(context)) {
                name = bluetoothDevice.getName();
            }
            if (isAdapterEnabled()) {
                Log.e(tag, "发起连接");
                // An attempt already in progress, or an existing read/write manager, ends the call
                // early, so a repeat call neither restarts an attempt nor reconnects a connected
                // device. Only after both checks is the device marked as connecting.
                if (connectingDevices.containsKey(bluetoothDevice.getAddress())) {
                    Log.e(tag, "startConnectDevice-->正在连接中，不可重复连接" + name + "-->" + bluetoothDevice.getAddress());
                    return;
                } else if (rwManagers.containsKey(bluetoothDevice.getAddress()) && (ClassicBtDataRwManager) rwManagers.get(bluetoothDevice.getAddress()) != null) {
                    Log.e(tag, "startConnectDevice-->设备已连接，无需重复连接");
                    return;
                } else {
                    connectingDevices.put(bluetoothDevice.getAddress(), true);
                }
                // Reuses the per-MAC connect manager so repeated attempts on one device share it;
                // a new one is built with the fixed service UUID string.
                if (connectManagers.containsKey(bluetoothDevice.getAddress())) {
                    connectManager = (ClassicBtConnectManager) connectManagers.get(bluetoothDevice.getAddress());
                } else {
                    connectManager = new ClassicBtConnectManager(context, adapter, bluetoothDevice, "00001101-0000-1000-8000-00805F9B34FB");
                    connectManagers.put(bluetoothDevice.getAddress(), connectManager);
                }
                timeoutRunnable = new ClassicBluetoothManager.MyRunnable(connectCallBack, bluetoothDevice);
                // A later connect overwrites timeoutRunnable, so this call's listeners use this
                // copy to remove their own attempt's timeout.
                final ClassicBluetoothManager.MyRunnable attemptTimeout = timeoutRunnable;
                if (connectManager != null) {
                    String finalName = name;
                    connectManager.setOnBluetoothConnectListener(new ClassicBtConnectManager.OnBluetoothConnectListener() {
                        @Override
                        public void onConnectStart() {
                            Log.e(tag, "startConnectDevice-->开始连接..." + finalName + "-->" + bluetoothDevice.getAddress());
                        }

                        @Override
                        public void onConnectFailure(String command) {
                            Log.e(tag, "startConnectDevice onConnFailure-->" + command);
                            // Removing the timeout first stops onConnectFailed from being reported
                            // again when the 12-second timer fires.
                            handler.removeCallbacks(attemptTimeout);
                            if(connectCallBack!=null){
                                connectCallBack.onConnectFailed(bluetoothDevice);
                            }
                            removeConnecting(bluetoothDevice.getAddress());
                        }

                        @Override
                        public void onConnectSuccess(BluetoothSocket socket) {
                            Log.e(tag, "startConnectDevice-->移除 msg queue 中连接超时任务");
                            handler.removeCallbacks(attemptTimeout);
                            Log.e(tag, "startConnectDevice-->连接成功");
                            // createRwManager runs before removeConnecting, so once the connecting
                            // flag is gone, the read/write entry already blocks a repeat connect.
                            createRwManager(socket);
                            removeConnecting(bluetoothDevice.getAddress());
                            if(connectCallBack!=null){
                                connectCallBack.onConnected(bluetoothDevice);
                            }
                        }
                    });
                    connectManager.connect();
                }
                // Posted after connect() starts. If neither listener callback removes it within
                // 12000 ms, MyRunnable reports failure and clears the connecting flag.
                handler.postDelayed(timeoutRunnable, 12000L);
            }
        }
    }

    /**
     * 发送命令消息进队列
     *
     * @param data
     */
    public void enqueueWrite(byte[] data, String sn) {
        // Queues at priority 2; lower numbers run first, so tasks enqueued with 0 or 1 go ahead of
        // these.
        enqueueWriteTask(data, sn, 2);
    }

    /*发送消息*/
    public void enqueueWriteTask(byte[] data, String sn, int priority) {
        // 必须对传进来的sn进行校验，避免传进来的sn是一个无效值
        BluetoothDevice device = BluetoothAdapter.checkBluetoothAddress(sn) ? getRemoteDevice(sn) : null;
        // The address is checked before getRemoteDevice, which throws on a malformed address.
        // checkBluetoothAddress expects uppercase hex such as 00:11:22:AA:BB:CC, so
        // 00:11:22:aa:bb:cc fails. Any failed check drops the command without queuing or logging
        // it.
        if (adapter != null && BluetoothAdapter.checkBluetoothAddress(sn) && device != null) {
            //通过优先级管理器队列来管理下发的命令，保证命令按顺序下发
            WriteTask task = new WriteTask();
            // Only address, data and tag are set, so type and retryCount are 0. data() also fills
            // hexData and the response key that later completes the task.
            task.setRequest(new RequestParam.Builder()
                    .address(sn)
                    .data(data)
                    .tag(ClassicBluetoothUtils.getDeviceName(context, device))
                    .build());
            task.setPriority(priority);
            PriorityQueueManager.getInstance().enqueue(sn, task, 200L);
            LogUtils.debug("ClassicBluetoothManager" + "入队列命令:" + ClassicBluetoothUtils.bytesToHex(data) + "---sn:" + sn);
        }
    }


    /**
     * Inner class so run can reach tag and removeConnecting. It keeps the callback that was set
     * when the attempt began, so a later setConnectCallBack does not change who hears about this
     * timeout.
     */
    public class MyRunnable implements Runnable {
        public IClassicBluetoothConnectCallBack callBack;
        public BluetoothDevice device;

        public MyRunnable(IClassicBluetoothConnectCallBack callBack, BluetoothDevice device) {
            this.callBack = callBack;
            this.device = device;
        }

        @Override
        public void run() {
            Log.e(tag, "startConnectDevice-->连接超时");
            if (callBack != null) {
                callBack.onConnectFailed(device);
            }
            if (device != null) {
                removeConnecting(device.getAddress());
            }
        }
    }

}
