package io.mimi.sdk.testflow.steps.volumeadjustment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Volume adjustment: the ramp timer that decides when Next and the help button come up. */
public class TimeSegmentMeasurerTest {

    /** A wall clock set back between start and pause counts no time instead of ending the flow. */
    @Test
    public void clockSetBackDuringASegmentCountsNothing() {
        long[] now = {10_000L};
        TimeSegmentMeasurer measurer = new TimeSegmentMeasurer(3500L, () -> now[0]);
        measurer.start();
        now[0] = 9_000L;
        measurer.pause();
        assertEquals(3500L, measurer.getRemainingMillis());
    }
}
