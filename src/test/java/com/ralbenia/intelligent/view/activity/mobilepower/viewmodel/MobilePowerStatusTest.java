package com.ralbenia.intelligent.view.activity.mobilepower.viewmodel;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.SavedStateHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The power bank's status reports (9AAA03 + status code + value), as the main screen's view model reads them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MobilePowerStatusTest {

    /** Temperature carries an offset of 100, times are capped at 1440 minutes, the screensaver text is UTF-8 and a version reads x.y.zz. */
    @Test
    public void statusReportsBecomeReadings() {
        MainFragmentViewModel vm = new MainFragmentViewModel(new SavedStateHandle());
        vm.processBleData("9AAA03000D0001007D");
        assertEquals(Integer.valueOf(25), vm.getTemperature().getData());

        vm.processBleData("9AAA03001500010640");
        assertEquals(Integer.valueOf(1440), vm.getRemainder().getData());

        vm.processBleData("9AAA0300300001" + "E59B9E486921" + "ABCD");
        assertEquals("回Hi!", vm.getScreensaver().getData());

        vm.processBleData("9AAA03002300011203");
        assertEquals("1.2.03", vm.getBluetoothVersion().getData());
    }

    /** A truncated report is dropped, and the next whole one still reads. */
    @Test
    public void truncatedReportIsDropped() {
        MainFragmentViewModel vm = new MainFragmentViewModel(new SavedStateHandle());
        vm.processBleData("9AAA03000D00");
        vm.processBleData("9AAA03000D0001007D");
        assertEquals(Integer.valueOf(25), vm.getTemperature().getData());
    }
}
