package com.zenlanex.smart.gzlminiapp.core.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mini apps' CSS colours as the pages and the tab bar parse them. */
@RunWith(RobolectricTestRunner.class)
public class GZLColorUtilTest {

    @Test
    public void hexColourWithANonHexDigitGivesTheDefault() {
        assertEquals(Color.BLACK, GZLColorUtil.parseColorInt(null, "#12345g"));
    }
}
