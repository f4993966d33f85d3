/*
 * Checks that a connected-state broadcast for a named A2DP device is posted on the default
 * EventBus as a ClassicBluetoothStateBean. The test subscribes itself, sends the broadcast through
 * the application, and runs the paused main looper so receivers get it. It then compares what its
 * subscriber heard.
 */
package com.base.module_common.appwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.valvodex.model.control.ClassicBluetoothStateBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The system's headset broadcast reaches the widget provider, which tells the home that the earphone connected. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WidgetBluetoothReceiverTest {

    /**
     * Holds the last bean the subscriber received; it stays null if nothing is posted, which fails
     * the final assertion.
     */
    private ClassicBluetoothStateBean heard;

    @Subscribe
    public void onState(ClassicBluetoothStateBean bean) {
        heard = bean;
    }

    @Test
    public void headsetConnectionReachesTheHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so that reading the remote device's name is allowed on platform levels that
        // guard it with this permission.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Buds");
        EventBus.getDefault().register(this);
        try {
            app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            // In paused looper mode the broadcast is only queued; without idling the main looper
            // no receiver runs and heard stays null.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The default bus is process-wide, so unregistering in finally keeps later tests from
            // delivering posts here, even when sending throws.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(new ClassicBluetoothStateBean("Buds", "00:11:22:33:44:55", true), heard);
    }
}
