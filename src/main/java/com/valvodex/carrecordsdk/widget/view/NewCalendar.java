/*
 * A month-grid date picker view that inflates its own layout. It shows a title with the current
 * date, arrow labels naming the neighbouring months, and a GridView of day cells. setData supplies
 * the selected date and the list of dates that have data. loadDaysWithData keeps only the entries
 * in the displayed month, and refreshCalendar rebuilds the cell list and a new adapter from that
 * shared state. The arrows move the shared calendar by one month and repeat those two steps, while
 * tapping a cell only changes the selected date string and redraws.
 */
package com.valvodex.carrecordsdk.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.bean.DateWrapBean;
import com.valvodex.carrecordsdk.bean.YearMonthDataBean;
import com.valvodex.carrecordsdk.utils.CarUtils;
import com.valvodex.carrecordsdk.utils.SdkTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewCalendar extends LinearLayout {
    public TextView monthTitleTv;
    public TextView lastMonthTv;
    public TextView nextMonthTv;
    public GridView calendarGrid;
    public CalendarAdapter adapter;
    /**
     * Holds the displayed month, and its day part also appears in the title; only setData and the
     * arrow clicks move it.
     */
    public Calendar calendar = Calendar.getInstance();
    //当前展示月份中有数据的日期
    public List<YearMonthDataBean> daysWithData = new ArrayList<>();
    //当前需要展示的日历所处的月份
    public int currentMonth;
    //记录当前选择的日期
    public String selectedDate = "";
    /**
     * Dates with data as "yyyy/MM/dd" strings; it stays null until setData runs, and
     * loadDaysWithData accepts that null.
     */
    public ArrayList<String> allDates;
    /**
     * Cells of the grid now shown, rebuilt by refreshCalendar; item clicks index this same list,
     * so it must stay in step with the adapter built over it.
     */
    public ArrayList<DateWrapBean> dateWraps=new ArrayList<>();

    public NewCalendar(Context context) {
        super(context);
        init(context);
    }

    public NewCalendar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewCalendar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Lets the inner adapter read the displayed month of its enclosing view.
     */
    public static Calendar getCalendar(NewCalendar newCalendar) {
        return newCalendar.calendar;
    }

    public String getCurSelectData() {
        return selectedDate;
    }

    /**
     * Must run before setListeners, because the listeners and refreshCalendar use the views found
     * here.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.calendar_layout, this);
        lastMonthTv = findViewById(R.id.lastTv);
        nextMonthTv = findViewById(R.id.nextTv);
        monthTitleTv = findViewById(R.id.monthTv);
        calendarGrid = findViewById(R.id.calendarCv);
        applyArrowIcons(context);
    }

    /**
     * Only in right-to-left layouts are drawables set here: previous-month gets the right arrow at
     * its start side and next-month the left arrow at its end side; otherwise the inflated
     * drawables stay.
     */
    public final void applyArrowIcons(Context context) {
        if (CarUtils.INSTANCE.isRtlLayout(context)) {
            lastMonthTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_arrow_right, 0, 0, 0);
            nextMonthTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_left, 0);
        }
    }

    public final void setListeners() {
        // Draws the current month at once, so the grid is filled even before setData is called.
        refreshCalendar();
        //下个月
        nextMonthTv.setOnClickListener(v -> {
            // Calendar.add clamps the day when the target month is shorter, e.g. January 31 plus
            // one month gives the last day of February, so the title's day can change.
            calendar.add(Calendar.MONTH, 1);
            // Data days are reloaded before the refresh, because createDateWrapBean reads
            // daysWithData while building the new month's cells.
            loadDaysWithData(allDates,getDateStr());
            refreshCalendar();
        });
        //上个月
        lastMonthTv.setOnClickListener(v -> {
            calendar.add(Calendar.MONTH, -1);
            loadDaysWithData(allDates,getDateStr());
            refreshCalendar();
        });

        //日历上某一日期被选中
        calendarGrid.setOnItemClickListener((parent, view, position, id) -> {
            // A tapped cell from a neighbouring month becomes the selected date, but the displayed
            // month does not move.
            Date date = dateWraps.get(position).getDate();
            selectedDate =new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(date);
            Log.e("car_record_log", "cur select date = " + selectedDate);
            refreshCalendar();
        });
    }

    private String getDateStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        return sdf.format(calendar.getTime());
    }

    /**
     * Wraps January back to December: currentMonth 1 gives 12, any other value gives currentMonth
     * - 1.
     */
    private int getLastMonth() {
        if (currentMonth - 1 > 0) {
            return currentMonth - 1;
        }
        return 12;
    }

    /**
     * Wraps December forward to January: currentMonth 12 gives 1, any other value gives
     * currentMonth + 1.
     */
    private int getNextMonth() {
        if (currentMonth + 1 <= 12) {
            return currentMonth + 1;
        }
        return 1;
    }

    /**
     * A cell is marked as having data when some entry in daysWithData matches its year, month and
     * day; a null date yields a cell for the current time that has no data and is not selected.
     */
    public final DateWrapBean createDateWrapBean(@Nullable Date date) {
        if (date != null) {
            int year = SdkTimeUtils.getYear(date);
            int month = SdkTimeUtils.getMonth(date);
            int day = SdkTimeUtils.getDay(date);
            Log.e("car_record_log", "y-m-d:" + year + "-" + month + "-" + day);

            //daysWithData中有的,则为true
            if (!daysWithData.isEmpty()) {
                for (YearMonthDataBean bean : daysWithData) {
                    if (bean.getYear() == year && bean.getMonth() == month && bean.getDay() == day) {
                        return new DateWrapBean(date,true,isDateSelected(date));
                    }
                }
            }
        }
        return new DateWrapBean(date!=null?date:new Date(),false,isDateSelected(date));
    }

    /**
     * 判断当前日期是否被选中
     */
    public final boolean isDateSelected(@Nullable Date date) {
        // The date is rebuilt as zero-padded text, e.g. year 2024, month 3, day 7 gives
        // "2024/03/07", and compared as a string, so selectedDate must use the same format.
        if (date == null) {
            return false;
        }
        int year = SdkTimeUtils.getYear(date);
        int month = SdkTimeUtils.getMonth(date);
        int day = SdkTimeUtils.getDay(date);
        String currentDate = year + "/" + String.format(Locale.ENGLISH, "%02d", month) + "/" + String.format(Locale.ENGLISH, "%02d", day);
        return currentDate.equals(selectedDate);
    }

    public final void loadDaysWithData(ArrayList<String> allDates, String curMonth) {
        // Cleared first, so empty, slash-less or null input leaves the month with no data days.
        daysWithData.clear();
        if (!TextUtils.isEmpty(curMonth) && curMonth.contains("/") && allDates != null && !allDates.isEmpty()) {
            String[] split = curMonth.split("/");
            if (split.length >= 2) {
                // Only year and month of curMonth are used, e.g. "2024/03/15" gives prefix
                // "2024/03"; each matching entry takes its year and month from curMonth and its
                // day from the entry.
                String yearMonth = split[0] + "/" + split[1];
                Log.e("car_record_log", "compareDate=" + yearMonth);
                for (String cur : allDates) {
                    if (cur.startsWith(yearMonth)) {
                        // An entry whose parts are not numbers is logged and skipped, and the
                        // remaining entries are still loaded.
                        try {
                            YearMonthDataBean yearMonthDataBean = new YearMonthDataBean(Integer.parseInt(split[0])
                                    , Integer.parseInt(split[1])
                                    , extractDayOfMonth(cur));
                            daysWithData.add(yearMonthDataBean);
                        } catch (Exception e) {
                            Log.e("car_record_log", "getHasDataDayInCurMonth exception = " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the third slash-separated part, e.g. "2024/03/07" gives 7, or 0 when there are fewer
     * than three parts; a non-numeric part throws NumberFormatException to the caller.
     */
    public final int extractDayOfMonth(String dataStr) {
        int day = 0;
        if (!TextUtils.isEmpty(dataStr) && dataStr.contains("/")) {
            String[] split = dataStr.split("/");
            if (split.length >= 3) {
                day = Integer.parseInt(split[2]);
            }
        }
        return day;
    }

    /**
     * Maps months 1 to 12 onto array indexes 0 to 11; any other value, or an array too short (its
     * index exception is caught), gives an empty string.
     */
    public final String getMonthName(int month) {
        String[] monthArr = getResources().getStringArray(R.array.arr_month_value);
        try {
            return switch (month) {
                case 1 -> monthArr[0];
                case 2 -> monthArr[1];
                case 3 -> monthArr[2];
                case 4 -> monthArr[3];
                case 5 -> monthArr[4];
                case 6 -> monthArr[5];
                case 7 -> monthArr[6];
                case 8 -> monthArr[7];
                case 9 -> monthArr[8];
                case 10 -> monthArr[9];
                case 11 -> monthArr[10];
                case 12 -> monthArr[11];
                default -> "";
            };
        } catch (Exception e) {
            return "";
        }
    }

    public final void init(Context ctx) {
        // Views must exist before the listeners are set, since setListeners also draws the first
        // month.
        initViews(ctx);
        setListeners();
    }

    public final void refreshCalendar() {
        monthTitleTv.setText(getDateStr());
        // Set before the arrow labels, because getLastMonth and getNextMonth read it;
        // Calendar.MONTH counts from zero, hence the +1.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        lastMonthTv.setText(getMonthName(getLastMonth()));
        nextMonthTv.setText(getMonthName(getNextMonth()));
        this.dateWraps.clear();

        // A clone is stepped through so the displayed calendar keeps its own date.
        Calendar calendarClone = (Calendar) calendar.clone();
        calendarClone.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the Sunday on or before the first, since DAY_OF_WEEK counts Sunday as 1; a
        // month whose first falls on Wednesday (4) starts the grid three days earlier.
        calendarClone.add(Calendar.DAY_OF_MONTH, -(calendarClone.get(Calendar.DAY_OF_WEEK) - 1));
        // Fills at least 35 cells, five rows of seven, adding a sixth row when the month needs it,
        // including trailing days of the next month.
        while (this.dateWraps.size() < 35 || this.dateWraps.size() % 7 != 0
                || calendarClone.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
            // Example: a 31-day month starting on Saturday has six leading days, so 37 cells cover
            // it and the loop pads to 42.
            Date date = calendarClone.getTime();
            DateWrapBean dateWrapBean = createDateWrapBean(date);
            this.dateWraps.add(dateWrapBean);
            calendarClone.add(Calendar.DAY_OF_MONTH, 1);
        }

        // A fresh adapter is created on every refresh over the shared dateWraps list.
        adapter = new CalendarAdapter(getContext(), this.dateWraps);
        calendarGrid.setAdapter(adapter);
    }

    /**
     * curSelectDate must be "yyyy/MM/dd"; when it is empty or unparseable the calendar, data days
     * and grid stay as they were, though selectedDate and allDates are still replaced.
     */
    public void setData(String curSelectDate, ArrayList<String> allDates) {
        selectedDate = curSelectDate;
        this.allDates = allDates;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);

        try {
            if (!TextUtils.isEmpty(curSelectDate)) {
                Date date = sdf.parse(curSelectDate);
                if (date != null) {
                    calendar.setTime(date);
                    loadDaysWithData(allDates, curSelectDate);
                    refreshCalendar();
                }
            }
        } catch (ParseException e) {
            Log.e("car_record_log", "setData exception is " + e.getMessage());
        }
    }

    /**
     * Turns each DateWrapBean into a day cell, styling it by whether it has data, is selected, and
     * lies in the displayed month.
     */
    public class CalendarAdapter extends ArrayAdapter<DateWrapBean> {
        public LayoutInflater inflater;

        public CalendarAdapter(Context ctx, ArrayList<DateWrapBean> days) {
            super(ctx, R.layout.item_layout, days);
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public View getView(int position, @Nullable View convertView, ViewGroup parent) {
            DateWrapBean item = getItem(position);
            ViewHolder viewHolder;
            // Recycled views reuse the holder stored in their tag, so the lookups run only when a
            // cell is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.dayText = convertView.findViewById(R.id.tv_item);
                viewHolder.dotImage = convertView.findViewById(R.id.iv_small_circle);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Date date = item.getDate();
            // Date.getDate returns the day of the month shown in the cell.
            int day = date.getDate();
            viewHolder.dayText.setText(String.valueOf(day));

            // Every branch sets dot visibility, text background and text color, so a recycled cell
            // never keeps styling from the date it showed before.
            if (item.isHasData()) {
                //显示小黄点,被选中时字体白色,背景加圆色黑色
                viewHolder.dotImage.setVisibility(VISIBLE);
                // A selected day with data hides its dot, and the filled circle behind the number
                // marks it instead.
                if (item.isSelectDay()) {
                    viewHolder.dotImage.setVisibility(GONE);
                    viewHolder.dotImage.setBackgroundResource(R.drawable.shape_circle_ffffff);
                    viewHolder.dayText.setBackgroundResource(R.drawable.shape_circle_000000);
                    //文字颜色设置为白色
                    viewHolder.dayText.setTextColor(getResources().getColor(R.color.c_ffffff));
                } else {
                    //显示小黄点
                    viewHolder.dotImage.setVisibility(VISIBLE);
                    viewHolder.dotImage.setBackgroundResource(R.drawable.shape_circle_feb72c);
                    //未选中时文字灰色,背景色透明
                    viewHolder.dayText.setBackgroundResource(0);
                    viewHolder.dayText.setTextColor(getResources().getColor(R.color.c_797d80));
                }
            } else {
                //不显示小黄点
                viewHolder.dotImage.setVisibility(GONE);
                if (item.isSelectDay()) {
                    //文字颜色设置为白色,背景色为圆形黑色
                    viewHolder.dayText.setBackgroundResource(R.drawable.shape_circle_000000);
                    viewHolder.dayText.setTextColor(getResources().getColor(R.color.c_ffffff));
                } else {
                    //未选中时背景色透明
                    viewHolder.dayText.setBackgroundResource(0);
                    //只有本月有显示颜色
                    if (getCalendar(NewCalendar.this).get(Calendar.MONTH) == date.getMonth()) {
                        viewHolder.dayText.setTextColor(getResources().getColor(R.color.c_797d80));
                    } else {
                        viewHolder.dayText.setTextColor(getResources().getColor(R.color.c_7d797d80));
                    }
                }
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView dayText;
            public ImageView dotImage;
        }
    }

}
