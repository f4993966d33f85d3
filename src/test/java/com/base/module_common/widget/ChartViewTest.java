/*
 * Checks that a tapped point's tip is hidden, and the chart redrawn, once three seconds pass on a
 * test clock that replaces RxJava's computation scheduler.
 */
package com.base.module_common.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

    /** The tip of a tapped point leaves the screen three seconds after the tap. */
    @Test
    public void tappedTipIsRedrawnHiddenAfterThreeSeconds() {
        TestScheduler clock = new TestScheduler();
        // Installed before the chart is built and tapped, so any timer it starts on the
        // computation scheduler runs on this clock, which only moves when advanced.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
        chart.xValues.add("10:00");
        // One x value with a left value gives the tap a point to select.
        chart.leftValues.put("10:00", 2f);
        chart.handleSelectTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Clears the redraw flag set by the tap, so the later check sees only the redraw caused by
        // the timeout.
        shadowOf(chart).clearWasInvalidated();
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chart.isTipHidden());
        assertTrue(shadowOf(chart).wasInvalidated());
    }

    @After
    public void close() {
        // Restores the default schedulers even when an assertion fails, so later tests do not run
        // on the frozen clock.
        RxJavaPlugins.reset();
    }
}
