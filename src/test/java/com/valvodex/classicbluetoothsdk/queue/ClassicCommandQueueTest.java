/*
 * Checks how ClassBt turns raw bytes and a MAC address into a queued command, and how
 * PriorityQueueManager's per-address queue releases its commands. Both tests poll the manager's
 * current command instead of reading it once, because a command need not be current as soon as
 * enqueue or sendCommand returns. Each test uses its own address, so their queues never mix. A
 * command stays current until completeTask is called for its queue, and only then does the next
 * one become current.
 */
package com.valvodex.classicbluetoothsdk.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.valvodex.classicbluetoothsdk.bean.RequestParam;
import com.valvodex.classicbluetoothsdk.bean.WriteTask;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Classic-Bluetooth commands: how a command is keyed for its reply, and the order the per-device queue sends them in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClassicCommandQueueTest {

    /**
     * Polls up to 300 times at 10 ms, about 3 seconds. It returns the last command seen even if
     * the tag never matched, or null, so a timeout shows up as a failed assertion or a
     * NullPointerException in the caller.
     */
    private static RequestParam waitForCurrent(String queueId, String tag) throws InterruptedException {
        RequestParam current = null;
        for (int i = 0; i < 300; i++) {
            current = PriorityQueueManager.getInstance().getCurrentParam(queueId);
            // A missing tag counts as "", so waiting for "" also accepts an untagged command.
            if (current != null && tag.equals(current.getTag() == null ? "" : current.getTag())) {
                break;
            }
            Thread.sleep(10);
        }
        return current;
    }

    /** A command sent to a valid address is queued for that device and expects the reply "AA" + its second byte; an invalid address is dropped. */
    @Test
    public void commandIsQueuedWithItsReplyKey() throws Exception {
        // Grants the permission and enables the adapter through Robolectric's shadows before
        // ClassBt is initialised.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ClassBt.getInstance().init(app);

        String mac = "0A:1B:2C:3D:4E:01";
        // Example: the bytes BA 04 01 should become the hex "BA0401", and the expected reply "AA"
        // followed by the second byte, "AA04".
        ClassBt.getInstance().sendCommand(new byte[]{(byte) 0xBA, 0x04, 0x01}, mac);
        RequestParam current = null;
        // The loop stops at the first non-null command, or after about 3 seconds.
        for (int i = 0; i < 300 && current == null; i++) {
            current = PriorityQueueManager.getInstance().getCurrentParam(mac);
            Thread.sleep(10);
        }
        // Upper-casing lets the check pass whatever hex case the queue stores.
        assertEquals("BA0401", current.hexData.toUpperCase());
        assertEquals("AA04", current.getResponseKey().toUpperCase());
        assertEquals(mac, current.address);

        ClassBt.getInstance().sendCommand(new byte[]{(byte) 0xBA, 0x05}, "not-a-mac");
        // No queue exists at all for the bad address, not even an empty one.
        assertNull(PriorityQueueManager.getInstance().getQueue("not-a-mac"));
    }

    /**
     * The priority is used twice: as the payload's second byte and as the task's priority. The
     * type field is set on the builder directly before build.
     */
    private static WriteTask task(String tag, int priority, int type) {
        RequestParam.Builder builder = new RequestParam.Builder().tag(tag).data(new byte[]{(byte) 0xBA, (byte) priority});
        builder.type = type;
        WriteTask task = new WriteTask();
        task.setRequest(builder.build());
        task.setPriority(priority);
        return task;
    }

    /** While one command is in flight nothing else is sent; once it completes, the most urgent waiting command goes next, then the rest. */
    @Test
    public void queueSendsOneAtATimeByPriority() throws Exception {
        String queueId = "0A:1B:2C:3D:4E:02";
        PriorityQueueManager manager = PriorityQueueManager.getInstance();
        // With the queue empty, "mtu" becomes current without any completeTask.
        manager.enqueue(queueId, task("mtu", 0, 1), 10_000L);
        assertEquals("mtu", waitForCurrent(queueId, "mtu").getTag());

        manager.enqueue(queueId, task("low", 5, 1), 10_000L);
        manager.enqueue(queueId, task("high", 1, 1), 10_000L);
        // Gives the queue time to start another command, if it would wrongly do so while "mtu" is
        // in flight.
        Thread.sleep(50);
        assertEquals("mtu", manager.getCurrentParam(queueId).getTag());

        // Although "high" was enqueued after "low", its priority 1 beats 5: the smaller number
        // goes first.
        manager.completeTask(queueId, true);
        assertEquals("high", waitForCurrent(queueId, "high").getTag());
        manager.completeTask(queueId, true);
        assertEquals("low", waitForCurrent(queueId, "low").getTag());
        // Completing the last command leaves this address's queue with nothing current.
        manager.completeTask(queueId, true);
    }
}
