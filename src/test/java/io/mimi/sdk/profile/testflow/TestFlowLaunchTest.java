package io.mimi.sdk.profile.testflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import io.mimi.sdk.testflow.activity.TestFlowActivity;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/** The hearing test flow, as the hearing profile's launcher starts it and takes its result. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TestFlowLaunchTest {

    /** The launcher starts the test flow screen, and the results that screen finishes with reach the profile. */
    @Test
    public void launcherStartsTheTestFlowAndTakesItsResults() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String[] result = {null};
        new TestFlowContractRegister(host, host.getActivityResultRegistry()).launchTestFlow(r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("the launcher started nothing", started);
        assertEquals(TestFlowActivity.class.getName(), started.intent.getComponent().getClassName());

        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("hearing_test_results", "{\"hteVersion\":\"1\"}"));
        assertEquals("{\"hteVersion\":\"1\"}", result[0]);
    }
}
