/*
 * Starts a recorder over HTTP and changes its language with command 3008 par=2, then opens
 * SettingSecondActivity by route at section 4. The test taps restore and its confirm button, then
 * polls the recorder's state query 3014 until command 3008 reports status 1 again.
 */
package com.valvodex.carrecordsdk.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valvodex.carrecordsdk.R;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;

import devices.recorder.CarRecorder;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The car recorder's system settings, on the screen its settings list opens by its route, over HTTP to the recorder stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingSecondActivityTest {

    /** Confirming the restore puts a changed setting of the recorder (its language) back to the factory value. */
    @Test
    public void restoreResetsTheRecorder() throws Exception {
        String host = CarRecorder.start();
        // The language is changed before the screen opens, so the restore has something to undo.
        command(host, "3008&par=2");
        Application app = RuntimeEnvironment.getApplication();
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/sdk/carRecord/SettingSecondActivity").withInt("setting_second_section", 4);
        LogisticsCenter.completion(card);
        SettingSecondActivity screen = Robolectric.buildActivity(SettingSecondActivity.class,
                new Intent(app, card.getDestination()).putExtras(card.getExtras())).setup().get();

        screen.findViewById(R.id.rl_restore).performClick();
        // The confirm button is found among the open windows, since the restore asks in a pop-up.
        LocalServer.inWindows(R.id.confirm_button).performClick();
        assertTrue("the recorder kept the changed language", LocalServer.idleUntil(() -> command(host, "3014").contains("<Cmd>3008</Cmd>\n<Status>1</Status>")));
    }

    /**
     * Sends one GET for the command and returns the whole body as UTF-8; checked exceptions are
     * wrapped so the helper works inside the idleUntil lambda.
     */
    private static String command(String host, String cmd) {
        try (InputStream in = new URL("http://" + host + "/?custom=1&cmd=" + cmd).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stopRecorder() {
        // Stops the recorder started at the top of the test.
        CarRecorder.stop();
    }
}
