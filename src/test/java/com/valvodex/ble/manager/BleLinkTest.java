/*
 * Drives the shared Ble singleton through a scan filtered by BleEarphone.MODEL, a GATT connect and
 * two writes. Listener callbacks append to three lists, which the test polls with
 * LocalServer.idleUntil before each next step. Scan, then connect, then write is the order the
 * steps need, since each uses what the step before produced. Teardown detaches both listeners and
 * releases the singleton.
 */
package com.valvodex.ble.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;

import com.valvodex.ble.callback.BleScanDeviceCallBack;
import com.valvodex.ble.listener.BleDataListener;
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.intelligent.LocalServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import devices.ble.BleEarphone;

/** The BLE layer finds an earphone by its advertised model, links to it over GATT and hears its answer to each command, in order. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BleLinkTest {

    /**
     * Copy-on-write lists, so the test can read them while BLE callbacks append from whatever
     * thread they run on.
     */
    private final List<ScanResult> found = new CopyOnWriteArrayList<>();
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void findsLinksAndHearsTheEarphone() throws Exception {
        BleEarphone.start();
        Ble ble = Ble.getInstance();
        ble.init(RuntimeEnvironment.getApplication());
        ble.setScanCallBack(new BleScanDeviceCallBack() {
            @Override
            public void onScanResult(ScanResult result) {
                found.add(result);
            }

            @Override
            public void onScanError(ScanResult scanResult) {
            }
        });
        ble.setBleDataListener(new BleDataListener() {
            @Override
            public void onConnectionStateChanged(BluetoothDevice device, int bleState) {
                states.add(bleState);
            }

            @Override
            public void onMtuChanged(String address, int mtu, int status) {
            }

            @Override
            public void onReadRssi(String address, String name, int rssi) {
            }

            @Override
            public void onCharacteristicChanged(BluetoothDevice device, byte[] receiveData) {
                heard.add(BleUtils.bytesToHex(receiveData));
            }

            @Override
            public void onConnectReady(BluetoothDevice device, int bleState) {
            }
        });
        // The same model string later goes to connect, so the filter and the link agree on the
        // device.
        ble.setScanFilter(BleEarphone.MODEL);
        ble.startScan(false);
        assertTrue("the scan found no earphone", LocalServer.idleUntil(() -> !found.isEmpty()));
        // The first scan result is the earphone used for the rest of the test.
        BluetoothDevice earphone = found.get(0).getDevice();

        ble.connect(earphone, BleEarphone.MODEL);
        // Writing before STATE_CONNECTED has been reported would have no link to go over, so the
        // test waits for it first.
        assertTrue("the earphone never linked", LocalServer.idleUntil(() -> states.contains(BluetoothProfile.STATE_CONNECTED)));
        ble.write(BleUtils.hexToBytes("BA02"), earphone.getAddress());
        ble.write(BleUtils.hexToBytes("BA19"), earphone.getAddress());
        // Waits for exactly two notifications, one per command written above.
        assertTrue("the earphone's answers were not heard: " + heard, LocalServer.idleUntil(() -> heard.size() == 2));
        // The answers are checked by position, so they must arrive in the order the commands were
        // written.
        assertEquals("AA025550", heard.get(0));
        // parseBatteryInfo turns the first answer into the "85-80" text the test expects.
        assertEquals("85-80", BleUtils.parseBatteryInfo(heard.get(0)));
        assertEquals("AA190013081308", heard.get(1));
    }

    /**
     * Ble is a singleton, so without clearing the listeners a later test's events would still land
     * in this test's lists.
     */
    @After
    public void close() {
        Ble.getInstance().setScanCallBack(null);
        Ble.getInstance().setBleDataListener(null);
        Ble.getInstance().release();
    }
}
