/*
 * Bottom sheet that lets the user pick a day on a calendar and a time range on a two-thumb slider,
 * then reports them through OnQueryListener. setData may run before or after onCreate: values are
 * kept in fields and pushed to the calendar either at onCreate or immediately if the view already
 * exists. The slider callback updates minTime and maxTime, which each query sends along. Query,
 * Today and close all dismiss the sheet; only the first two notify the listener.
 */
package com.valvodex.carrecordsdk.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.valvodex.carrecordsdk.R;
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView;
import com.valvodex.carrecordsdk.widget.view.DoubleSlideSeekBar;
import com.valvodex.carrecordsdk.widget.view.NewCalendar;
import com.flyco.roundview.RoundTextView;
import com.lxj.xpopup.XPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarBottomPopWindow extends ValvodexBottomPopupView implements View.OnClickListener {
    private NewCalendar newCalendar;
    private DoubleSlideSeekBar doubleSlideSeekBar;
    private ImageView ivClose;
    private RoundTextView tvQuery, tvToday;
    private OnQueryListener onQueryListener;


    /**
     * Defaults cover the whole day, so a query made without moving the slider sends 00:00 to
     * 23:59; curDate stays empty until setData.
     */
    private String curDate = "";
    private String minTime = "00:00";
    private String maxTime = "23:59";

    public CalendarBottomPopWindow(Context context) {
        super(context);
        // XPopup's builder applies these options to this view: no dismissal on outside touch, no
        // dimmed background, 300 ms animation.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(Boolean.FALSE)
                .hasShadowBg(false)
                .animationDuration(300)
                .asCustom(this);
    }



    private void initListener() {
        tvToday.setOnClickListener(this);
        tvQuery.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        doubleSlideSeekBar.setOnRangeListener(new DoubleSlideSeekBar.onRangeListener() {
            @Override
            public void onRange(float min, float max) {

            }

            // Only the string form of the range is kept; the float callback above does nothing.
            @Override
            public void onRangeStr(String min, String max) {
                minTime = min;
                maxTime = max;
                Log.e("car_record_log", "dssb max and min value = " +  maxTime + "---" + minTime);
            }
        });
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.popwindow_calendar;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        if (v == tvQuery) {
            if (onQueryListener != null) {
                onQueryListener.onQuery(newCalendar.getCurSelectData(), minTime, maxTime);
            }
            dismiss();
        } else if (v == tvToday) {
            if (onQueryListener != null) {
                // Ignores the calendar and sends today's date as yyyy/MM/dd in the device's
                // default time zone, with the current slider range.
                onQueryListener.onQuery(new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime()), minTime, maxTime);
            }
            dismiss();
        } else if (v == ivClose) {
            dismiss();
        }
    }

    @Override
    public void onCreate() {
        ivClose = bottomPopupContainer.findViewById(R.id.iv_close);
        newCalendar = bottomPopupContainer.findViewById(R.id.calendar);
        doubleSlideSeekBar = bottomPopupContainer.findViewById(R.id.double_slide_seek_bar);
        tvQuery = bottomPopupContainer.findViewById(R.id.tv_query);
        tvToday = bottomPopupContainer.findViewById(R.id.tv_today);
        // Listeners are attached only after every view is found, since initListener dereferences
        // them.
        initListener();
        // Applies data given to setData before the view existed; dateList is still null if setData
        // was never called.
        newCalendar.setData(curDate, dateList);
    }


    private ArrayList<String> dateList;

    public void setData(String curDate, ArrayList<String> dateList) {
        this.curDate = curDate;
        this.dateList = dateList;
        if (newCalendar != null) {
            newCalendar.setData(curDate, dateList);
        }
    }

    public void setOnQueryListener(OnQueryListener onQueryListener) {
        this.onQueryListener = onQueryListener;
    }

    public interface OnQueryListener {
        void onQuery(String date, String startTime, String endTime);
    }

}
