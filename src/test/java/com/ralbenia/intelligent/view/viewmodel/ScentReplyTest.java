package com.ralbenia.intelligent.view.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil;
import com.valvodex.model.control.FirmwareInfoBean;
import com.valvodex.model.control.ScentMachModeDTO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The scent machine's BLE replies turned into the screen's state, and the commands sent back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScentReplyTest {

    /** Hands the view model one reply and waits for the state it saves. */
    private static ScentMachModeDTO reply(DScentShowViewModel vm, String data) throws Exception {
        List<ScentMachModeDTO> saved = new ArrayList<>();
        vm.getResultLiveData().observeForever(saved::add);
        saved.clear();
        vm.processData(data);
        for (int i = 0; i < 500 && saved.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (saved.isEmpty()) throw new AssertionError("no state for " + data);
        return saved.get(saved.size() - 1);
    }

    /** A full status reply (AA0B) becomes power, density, amount and whole-minute interval, named custom with no preset. */
    @Test
    public void statusReplyBecomesScentState() throws Exception {
        DScentShowViewModel vm = new DScentShowViewModel(new SavedStateHandle());
        ScentMachModeDTO s = reply(vm, "AA0B010400121770");
        assertEquals(1, s.getPower());
        assertEquals(Integer.valueOf(20), s.getDensity());
        assertEquals(1.8, s.getFragrant(), 1e-9);
        assertEquals(Integer.valueOf(10), s.getInterval());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_custorm), s.getModeName());
        assertTrue(vm.getSaveResultLiveData().getValue());

        // A density reply (AA03) patches only the density, in steps of 5.
        ScentMachModeDTO d = reply(vm, "AA0307");
        assertEquals(Integer.valueOf(35), d.getDensity());
        assertEquals(Integer.valueOf(10), d.getInterval());
    }

    /** A power (AA01) or density (AA03) reply that comes before any stored state is kept. */
    @Test
    public void firstPartialReplyIsKept() throws Exception {
        assertEquals(1, reply(new DScentShowViewModel(new SavedStateHandle()), "AA0101").getPower());
        assertEquals(Integer.valueOf(35), reply(new DScentShowViewModel(new SavedStateHandle()), "AA0307").getDensity());
    }

    /** On the single scent machine, a density reply before any status reply is saved, not lost on a fresh default. */
    @Test
    public void densityReplyBeforeStatusIsSaved() throws Exception {
        ScentMachShowViewModel vm = new ScentMachShowViewModel(new SavedStateHandle());
        List<ScentMachModeDTO> saved = new ArrayList<>();
        vm.getScentResultLiveData().observeForever(saved::add);
        vm.processData("AA0307");
        for (int i = 0; i < 500 && saved.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Integer.valueOf(35), saved.get(saved.size() - 1).getDensity());
    }

    /** The version reply (AA07, "v1.10") against the server's 2.0 offers the update: parts compare as numbers. */
    @Test
    public void versionReplyOlderThanServerOffersUpdate() {
        ScentSettingViewModel vm = new ScentSettingViewModel(new SavedStateHandle());
        vm.processData("AA070576312E3130");
        FirmwareInfoBean latest = new FirmwareInfoBean();
        latest.setVersionName("2.0.1");
        vm.setFirmwareInfo(latest);
        vm.checkUpdate();
        assertTrue(vm.getUpdateFlag());
    }

    /** A short or non-hex status reply falls back to the defaults (density 5, amount 0.3, 1 minute). */
    @Test
    public void badStatusReplyGivesDefaults() throws Exception {
        DScentShowViewModel vm = new DScentShowViewModel(new SavedStateHandle());
        ScentMachModeDTO s = reply(vm, "AA0B01zz00121770");
        assertEquals(0, s.getPower());
        assertEquals(Integer.valueOf(5), s.getDensity());
        assertEquals(0.3, s.getFragrant(), 1e-9);
        assertEquals(Integer.valueOf(1), s.getInterval());
    }

    /** Commands: timing is the inverse of the status fields; mode level 255 goes as FF; only 01 means on. */
    @Test
    public void commandEncodingAndSwitchRule() {
        assertEquals("BA0C0400121770", BleCommandUtil.Companion.buildTimingCommand(22, 1.85, 10).toUpperCase());
        assertEquals("BA3402FF", BleCommandUtil.Companion.buildModeCommand(2, 255));
        assertEquals("BA34020a", BleCommandUtil.Companion.buildModeCommand(2, 10));
        assertTrue(BleCommandUtil.Companion.parseSwitchOn("AA0101"));
        assertFalse(BleCommandUtil.Companion.parseSwitchOn("AA0102"));
        assertFalse(BleCommandUtil.Companion.parseSwitchOn("AA01"));
    }
}
