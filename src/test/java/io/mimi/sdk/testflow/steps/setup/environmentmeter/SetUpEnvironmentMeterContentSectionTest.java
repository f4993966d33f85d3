/*
 * Builds the noise meter step's content section over a plain container in a real activity, binds
 * its views, and checks that the meter and permission groups swap visibility on each show call.
 */
package io.mimi.sdk.testflow.steps.setup.environmentmeter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import io.mimi.sdk.testflow.R;
import io.mimi.sdk.ux.flow.view.StepFragmentKt;
import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Hearing test setup: the noise meter step's content, as the step fragment builds it. */
@RunWith(RobolectricTestRunner.class)
public class SetUpEnvironmentMeterContentSectionTest {

    /** With the microphone allowed the meter shows and the permission prompt hides; without it, the reverse. */
    @Test
    public void meterShowsWithPermissionAndPromptWithout() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // makeSection receives a container holding one ViewStub, and the views looked up below are
        // then found inside that container.
        container.addView(new ViewStub(activity));
        SetUpEnvironmentMeterContentSection section = (SetUpEnvironmentMeterContentSection) StepFragmentKt.makeSection(
                JvmClassMappingKt.getKotlinClass(SetUpEnvironmentMeterContentSection.class), container);
        section.bindViews();
        // Looked up only after bindViews, once the section's views are in place.
        View meter = container.findViewById(R.id.groupNoiseMeter);
        View prompt = container.findViewById(R.id.groupMicPermission);

        section.showNoiseMeter();
        assertEquals(View.VISIBLE, meter.getVisibility());
        assertEquals(View.GONE, prompt.getVisibility());

        // Calling showMicPermission after showNoiseMeter checks that each call also hides the
        // other group, not just shows its own.
        section.showMicPermission();
        assertEquals(View.GONE, meter.getVisibility());
        assertEquals(View.VISIBLE, prompt.getVisibility());
    }
}
