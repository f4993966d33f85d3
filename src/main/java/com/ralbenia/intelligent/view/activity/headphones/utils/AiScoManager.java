/*
 * Sets up a Bluetooth headset voice link, routes audio over SCO and delegates PCM capture to an
 * AiAudioHandler. connect stores the callback, registers a receiver for SCO audio state, switches
 * to communication mode, requests the headset profile proxy and starts SCO. The proxy arrives
 * later in profileListener, which picks a connected headset and starts voice recognition. SCO
 * state changes reach the shared IScoDataInterface, and a disconnect broadcast unregisters the
 * receiver. Capture is started separately through the two capture methods, and disconnect undoes
 * routing, recognition, the proxy and capture.
 */
package com.ralbenia.intelligent.view.activity.headphones.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.base.baseus.base.application.BaseApplication;
import com.orhanobut.logger.Logger;

import java.util.List;

public class AiScoManager {

    public static AiScoManager instance;

    /**
     * Created on the first call and reused on every later call.
     */
    public static AiScoManager getInstance() {
        if (instance == null) {
            instance = new AiScoManager();
        }
        return instance;
    }


    public final BluetoothProfile.ServiceListener profileListener =
            new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile == BluetoothProfile.HEADSET) {
                        Logger.d(tag + " profile=" + profile);

                        headset = (BluetoothHeadset) proxy;

                        // On Android 12 and later, without BLUETOOTH_CONNECT the proxy is kept, but
                        // no device is chosen and voice recognition is not started.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                                || ContextCompat.checkSelfPermission(context,
                                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            // Only the first connected device is taken; with none connected,
                            // device keeps its earlier value, which is null before any connection.
                            List<BluetoothDevice> connectedDevices = headset.getConnectedDevices();
                            for (BluetoothDevice dev : connectedDevices) {
                                Logger.d(tag + " connected device " + dev.getName());
                                device = dev;
                                break;
                            }
                            // Trigger voice recognition on the headset
                            headset.startVoiceRecognition(device);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (profile == BluetoothProfile.HEADSET) {
                        // device is left as is, but disconnect skips stopVoiceRecognition once
                        // headset is null.
                        headset = null;
                    }
                }
            };

    public final BroadcastReceiver scoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                // -1 is the fallback when the extra is missing; it and intermediate states such as
                // connecting match neither branch.
                int scoState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);

                if (scoState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    Logger.d(tag + " sco audio connected");
                    if (dataInterface != null) {
                        dataInterface.receiveScoConnectState(scoState, true);
                    }

                } else if (scoState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    Logger.d(tag + " sco audio disconnected");
                    if (dataInterface != null) {
                        dataInterface.receiveScoConnectState(scoState, false);
                    }
                    // The receiver unregisters itself on the first disconnect, so a later SCO
                    // cycle needs registerScoReceiver again, which connect does.
                    onScoDisconnected();
                }
            }
        }
    };

    public final void registerScoReceiver() {
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            context.registerReceiver(scoReceiver, filter);
            // The flag keeps unregisterScoReceiver from unregistering twice, which would throw
            // IllegalArgumentException.
            scoReceiverRegistered = true;
        }
    }

    public final void unregisterScoReceiver() {
        if (context != null && scoReceiverRegistered) {
            context.unregisterReceiver(scoReceiver);
            scoReceiverRegistered = false;
        }
    }

    public final void startSco() {
        // Route audio through Bluetooth SCO
        if (audioManager == null || !audioManager.isBluetoothScoAvailableOffCall()) {
            Logger.d(tag + " sco audio not available");
            return;
        }

        audioManager.setBluetoothScoOn(true); // start SCO path
        audioManager.startBluetoothSco();

    }

    private void onScoDisconnected() {
        unregisterScoReceiver();
    }

    public AudioManager audioManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothHeadset headset;
    public BluetoothDevice device;
    public AiAudioHandler audioHandler;
    public Context context;
    public IScoDataInterface dataInterface;
    private boolean scoReceiverRegistered;
    public final String tag = AiScoManager.class.getSimpleName();

    /**
     * 蓝牙通话模式，收到的是PCM16
     */
    public void startVoiceCapture(IScoDataInterface dataInterface) {
        // 16 kHz with the built-in microphone preferred, since true is passed as requestWideband.
        if (audioHandler == null) {
            audioHandler = new AiAudioHandler();
        }
        audioHandler.setSampleRate(16000);
        audioHandler.startScoCapture(BaseApplication.getCompanionContext(), dataInterface, true);
    }


    /**
     * 蓝牙通话模式，收到的是PCM16
     */
    public void startVoiceCaptureWithMode(boolean mode, IScoDataInterface dataInterface) {
        if (audioHandler == null) {
            audioHandler = new AiAudioHandler();
        }
        // Above API 29 the rate is left as is: 24000 for a fresh handler, or the last value set.
        // Example: API 29 with mode false gives 16000 and prefers the SCO input.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (!mode) {
                audioHandler.setSampleRate(16000);
            } else {
                audioHandler.setSampleRate(24000);
            }
        }
        //android 10 以下，设置采样率
        audioHandler.startScoCapture(BaseApplication.getCompanionContext(),
                dataInterface, mode);
    }


    public void connect(IScoDataInterface dataInterface) {
        context = BaseApplication.getCompanionContext();
        this.dataInterface = dataInterface;
        // Registered before startSco so it is in place when SCO state broadcasts arrive.
        registerScoReceiver();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        audioHandler = new AiAudioHandler();
        // The proxy is delivered later through profileListener, so headset and device may still be
        // null right after connect returns.
        bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.HEADSET);
        startSco();
    }


    public void disconnect() {
        // SCO is stopped only while it is still on. Otherwise no disconnected broadcast will
        // arrive, so the receiver is released here.
        if (audioManager != null && audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        } else {
            unregisterScoReceiver();
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false); // 恢复默认扬声器配置
            audioManager.setWiredHeadsetOn(false);
            // 强制音乐路由回到 A2DP 或扬声器
            audioManager.setBluetoothA2dpOn(true);
        }
        if (headset != null && device != null) {
            headset.stopVoiceRecognition(device);
        }
        if (bluetoothAdapter != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
        }
        if (audioHandler != null) {
            audioHandler.release();
        }
    }

    /**
     * Stops only capture; SCO routing, audio mode and the receiver stay as connect left them.
     */
    public void stopCapture() {
        if (audioHandler != null) {
            audioHandler.release();
        }
    }


}
