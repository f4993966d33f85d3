// Stand-in for Android-PickerView's TimePickerView: an hour-and-minute dialog that reports the
// chosen time on the start date's day (today when none is given).
package com.bigkoo.pickerview.view;

import android.app.TimePickerDialog;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private final TimePickerBuilder builder;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        Calendar start = builder.startDate != null ? (Calendar) builder.startDate.clone() : Calendar.getInstance();
        new TimePickerDialog(builder.context, (view, hourOfDay, minute) -> {
            Calendar chosen = (Calendar) start.clone();
            chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
            chosen.set(Calendar.MINUTE, minute);
            chosen.set(Calendar.SECOND, 0);
            if (builder.listener != null) {
                builder.listener.onTimeSelect(chosen.getTime(), view);
            }
        }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), true).show();
    }
}
