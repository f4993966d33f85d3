/*
 * A LinearLayout that inflates a start/end time range editor and keeps its wheels, text labels, a
 * day label and a listener in step, in either 24-hour or 12-hour form. setStartEndTime stores the
 * two 24-hour "HH:mm" strings and calls initView, which finds the child views, sets picker ranges,
 * values, formatters and change listeners. Every wheel listener rebuilds the edited time as shown
 * into startTimeing or endTimeing, turns it into a 24-hour sStartTime or sEndTime, refreshes tvDay
 * through TimeTransferUtils.judgeDay and then calls listener.onChange with both 24-hour values.
 * initView needs the inflated layout and mContext, which only the two-argument constructor sets
 * up.
 */
package com.calverex.smart.widget.timepicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.ThingThemeUtil;
import com.calverex.smart.baseuicomponents.R;
import com.calverex.smart.widget.ThingPicker;
import com.calverex.smart.widget.utils.TimeTransferUtils;

import java.util.Locale;

public class TYSETimerPicker extends LinearLayout {
    /**
     * Receives the 24-hour start and end after each wheel change; may stay null, in which case
     * changes only update the labels.
     */
    private OnTimePickerChangeListener listener;
    private boolean isTimeMode12Hour = false;
    /**
     * The 24-hour strings last passed to setStartEndTime; wheel edits never change these fields,
     * because the listeners use locals of the same name.
     */
    private String startTime;
    private String endTime;
    /**
     * 24-hour values reported to the listener; reset to the inputs on each setStartEndTime call
     * and then rewritten by the wheel listeners.
     */
    private String sStartTime;
    private String sEndTime;
    /**
     * Current AM/PM label text for each end; the listeners compare it with timeMode[0] to choose
     * mode 0 (AM) or 1 (PM) for TimeTransferUtils.twelevTo24.
     */
    private String mStartMode = "";
    private String mEndMode = "";
    /**
     * The time as the wheels show it: 12-hour text in 12-hour mode, "HH:mm" otherwise; this is
     * what twelevTo24 and judgeDay are fed.
     */
    private String startTimeing = "";
    private String endTimeing = "";
    private String thingThemeID;
    private Context mContext;
    /**
     * The layout's own visibilities and margins, captured once on the first initView before the
     * 12-hour branch alters them, so a later switch back to 24-hour mode can restore them.
     */
    private boolean layoutDefaultsSaved = false;
    private int startModeVisibility;
    private int endModeVisibility;
    private int endDayModeVisibility;
    private int endHourLeftMargin;
    private int endMinuteRightMargin;


    public TYSETimerPicker(Context context) {
        super(context);
    }

    /**
     * Inflates the layout first, then reads the theme id from attrs; the id reaches the pickers
     * only when initView next runs.
     */
    public TYSETimerPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, this);
        String themeId = ThingThemeUtil.getThingThemeID(context, attrs);
        setThingThemeID(themeId);
    }

    public void setStartEndTime(String startTime, String endTime) {
        // Defaults to 24-hour mode.
        setStartEndTime(false, startTime, endTime);
    }

    /**
     * Expects zero-padded 24-hour "HH:mm" strings such as "08:30"; each call rebuilds all wheel
     * state and listeners from these inputs, so it can be called again to switch mode or time.
     */
    public void setStartEndTime(boolean isTimeMode12Hour, String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.isTimeMode12Hour = isTimeMode12Hour;
        this.sStartTime = startTime;
        this.sEndTime = endTime;
        initView();
    }

    private void init(Context context, ViewGroup conent) {
        // The two-argument inflate attaches the inflated views to this layout, so findViewById in
        // initView can find them.
        LayoutInflater.from(context).inflate(R.layout.thing_base_ui_effective_period, conent);
    }

    private void initView() {
        TextView tvStartHour = (TextView) findViewById(R.id.tv_start_hour);
        TextView tvStartMinute = (TextView) findViewById(R.id.tv_start_minute);
        TextView tvStartMode = (TextView) findViewById(R.id.tv_start_mh);
        tvStartMode.setText(":");
        TextView tvEndHour = (TextView) findViewById(R.id.tv_end_hour);
        final TextView tvEndMinute = (TextView) findViewById(R.id.tv_end_minute);
        TextView tvEndMode = (TextView) findViewById(R.id.tv_end_mh);
        tvEndMode.setText(":");
        final TextView tvDay = (TextView) findViewById(R.id.tv_day);
        final ThingPicker startHour = (ThingPicker) findViewById(R.id.start_hour);
        final ThingPicker startMinute = (ThingPicker) findViewById(R.id.start_minute);
        final ThingPicker startTimeMode = (ThingPicker) findViewById(R.id.start_time_mode);
        final TextView tvStartDayMode = (TextView) findViewById(R.id.tv_start_day_mode);
        final ThingPicker endHour = (ThingPicker) findViewById(R.id.end_hour);
        final ThingPicker endMinute = (ThingPicker) findViewById(R.id.end_minute);
        final ThingPicker endTimeMode = (ThingPicker) findViewById(R.id.end_time_mode);
        final TextView tvEndDayMode = (TextView) findViewById(R.id.tv_end_day_mode);
        // Runs only once, so the saved values are the inflated layout's, not the 12-hour
        // adjustments made below.
        if (!layoutDefaultsSaved) {
            startModeVisibility = startTimeMode.getVisibility();
            endModeVisibility = endTimeMode.getVisibility();
            endDayModeVisibility = tvEndDayMode.getVisibility();
            endHourLeftMargin = ((LayoutParams) endHour.getLayoutParams()).leftMargin;
            endMinuteRightMargin = ((LayoutParams) endMinute.getLayoutParams()).rightMargin;
            layoutDefaultsSaved = true;
        }

        // Index 0 is AM and index 1 is PM; the AM/PM wheels' values 0 and 1 and the mode passed to
        // twelevTo24 rely on this order.
        final String timeMode[] = {mContext.getString(R.string.thing_base_ui_timer_am), mContext.getString(R.string.thing_base_ui_timer_pm)};

        startHour.setThingThemeID(thingThemeID);
        startHour.setSelectLine(false);
        startMinute.setThingThemeID(thingThemeID);
        startMinute.setSelectLine(false);
        startTimeMode.setThingThemeID(thingThemeID);
        startTimeMode.setSelectLine(false);


        endHour.setThingThemeID(thingThemeID);
        endHour.setSelectLine(false);
        endMinute.setThingThemeID(thingThemeID);
        endMinute.setSelectLine(false);
        endTimeMode.setThingThemeID(thingThemeID);
        endTimeMode.setSelectLine(false);
        String[] _startTimes;
        String[] _endTimes;
        // In 12-hour mode the converted text is split on ':' and its two parts are used as hour
        // and minute, so the conversion result must hold a colon between them.
        if (isTimeMode12Hour) {
            _startTimes = TimeTransferUtils.twentyfourTo12OnlyTime(startTime).split(":");
            _endTimes = TimeTransferUtils.twentyfourTo12OnlyTime(endTime).split(":");
            tvStartHour.setText(_startTimes[0]);
            tvStartMinute.setText(_startTimes[1]);
            startTimeing = TimeTransferUtils.twentyfourTo12OnlyTime(startTime);
            tvEndHour.setText(_endTimes[0]);
            tvEndMinute.setText(_endTimes[1]);
            endTimeing = TimeTransferUtils.twentyfourTo12OnlyTime(endTime);
            //上午12：00-11：59，下午12：00-11：59
            startTimeMode.setVisibility(VISIBLE);
            startTimeMode.setMaxValue(timeMode.length - 1);
            startTimeMode.setMinValue(0);
            // A plain string comparison, correct only because the input is zero-padded: "09:15"
            // sorts before "12:00" and gives 0 (AM), while "12:00" and "13:05" give 1 (PM).
            startTimeMode.setValue(startTime.compareTo("12:00") < 0 ? 0 : 1);
            startTimeMode.setDisplayedValues(timeMode);
            tvStartDayMode.setText(startTime.compareTo("12:00") < 0 ? R.string.thing_base_ui_timer_am : R.string.thing_base_ui_timer_pm);
            mStartMode = tvStartDayMode.getText().toString();
            endTimeMode.setVisibility(VISIBLE);
            endTimeMode.setMaxValue(timeMode.length - 1);
            endTimeMode.setMinValue(0);
            endTimeMode.setDisplayedValues(timeMode);
            tvEndDayMode.setVisibility(VISIBLE);
            endTimeMode.setValue(endTime.compareTo("12:00") < 0 ? 0 : 1);
            tvEndDayMode.setText(endTime.compareTo("12:00") < 0 ? R.string.thing_base_ui_timer_am : R.string.thing_base_ui_timer_pm);
            mEndMode = tvEndDayMode.getText().toString();
            // In 12-hour mode the end hour wheel loses its left margin and the end minute wheel
            // gets a 25 dp right margin; the 24-hour branch puts the saved values back.
            LayoutParams layoutParams = (LayoutParams) endHour.getLayoutParams();
            layoutParams.leftMargin = 0;
            endHour.setLayoutParams(layoutParams);
            LayoutParams layoutParams1 = (LayoutParams) endMinute.getLayoutParams();
            layoutParams1.rightMargin = ThingThemeUtil.dp2px(getContext(), 25.0F);
            endMinute.setLayoutParams(layoutParams1);
            //startTimeMode
            startTimeMode.setOnValueChangedListener(new ThingPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(ThingPicker picker, int oldVal, int newVal) {
                    // Guards the array index so a value outside 0 and 1 leaves the label and mode
                    // text unchanged.
                    if (newVal < timeMode.length) {
                        tvStartDayMode.setText(timeMode[newVal]);
                        mStartMode = timeMode[newVal];
                    }
                    // 上午12：00-11：59，下午12：00-11：59
                    if (isTimeMode12Hour) {
                        int mode = 1; //0上午 1 下午
                        if (TextUtils.equals(mStartMode, timeMode[0])) {
                            mode = 0;
                        } else {
                            mode = 1;
                        }
                        sStartTime = TimeTransferUtils.twelevTo24(mode, startTimeing);
                    }
                    if (listener != null) {
                        listener.onChange(sStartTime, sEndTime);
                    }
                    // The day label is recomputed from both AM/PM wheel values and both shown
                    // times, since changing either half of the day can move the end onto the next
                    // day.
                    tvDay.setText(TimeTransferUtils.judgeDay(getContext(),
                            isTimeMode12Hour, startTimeMode.getValue(), endTimeMode.getValue(), startTimeing, endTimeing));
                }
            });
            //endTimeMode
            endTimeMode.setOnValueChangedListener(new ThingPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(ThingPicker picker, int oldVal, int newVal) {
                    if (newVal < timeMode.length) {
                        tvEndDayMode.setText(timeMode[newVal]);
                        mEndMode = timeMode[newVal];
                    }
                    if (isTimeMode12Hour) {
                        int mode = 1; //0上午 1 下午
                        if (TextUtils.equals(mEndMode, timeMode[0])) {
                            mode = 0;
                        } else {
                            mode = 1;
                        }
                        sEndTime = TimeTransferUtils.twelevTo24(mode, endTimeing);
                    }
                    if (listener != null) {
                        listener.onChange(sStartTime, sEndTime);
                    }
                    tvDay.setText(TimeTransferUtils.judgeDay(getContext(),
                            isTimeMode12Hour, startTimeMode.getValue(), endTimeMode.getValue(), startTimeing, endTimeing));
                }
            });
            // 12-hour wheels run 1 to 12; the bounds are set before the hour value is applied
            // below.
            startHour.setMaxValue(12);
            startHour.setMinValue(1);
            endHour.setMaxValue(12);
            endHour.setMinValue(1);

        } else {
            _startTimes = startTime.split(":");
            _endTimes = endTime.split(":");
            // Back in 24-hour mode the AM/PM widgets get their saved visibility, and their
            // listeners are removed so they no longer rewrite sStartTime or sEndTime.
            startTimeMode.setVisibility(startModeVisibility);
            endTimeMode.setVisibility(endModeVisibility);
            tvEndDayMode.setVisibility(endDayModeVisibility);
            startTimeMode.setOnValueChangedListener(null);
            endTimeMode.setOnValueChangedListener(null);
            LayoutParams layoutParams = (LayoutParams) endHour.getLayoutParams();
            layoutParams.leftMargin = endHourLeftMargin;
            endHour.setLayoutParams(layoutParams);
            LayoutParams layoutParams1 = (LayoutParams) endMinute.getLayoutParams();
            layoutParams1.rightMargin = endMinuteRightMargin;
            endMinute.setLayoutParams(layoutParams1);
            // 24-hour wheels run 0 to 23.
            startHour.setMaxValue(23);
            startHour.setMinValue(0);
            endHour.setMaxValue(23);
            endHour.setMinValue(0);
            // In 24-hour mode the shown time is the input itself.
            startTimeing = startTime;
            endTimeing = endTime;
            tvStartHour.setText(_startTimes[0]);
            if (_startTimes.length >= 2) {
                tvStartMinute.setText(_startTimes[1]);
            }
            tvEndHour.setText(_endTimes[0]);
            if (_endTimes.length >= 2) {
                tvEndMinute.setText(_endTimes[1]);
            }
        }
        // The first day label is built from the original 24-hour inputs, not from the shown
        // 12-hour text.
        tvDay.setText(TimeTransferUtils.judgeDay(getContext(),
                isTimeMode12Hour, startTimeMode.getValue(), endTimeMode.getValue(), startTime, endTime));
        // parseInt throws NumberFormatException on a non-numeric hour; in 12-hour mode the
        // converted hour must fall within 1 to 12 to match the wheel bounds.
        startHour.setValue(Integer.parseInt(_startTimes[0]));
        endHour.setValue(Integer.parseInt(_endTimes[0]));
        // 12-hour hours show without padding (7 shows as "7"); 24-hour hours show two digits (7
        // shows as "07").
        startHour.setFormatter(new ThingPicker.Formatter() {
            @Override
            public String format(int value) {
                if (isTimeMode12Hour) {
                    return String.valueOf(value);
                } else {
                    return String.format(Locale.US, "%02d", value);
                }
            }
        });
        // Builds a zero-padded "HH:mm" from the new hour and the current minute, e.g. hour 7 with
        // minute 5 gives "07:05", then updates the labels, the 24-hour start, the day label and
        // finally the listener.
        startHour.setOnValueChangedListener(new ThingPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(ThingPicker picker, int oldVal, int newVal) {
                // This local shadows the startTime field; it is used as the 24-hour start in
                // 24-hour mode and as the start passed to judgeDay.
                String startTime = (newVal < 10 ? "0" + newVal : newVal) + ":" + (startMinute.getValue() < 10 ? "0" + startMinute.getValue() : startMinute.getValue());
                startTimeing = startTime;
                if (isTimeMode12Hour) {
                    tvStartHour.setText("" + newVal);
                } else {
                    tvStartHour.setText(newVal < 10 ? "0" + newVal : newVal + "");
                }
                tvStartMinute.setText(startMinute.getValue() < 10 ? "0" + startMinute.getValue() : startMinute.getValue() + "");
                // 12小时跨天逻辑
                if (isTimeMode12Hour) {
                    // The mode comes from the AM/PM label text, not the wheel value, so it follows
                    // the last value the AM/PM listener applied.
                    int mode = 1; //0上午 1 下午
                    if (TextUtils.equals(mStartMode, timeMode[0])) {
                        mode = 0;
                    } else {
                        mode = 1;
                    }
                    sStartTime = TimeTransferUtils.twelevTo24(mode, startTimeing);
                } else {
                    // In 24-hour mode the built string is already the 24-hour value, e.g. "17:40".
                    sStartTime = startTime;
                }
                tvDay.setText(TimeTransferUtils.judgeDay(getContext(),
                        isTimeMode12Hour, startTimeMode.getValue(), endTimeMode.getValue(), startTime, endTimeing));
                // The listener is called after the labels are updated, so both reported values are
                // current.
                if (listener != null) {
                    listener.onChange(sStartTime, sEndTime);
                }
            }
        });
        // Bounds are set before setValue so a minute between 0 and 59 is accepted.
        startMinute.setMaxValue(59);
        startMinute.setMinValue(0);
        startMinute.setValue(Integer.parseInt(_startTimes[1]));
        startMinute.setFormatter(new ThingPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        // Mirrors the start hour listener with the minute as the changed part, e.g. hour 12 and
        // minute 0 give "12:00".
        startMinute.setOnValueChangedListener(new ThingPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(ThingPicker picker, int oldVal, int newVal) {
                String startTime = (startHour.getValue() < 10 ? "0" + startHour.getValue() : startHour.getValue()) + ":" + (newVal < 10 ? "0" + newVal : newVal);
                startTimeing = startTime;
                if (isTimeMode12Hour) {
                    tvStartHour.setText("" + startHour.getValue());
                } else {
                    tvStartHour.setText(startHour.getValue() < 10 ? "0" + startHour.getValue() : startHour.getValue() + "");
                }
                tvStartMinute.setText(newVal < 10 ? "0" + newVal : newVal + "");
                if (isTimeMode12Hour) {
                    // Same AM/PM lookup as in the hour listener, so a minute change keeps the
                    // chosen half of the day.
                    int mode = 1; //0上午 1 下午
                    if (TextUtils.equals(mStartMode, timeMode[0])) {
                        mode = 0;
                    } else {
                        mode = 1;
                    }
                    sStartTime = TimeTransferUtils.twelevTo24(mode, startTimeing);
                } else {
                    sStartTime = startTime;
                }
                tvDay.setText(TimeTransferUtils.judgeDay(getContext(),
                        isTimeMode12Hour, startTimeMode.getValue(), endTimeMode.getValue(), startTime, endTimeing));
                if (listener != null) {
                    listener.onChange(sStartTime, sEndTime);
                }
            }
        });
        // Same hour formatting as the start hour wheel.
        endHour.setFormatter(new ThingPicker.Formatter() {
            @Override
            public String format(int value) {
                if (isTimeMode12Hour) {
                    return String.valueOf(value);
                } else {
                    return String.format(Locale.US, "%02d", value);
                }
            }
        });
        // Mirrors the start hour listener for the end time, using mEndMode and writing endTimeing
        // and sEndTime; the start side is read from startTimeing.
        endHour.setOnValueChangedListener(new ThingPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(ThingPicker picker, int oldVal, int newVal) {
                String endTime = (newVal < 10 ? "0" + newVal : newVal) + ":" + (endMinute.getValue() < 10 ? "0" + endMinute.getValue() : endMinute.getValue());
                endTimeing = endTime;
                if (isTimeMode12Hour) {
                    tvEndHour.setText("" + newVal);
                } else {
                    tvEndHour.setText(newVal < 10 ? "0" + newVal : newVal + "");
                }
                tvEndMinute.setText(endMinute.getValue() < 10 ? "0" + endMinute.getValue() : endMinute.getValue() + "");
                if (isTimeMode12Hour) {
                    int mode = 1; //0上午 1 下午
                    if (TextUtils.equals(mEndMode, timeMode[0])) {
                        mode = 0;
                    } else {
                        mode = 1;
                    }
                    sEndTime = TimeTransferUtils.twelevTo24(mode, endTimeing);
                } else {
                    sEndTime = endTime;
                }
                tvDay.setText(TimeTransferUtils.judgeDay(getContext(),
                        isTimeMode12Hour, startTimeMode.getValue(), endTimeMode.getValue(), startTimeing, endTime));
                if (listener != null) {
                    listener.onChange(sStartTime, sEndTime);
                }
            }
        });
        // Bounds are set before the end minute value, as for the start minute.
        endMinute.setMaxValue(59);
        endMinute.setMinValue(0);
        endMinute.setValue(Integer.parseInt(_endTimes[1]));
        endMinute.setFormatter(new ThingPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        // Mirrors the start minute listener for the end time; the listener receives the unchanged
        // sStartTime along with the new sEndTime.
        endMinute.setOnValueChangedListener(new ThingPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(ThingPicker picker, int oldVal, int newVal) {
                String endTime = (endHour.getValue() < 10 ? "0" + endHour.getValue() : endHour.getValue()) + ":" + (newVal < 10 ? "0" + newVal : newVal);
                endTimeing = endTime;
                if (isTimeMode12Hour) {
                    tvEndHour.setText("" + endHour.getValue());
                } else {
                    tvEndHour.setText(endHour.getValue() < 10 ? "0" + endHour.getValue() : endHour.getValue() + "");
                }
                tvEndMinute.setText(newVal < 10 ? "0" + newVal : newVal + "");
                if (isTimeMode12Hour) {
                    int mode = 1; //0上午 1 下午
                    if (TextUtils.equals(mEndMode, timeMode[0])) {
                        mode = 0;
                    } else {
                        mode = 1;
                    }
                    sEndTime = TimeTransferUtils.twelevTo24(mode, endTimeing);
                } else {
                    sEndTime = endTime;
                }
                tvDay.setText(TimeTransferUtils.judgeDay(getContext(),
                        isTimeMode12Hour, startTimeMode.getValue(), endTimeMode.getValue(), startTimeing, endTime));
                if (listener != null) {
                    listener.onChange(sStartTime, sEndTime);
                }
            }
        });
    }

    public String getThingThemeID() {
        return thingThemeID;
    }

    public void setOnTimePickerChangeListener(OnTimePickerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the id; pickers receive it on the next initView, so call this before
     * setStartEndTime for it to apply.
     */
    public void setThingThemeID(String thingThemeID) {
        this.thingThemeID = thingThemeID;
    }
}
