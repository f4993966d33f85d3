/*
 * Wraps Android's MidiManager to list, open and exchange SysEx messages with MIDI devices allowed
 * for the host app. initialize runs first: it stores the callback and package name, gets the MIDI
 * service and keeps deviceList refreshed as devices come and go. connectDevice finds the device by
 * name, picks the protocol and opens it asynchronously; afterwards input port 0 carries outgoing
 * SysEx, while bytes from output port 0 pass through MidiEventHelper into accumulateSysEx, which
 * buffers until F7. Most callbacks are posted to the main-thread handler.
 */
package com.valsadex.ubdtsdk.device;

import android.content.Context;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UBDTImp {

    // 回调接口
    public interface UBDTCallback {
        void onDeviceConnected(UBDTDeviceInfo deviceInfo);

        void onDeviceDisconnected();

        void onMessageReceived(byte[] data);

        void onConnectError(String err);

        void onSendMsgError(String err);

        void onInitSDKError(String err);

        void onDeviceInput(UBDTDeviceInfo info);

        void onDeviceOutput(UBDTDeviceInfo info);

        void onMessageSent(boolean success);
    }

    // ======================== 成员变量 ========================

    public UBDTCallback callback;
    public MidiManager midiManager;
    public MidiDevice midiDevice;
    public MidiInputPort inputPort;   // 输入端口：App -> MIDI设备
    public MidiOutputPort outputPort;// 输出端口：MIDI设备 -> App
    /**
     * Posted callbacks run on the main looper, whatever thread produced the event.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String packageName;
    /**
     * Replaced from getAvailableDevices by initialize and on each device add or remove; getList
     * returns whichever list object is current.
     */
    public List<UBDTDeviceInfo> deviceList = new ArrayList<>();
    /**
     * sysExBuffer with bufferPos (count of bytes stored) holds one partly received SysEx message
     * across receiver calls.
     */
    public byte[] sysExBuffer = null;// SysEx 消息缓冲区
    public int bufferPos = 0;
    /**
     * Stays true until connectDevice sets it from DeviceMathUtils.checkProtocol for the chosen
     * device; read back through isOldProtocol.
     */
    public boolean oldProtocol = true;

    // ======================== MIDI SysEx 拼接逻辑 ========================

    private final MidiEventHelper.MidiParseListener midiParseListener = new MidiEventHelper.MidiParseListener() {

        // 处理 SysEx（系统专用）消息
        @Override
        public void onSysExMessage(byte[] data, long timestamp) {
            // Whole SysEx messages and loose data bytes go into the same buffer, so a message
            // split across several receiver calls is joined back together.
            accumulateSysEx(data);
        }

        @Override
        public void onDataByte(byte[] data) {
            accumulateSysEx(data);
        }
    };

    /**
     * 累加 SysEx 消息
     */
    public final void accumulateSysEx(byte[] data) {
        // The buffer starts at 4096 bytes and doubles when full, e.g. the 4097th byte grows it to
        // 8192.
        if (sysExBuffer == null) {
            sysExBuffer = new byte[4096];
        }
        for (byte b : data) {
            if (bufferPos >= sysExBuffer.length) {
                sysExBuffer = Arrays.copyOf(sysExBuffer, sysExBuffer.length * 2);
            }
            sysExBuffer[bufferPos++] = b;
        }
        // 检查是否遇到结束符 F7
        if (bufferPos > 0 && (sysExBuffer[bufferPos - 1] & 0xFF) == 0xF7) {
            // Completion is judged only by the last byte of the appended chunk being F7; an F7
            // inside a chunk does not split it, so everything buffered up to the chunk end goes
            // out as one message.
            byte[] completeMsg = new byte[bufferPos];
            System.arraycopy(sysExBuffer, 0, completeMsg, 0, bufferPos);
            // Dropping the buffer makes the next incoming byte start a fresh 4096-byte one.
            sysExBuffer = null;// 重置缓冲区
            bufferPos = 0;
            dispatchMessage(completeMsg);
        }
    }

    // ======================== 消息分发 ========================

    /**
     * 分发完整消息
     */
    public final void dispatchMessage(byte[] data) {
        // Messages that arrive while no callback is set are discarded; the array is new for each
        // message, so later buffering cannot change what is posted.
        if (callback == null) return;
        handler.post(() -> callback.onMessageReceived(data));
    }

    /**
     * 检查设备的制造商和产品名是否与当前包名匹配
     */
    public boolean checkDeviceLegal(String manufacturer, String product) {
        // The rules come from the package name captured in initialize; before that packageName is
        // null and the default pair list applies.
        List<DeviceMathBean> deviceBeans = DeviceMathUtils.getDeviceMatchForPackage(packageName);
        if (deviceBeans.isEmpty()) return false;
        for (DeviceMathBean deviceBean : deviceBeans) {
            // Pairs whose manufacturer and product are equal match on either field; unequal pairs
            // need both, e.g. ("Anker", "Charging Device") rejects an Anker device with another
            // product name.
            if (deviceBean.getManufacturer().equals(deviceBean.getProduct())) {
                if (deviceBean.getManufacturer().equals(manufacturer) || deviceBean.getProduct().equals(product)) {
                    return true;
                }
            } else {
                if (deviceBean.getManufacturer().equals(manufacturer) && deviceBean.getProduct().equals(product)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 构建完整的 SysEx 消息并发送
     */
    public boolean sendSysExHex(String hexMessage) {
        // The hex string is turned into F0 … F7 before the byte overload runs, so an odd-length or
        // non-hex string throws to this caller instead of being reported through the callback.
        return sendSysExHex(Utils.buildSysexFromHex(hexMessage));
    }

    /**
     * 发送 SysEx 消息
     */
    public boolean sendSysExHex(byte[] data) {
        try {
            // sendSysExBytes catches only IOException, so any other runtime failure lands here and
            // is reported as a format error.
            return sendSysExBytes(data);
        } catch (Exception e) {
            if (callback != null) {
                handler.post(() -> callback.onSendMsgError("消息格式错误: " + e.getMessage()));
            }
            return false;
        }
    }

    public void connectDevice(UBDTDeviceInfo deviceInfo){
        MidiDeviceInfo targetTBean = null;
        if (midiManager != null) {
            // 通过 Android 系统 API 获取所有已连接的 MIDI 设备
            MidiDeviceInfo[] devices = midiManager.getDevices();
            for (MidiDeviceInfo device : devices) {
                // Only devices with an input port qualify, since sending needs one; the first
                // whose manufacturer and product both equal the requested ones is used.
                if (device.getInputPortCount() <= 0) continue;
                if (deviceInfo.getManufacturer().equals(Utils.getDeviceManufacturer(device)) && deviceInfo.getProduct().equals(Utils.getDeviceProduct(device))) {
                    targetTBean = device;
                    break;
                }
            }
            if (targetTBean != null) {
                // 根据包名判断使用哪种协议
                this.oldProtocol = DeviceMathUtils.checkProtocol(this.packageName, deviceInfo.getManufacturer(), deviceInfo.getProduct());
                openMidiDevice(targetTBean);
            } else if (callback != null) {
                // This error and the one below are delivered directly on the calling thread, not
                // posted to the handler.
                callback.onConnectError("未找到设备");
            }
        } else {
            if (callback != null) {
                callback.onConnectError("无法获取 UBDT 服务");
            }
        }
    }

    /**
     * 发送 SysEx 消息，消息须以 F0 开头、F7 结尾
     */
    public final boolean sendSysExBytes(byte[] data) {
        if (inputPort == null) {
            if (callback != null) {
                handler.post(() -> callback.onSendMsgError("输入端口未就绪"));
            }
            return false;
        }
        // At least two bytes, starting with F0 and ending with F7; null or shorter data fails the
        // check and is reported rather than sent.
        boolean isBeginFO = data != null && data.length >= 2 && (data[0] & 0xFF) == 0xF0;
        boolean isEndF7 = data != null && data.length >= 2 && (data[data.length - 1] & 0xFF) == 0xF7;
        boolean isLegal = isBeginFO && isEndF7;
        if (isLegal) {
            try {
                // Android MIDI timestamps use the System.nanoTime clock, so the current value
                // schedules the message for immediate delivery.
                long timestamp = System.nanoTime();
                inputPort.send(data, 0, data.length, timestamp);
                if (callback != null) {
                    // Success here only means the port accepted the bytes without an IOException.
                    handler.post(() -> {
                        callback.onMessageSent(true);
                    });
                }
                return true;
            } catch (IOException e) {
                if (callback != null) {
                    handler.post(() -> {
                        callback.onMessageSent(false);
                        callback.onSendMsgError("发送失败: " + e.getMessage());
                    });
                }
                return false;
            }
        } else {
            if (callback != null) {
                handler.post(() -> {
                    callback.onSendMsgError("无效的 SysEx 消息格式");
                });
            }
            return false;
        }
    }

    /**
     * 断开当前设备连接
     */
    public void disconnect(boolean isNeedCallback) {
        // Ports close before the device, and each field is nulled after closing so a repeated call
        // skips it; openMidiDevice passes false so switching devices reports no disconnection.
        try {
            if (inputPort != null) {
                inputPort.close();
                inputPort = null;
            }
            if (outputPort != null) {
                outputPort.close();
                outputPort = null;
            }
            if (midiDevice != null) {
                midiDevice.close();
                midiDevice = null;
            }
            if (isNeedCallback) {
                if (callback != null) {
                    handler.post(() -> callback.onDeviceDisconnected());
                }
            }
        } catch (Exception e) {
            // 忽略关闭时的异常
        }
    }

    /**
     * 获取可用设备列表
     */
    public List<UBDTDeviceInfo> getAvailableDevices() {
        List<UBDTDeviceInfo> deviceList = new ArrayList<>();
        if (midiManager != null) {
            MidiDeviceInfo[] devices = midiManager.getDevices();
            for (MidiDeviceInfo device : devices) {
                // 只返回有输入端口的设备（用于发送指令）
                UBDTDeviceInfo bean = Utils.converBean(device);
                if (device.getInputPortCount() > 0) {
                    if (checkDeviceLegal(bean.getManufacturer(), bean.getProduct())) {
                        deviceList.add(bean);
                    }
                }
            }
        }
        return deviceList;
    }

    public List<UBDTDeviceInfo> getList() {
        return deviceList;
    }

    /**
     * 初始化 MIDI 设备管理器 注册设备连接/断开监听回调
     */
    public void initialize(Context context, UBDTCallback callback) {
        // Once the MIDI service has been found, later calls return at once and keep the first
        // callback and package; if the service was missing, a later call tries again.
        if (midiManager != null) return;
        this.callback = callback;
        this.packageName = context.getPackageName();
        this.midiManager = (MidiManager) context.getSystemService(Context.MIDI_SERVICE);
        if (midiManager != null) {
            // The device callback runs on the main looper and rebuilds deviceList as a fresh list
            // on every add or remove.
            midiManager.registerDeviceCallback(new MidiManager.DeviceCallback() {
                @Override
                public void onDeviceAdded(MidiDeviceInfo deviceInfo) {
                    deviceList = getAvailableDevices();
                }

                @Override
                public void onDeviceRemoved(MidiDeviceInfo deviceInfo) {
                    deviceList = getAvailableDevices();
                }
            }, new Handler(Looper.getMainLooper()));
            deviceList = getAvailableDevices();
        } else {
            if (this.callback != null) {
                handler.post(() -> this.callback.onInitSDKError("无法获取 UBDT 服务"));
            }

        }
    }

    /**
     * 是否已连接设备
     */
    public boolean isConnected() {
        // True if either port is open, so a device with only an output port still counts as
        // connected.
        return inputPort != null || outputPort != null;
    }

    /**
     * 获取当前使用的协议类型
     */
    public boolean isOldProtocol() {
        return oldProtocol;
    }

    public final void openMidiDevice(MidiDeviceInfo deviceInfo) {
        // Closes any current connection first, without a disconnect callback, so the fields end up
        // holding only the new device.
        disconnect(false);
        // openDevice completes asynchronously; the listener runs on the main-thread handler and
        // receives null when the device could not be opened.
        midiManager.openDevice(deviceInfo, device -> {
            onMidiDeviceOpened(deviceInfo, device);
        }, handler);
    }

    public final void onMidiDeviceOpened(MidiDeviceInfo deviceInfo, MidiDevice device) {
        if (device == null) {
            if (callback != null) {
                handler.post(() -> callback.onConnectError("无法打开设备"));
            }
            return;
        }
        midiDevice = device;
        if (deviceInfo.getInputPortCount() > 0) {
            // Port index 0 is used in both directions; inputPort stays null for a device without
            // input ports, and sendSysExBytes then refuses to send.
            inputPort = midiDevice.openInputPort(0);
        }
        if (deviceInfo.getOutputPortCount() > 0) {
            outputPort = midiDevice.openOutputPort(0);
            if (outputPort != null) {
                outputPort.connect(new MidiReceiver() {
                    @Override
                    public void onSend(byte[] msg, int offset, int count, long timestamp) {
                        // The receiver's buffer may be reused after onSend returns, so the slice
                        // is copied before parsing.
                        byte[] data = new byte[count];
                        System.arraycopy(msg, offset, data, 0, count);
                        // 解析 MIDI 消息
                        MidiEventHelper.parseMidiData(data, data.length, midiParseListener);
                    }
                });
            }
        }
        if (callback != null) {
            // The reported device is rebuilt from the MidiDeviceInfo through converBean.
            handler.post(() -> callback.onDeviceConnected(Utils.converBean(deviceInfo)));
        }
    }
}
