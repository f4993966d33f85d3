package com.valvodex.carrecordsdk.widget.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ListAdapter;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.bean.DateWrapBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** The date picker of the recorder's file list, as the picker's popup lays it out. */
@RunWith(RobolectricTestRunner.class)
public class NewCalendarTest {

    /** A 31-day month that starts on a Friday (March 2024) still offers its last day, with its recordings marked. */
    @Test
    public void offersTheLastDayOfALongMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewCalendar calendar = LayoutInflater.from(activity).inflate(R.layout.popwindow_calendar, null).findViewById(R.id.calendar);
        calendar.setData("2024/03/01", new ArrayList<>(Arrays.asList("2024/03/31")));

        ListAdapter cells = calendar.calendarGrid.getAdapter();
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        int marked = 0;
        for (int i = 0; i < cells.getCount(); i++) {
            DateWrapBean cell = (DateWrapBean) cells.getItem(i);
            if (cell.isHasData()) {
                assertEquals("2024/03/31", day.format(cell.getDate()));
                marked++;
            }
        }
        assertEquals(1, marked);
    }
}
