package com.valvodex.carrecordsdk.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvodex.carrecordsdk.utils.CarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The car recorder's OTA rules: which firmware is newer, which hash is used, which models are recorders. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CarRecordOtaRulesTest {

    /** Versions compare part by part as numbers; empty or non-numeric versions never ask for an update. */
    @Test
    public void serverVersionMustBeNewer() {
        assertTrue(CarUtils.INSTANCE.isNewerVersion("1.2.3", "1.2.4"));
        assertFalse(CarUtils.INSTANCE.isNewerVersion("1.2.4", "1.2.4"));
        assertFalse(CarUtils.INSTANCE.isNewerVersion("1.3.0", "1.2.9"));
        assertFalse(CarUtils.INSTANCE.isNewerVersion("1.2.x", "1.2.4"));
        assertFalse(CarUtils.INSTANCE.isNewerVersion("", "1.2.4"));
        // A two-digit part is one number: 2.0.0 is newer than 1.10.0.
        assertTrue(CarUtils.INSTANCE.isNewerVersion("1.10.0", "2.0.0"));
    }

    /** The hash reply: left before right; text that is not JSON is the hash itself. */
    @Test
    public void hashReplyPrefersLeft() {
        CarRecordOtaPresenter p = new CarRecordOtaPresenter();
        assertEquals("L", p.getHashValue("{\"left\":\"L\",\"right\":\"R\"}"));
        assertEquals("R", p.getHashValue("{\"left\":\"\",\"right\":\"R\"}"));
        assertEquals("abc123", p.getHashValue("abc123"));
        assertEquals("", p.getHashValue(""));
    }

    /** Recorder models are known by name prefix. */
    @Test
    public void recorderModelsByPrefix() {
        assertTrue(CarUtils.INSTANCE.isCarRecordModel("BS-CM034_5G"));
        assertTrue(CarUtils.INSTANCE.isCarRecordModel("VD1 Pro 4K"));
        assertFalse(CarUtils.INSTANCE.isCarRecordModel("BS-CM036"));
        assertFalse(CarUtils.INSTANCE.isCarRecordModel(null));
    }
}
