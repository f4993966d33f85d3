/*
 * Checks that the full-screen permission pop-up tells its finish listener it has ended when the
 * user skips it. A real host activity is built and the pop-up is shown. The neglect button is then
 * clicked inside its dialog, and the main looper is drained so any work the click posted has run
 * before the flag is read.
 */
package com.calverex.smart.device.list.block;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calverex.smart.device.list.R;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen permission prompt, once answered, lets the home page's pop-up queue go on. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPermissionPopViewTest {

    @Test
    public void skippingThePromptEndsItInTheQueue() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FullScreenPermissionPopView pop = new FullScreenPermissionPopView(host);
        // A one-element array lets the lambda set the flag, because a captured local variable must
        // be effectively final.
        boolean[] ended = {false};
        pop.setOnFinishListener(v -> {
            ended[0] = true;
            // The listener is a Kotlin function type that returns Unit, so a Java lambda for it
            // must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        pop.showView();
        pop.getDialog().findViewById(R.id.tv_neglect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the queue was not told the prompt ended", ended[0]);
    }
}
