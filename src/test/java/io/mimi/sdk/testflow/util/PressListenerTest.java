package io.mimi.sdk.testflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Hearing test: the hold-to-respond button reports press and release to the test. */
@RunWith(RobolectricTestRunner.class)
public class PressListenerTest {

    /** A press that the system cancels, as when a parent takes the gesture, is reported as a release. */
    @Test
    public void cancelledPressIsReleased() {
        View button = new View(RuntimeEnvironment.getApplication());
        List<Boolean> reported = new ArrayList<>();
        View.OnTouchListener listener = UiUtilsKt.createPressListener(pressed -> {
            reported.add(pressed);
            return Unit.INSTANCE;
        });
        listener.onTouch(button, MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        listener.onTouch(button, MotionEvent.obtain(0L, 50L, MotionEvent.ACTION_CANCEL, 10f, 10f, 0));
        assertEquals(Arrays.asList(true, false), reported);
        assertFalse(button.isPressed());
    }
}
