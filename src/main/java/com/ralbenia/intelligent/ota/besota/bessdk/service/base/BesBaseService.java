/*
 * Drives one device link: connect picks a connector by protocol, the connector reports back
 * through onDeviceStateChanged and onMessageReceived, and results reach the caller only through
 * the BesServiceListener given at construction. When totaConnect is set, a link counts as usable
 * only after a handshake and an authentication exchange built and parsed by TOTAConnectCMD, so
 * onConnectionChanged(true) is held back until code 770 arrives. The connected, totaAuthed and
 * listener fields are the state those callbacks share. A timeout is a 1028 message on
 * timeoutHandler that any accepted incoming message cancels, and notifyError and notifyStatus also
 * drop the link.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.service.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbenia.intelligent.ota.besota.bessdk.connect.BTService;
import com.ralbenia.intelligent.ota.besota.bessdk.connect.BleConnector;
import com.ralbenia.intelligent.ota.besota.bessdk.connect.SppConnector;
import com.ralbenia.intelligent.ota.besota.bessdk.utils.ArrayUtil;
import com.ralbenia.intelligent.ota.besota.bessdk.utils.SPHelper;
import com.ralbenia.intelligent.ota.besota.sdk.connect.DeviceConnector;
import com.ralbenia.intelligent.ota.besota.sdk.device.HmDevice;
import com.ralbenia.intelligent.ota.besota.sdk.message.BaseMessage;
import com.ralbenia.intelligent.ota.besota.sdk.utils.DeviceProtocol;
import com.orhanobut.logger.Logger;

public class BesBaseService implements DeviceConnector.ConnectionListener, BesBaseConnectListener {
    public final String logTag = getClass().getSimpleName();

    public BesServiceListener listener;
    public DeviceProtocol protocol;
    public HmDevice device;
    public DeviceConnector connector;
    public Context context;

    /**
     * Copied from the config; decides whether a new link must pass the handshake and
     * authentication exchange before it is reported as connected.
     */
    public boolean totaConnect = false;
    /**
     * Set only by an authentication result of 770, and cleared on 771 or a 444 disconnect; while
     * true, incoming content in onMessageReceived and outgoing packets in sendDataWithoutResponse
     * pass through TOTAConnectCMD.
     */
    public boolean totaAuthed = false;
    public boolean connected = false;

    /**
     * The listener is stored only when context, protocol and device are all non-null; otherwise it
     * stays null and every notify method does nothing, so errors caused by a bad config are never
     * reported.
     */
    public BesBaseService(BesServiceConfig config, BesServiceListener listener, Context context) {
        this.context = context;
        this.protocol = config.getDeviceProtocol();
        this.device = config.getDevice();
        this.totaConnect = config.isTotaConnect();
        if (this.context == null || this.protocol == null || this.device == null) {
            return;
        }
        this.listener = listener;
    }

    /**
     * BLE needs a BLE address, while SPP and GATT over BR/EDR need the classic MAC; a missing
     * address or any other protocol ends in error 1029, which also calls disconnectDevice. GATT
     * over BR/EDR reuses the BLE connector.
     */
    public void connect() {
        if (this.protocol == DeviceProtocol.PROTOCOL_BLE) {
            if (this.device.getBleAddress() == null) {
                notifyError(1029);
                return;
            } else {
                this.connector = BleConnector.getInstance(this.context, this);
                this.connector.connect(this.device, this);
                return;
            }
        }

        if (this.protocol == DeviceProtocol.PROTOCOL_SPP) {
            if (this.device.getDeviceMAC() == null) {
                notifyError(1029);
                return;
            } else {
                this.connector = SppConnector.getInstance(this.context);
                this.connector.connect(this.device, this);
                return;
            }
        } else if (this.protocol == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
            if (this.device.getDeviceMAC() == null) {
                notifyError(1029);
                return;
            } else {
                this.connector = BleConnector.getInstance(this.context, this);
                this.connector.connect(this.device, this);
                return;
            }
        }
        // 不支持的协议
        notifyError(1029);
    }

    @Override
    public void onConnectState(int which) {

    }

    /**
     * Any state other than 666 clears connected, but only 444 resets authentication and reports a
     * disconnect to the listener.
     */
    @Override
    public void onDeviceStateChanged(HmDevice device, int what, DeviceProtocol protocol) {

        // 666: 已连接
        if (what == 666) {
            this.connected = true;
        } else {
            this.connected = false;
        }

        // With totaConnect, a fresh link first sends the handshake request and leaves the rest to
        // onMessageReceived; without it the link is reported to the listener at once.
        if (totaConnect && !totaAuthed && what == 666) {
            sendData(TOTAConnectCMD.buildHandshakeRequest());
        } else if (!totaConnect && what == 666) {
            notifyConnectionChanged(true);
        }

        // 444: 已断开
        if (what == 444) {
            totaAuthed = false;
            notifyConnectionChanged(false);
        }
    }

    @Override
    public void onMessageReceived(BaseMessage message) {

        // Reads the first two bytes, so content must hold at least two; a packet that starts with
        // two zero bytes is dropped here, before the timeout message is cancelled.
        byte[] data = (byte[]) message.getMsgContent();
        if (data[0] == (byte) 0x00 && data[1] == (byte) 0x00) {
            return;
        }
        if (totaConnect && !totaAuthed) {
            // 769 means parseResponse stored the peer data and derived the keys, so the auth
            // packet can now be built from sessionKey; 770 and 771 are the two outcomes of the
            // auth reply; 0, for unknown or malformed input, changes nothing.
            int res = TOTAConnectCMD.parseResponse((byte[]) message.getMsgContent());
            switch (res) {
                // 握手响应
                case 769:
                    sendData(TOTAConnectCMD.buildAuthPacket());
                    break;
                // 认证成功
                case 770:
                    totaAuthed = true;
                    notifyConnectionChanged(true);
                    break;
                // 认证失败
                case 771:
                    totaAuthed = false;
                    notifyConnectionChanged(false);
                    break;
            }
        } else if (totaAuthed) {
            // The content is replaced on the message object itself, so later readers of the same
            // message see the transformed bytes.
            message.setMsgContent(TOTAConnectCMD.encryptData((byte[]) message.getMsgContent()));
        }

        // Any accepted message cancels a pending 1028 timeout, so the timeout fires only if
        // nothing arrives within the scheduled delay.
        timeoutHandler.removeMessages(1028);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the service, and that thread must have one.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 超时
                case 1028:
                    saveLog(logTag, "handleMessage: ------MSG_TIME_OUT");
                    notifyError(1028);
                    break;
            }
        }
    };


    /**
     * The delay is in milliseconds, unlike scheduleDelayedMessage, which takes seconds.
     */
    public void scheduleMessage(Handler handler, long delay, int requestFeature) {
        Message msg = handler.obtainMessage(requestFeature);
        handler.sendMessageDelayed(msg, delay);
    }

    public void removeMessage(Handler handler, int requestFeature) {
        handler.removeMessages(requestFeature);
    }

    /**
     * Reports the error and then tears down the link; with no listener it returns before
     * disconnecting.
     */
    public void notifyError(int errorCode) {

        if (listener != null) {
            listener.onError(errorCode);
        } else {
            return;
        }

        disconnectDevice();
    }

    public void notifyFailure(int feature, String message) {

        if (listener != null) {
            listener.onFailure(feature, message);
        } else {
            return;
        }
    }

    /**
     * Like notifyError, a status report also disconnects the device.
     */
    public void notifyStatus(int status) {

        if (listener != null) {
            listener.onStatus(status);
        } else {
            return;
        }

        disconnectDevice();
    }

    public void notifyConnectionChanged(boolean connected) {
        if (listener != null) {
            listener.onConnectionChanged(connected);
        } else {
            return;
        }
    }

    /**
     * Does nothing if connect never created a connector.
     */
    public void disconnectDevice() {
        if (this.connector != null) {
            this.connector.disconnect(this.device);
        }
    }

    /**
     * Sends the packet exactly as given, with no TOTA transform even after authentication.
     */
    public boolean sendData(byte[] pkt) {
        Logger.d(logTag + "-->sendData: --------" + ArrayUtil.bytesToHexList(pkt));
        Logger.d(logTag + "-->sendData: -----" + pkt.length);
        //发送不需要加密
        return BTService.sendPacket(context, protocol, pkt);
    }

    /**
     * Once authenticated, the packet goes through TOTAConnectCMD.decryptData before
     * BTService.sendPacketWithResponse; before that it is sent unchanged.
     */
    public boolean sendDataWithoutResponse(byte[] pkt) {
        Logger.d(logTag + "-->sendDataWithoutResponse: ----" + ArrayUtil.bytesToHexList(pkt));
        Logger.d(logTag + "-->sendDataWithoutResponse: ----" + ArrayUtil.bytesToHexList(pkt));
        Logger.d(logTag + "-->sendDataWithoutResponse: -----" + pkt.length);

        if (totaAuthed) {
            pkt = TOTAConnectCMD.decryptData(pkt);
        }

        return BTService.sendPacketWithResponse(context, protocol, pkt);
    }

    /**
     * Returns early when there is no context, before it reads the two log preferences.
     */
    public void saveLog(String tag, String msg) {
        Logger.d(tag + "----msg");
        if (context == null)
            return;
        String uniqueCode = (String) SPHelper.get(context, "BES_SAVE_LOG_NAME", "");
        boolean flag = (boolean) SPHelper.get(context, "BES_SAVE_LOG", true);
    }

    /**
     * Multiplies by 1000, so a delaySeconds of 5 posts the message after 5000 ms.
     */
    public void scheduleDelayedMessage(Handler handler, int requestFeature, long delaySeconds) {
        Message msg = handler.obtainMessage(requestFeature);
        handler.sendMessageDelayed(msg, delaySeconds * 1000);
    }
}
