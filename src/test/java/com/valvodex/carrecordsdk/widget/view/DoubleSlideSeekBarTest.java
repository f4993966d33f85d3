package com.valvodex.carrecordsdk.widget.view;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.valvodex.carrecordsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The time range bar of the file list's date pop-up. */
@RunWith(RobolectricTestRunner.class)
public class DoubleSlideSeekBarTest {

    /** Its layout gives no thumb size, so the thumbs keep their image's size. */
    @Test
    public void thumbsKeepTheirImageSizeWhenTheLayoutGivesNone() {
        View popup = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.popwindow_calendar, null);
        DoubleSlideSeekBar bar = popup.findViewById(R.id.double_slide_seek_bar);
        assertTrue(bar.imageWidthPx > 0 && bar.imageHeightPx > 0);
    }
}
