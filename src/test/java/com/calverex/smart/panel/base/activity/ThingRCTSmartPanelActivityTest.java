/*
 * Opens an RN panel the way the panel caller does, builds the panel activity from the intent that
 * was started, and lets 1.5 seconds of looper time pass. When the panel's texts cannot be fetched,
 * the container is expected to show its error title ending in the code 10001. The UiInfo's type
 * and ui values are written straight into its declared fields through reflection.
 */
package com.calverex.smart.panel.base.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calverex.smart.panelcaller.check.RCTIntentDataCheck;
import com.calverex.smart.sdk.bean.UiInfo;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The RN panel screen, opened as the panel caller opens it, runs its container up to the panel's texts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ThingRCTSmartPanelActivityTest {

    @Test
    public void thePanelShowsTheContainersErrorWhenItsTextsCannotBeFetched() throws Exception {
        UiInfo ui = new UiInfo();
        set(ui, "type", "RN");
        set(ui, "ui", "000001abcd_1.0");
        // The application is the context given, so the caller's intent is recorded on the
        // application's shadow.
        RCTIntentDataCheck.openPanel(RuntimeEnvironment.getApplication(), "dev1", 0L, "pid1", "1.0", 0L, ui, null, null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the panel caller opened nothing", opened);

        Activity panel = Robolectric.buildActivity(ThingRCTSmartPanelActivity.class, opened).setup().get();
        // idleFor moves the paused looper's clock forward, so tasks delayed by up to 1500 ms run
        // before the error view is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        TextView error = panel.findViewById(com.calverex.smart.panel.react_native.R.id.panel_exception_title);
        assertNotNull("the container shows no error view", error);
        assertTrue(error.getText().toString(), error.getText().toString().endsWith("(10001)"));
    }

    /**
     * Writes a declared field by name with access checks turned off. getDeclaredField finds only
     * fields of the exact runtime class, not inherited ones.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
