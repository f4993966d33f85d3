/*
 * Builds the submission step's content section the way the step fragment does, sets a success
 * state, and checks which Lottie animation the status image was given.
 */
package io.mimi.sdk.testflow.steps.testcompleted;

import static org.junit.Assert.assertEquals;

import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import io.mimi.sdk.testflow.R;
import io.mimi.sdk.ux.flow.view.StepFragmentKt;
import io.mimi.sdk.ux.util.ActivityIndicator;
import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Hearing test: the submission screen's content, as the step fragment builds it. */
@RunWith(RobolectricTestRunner.class)
public class CompletedContentSectionTest {

    /** A successful submission plays the check animation, not the no-connection one. */
    @Test
    public void successPlaysTheCheckAnimation() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // makeSection receives a container holding one ViewStub, and the status image is found
        // inside that container afterwards.
        container.addView(new ViewStub(activity));
        CompletedContentSection section = (CompletedContentSection) StepFragmentKt.makeSection(
                JvmClassMappingKt.getKotlinClass(CompletedContentSection.class), container);
        section.bindViews();

        // Only the success state is set; the no-connection animation is not exercised.
        section.setActivityState(ActivityIndicator.State.SUCCESS);

        LottieAnimationView status = container.findViewById(R.id.statusImage);
        // The animation resource is read from the view's animationResId field by reflection, so
        // the check compares the raw resource id.
        int played = ReflectionHelpers.getField(status, "animationResId");
        assertEquals(io.mimi.sdk.ux.R.raw.mimi_lot_check, played);
    }
}
