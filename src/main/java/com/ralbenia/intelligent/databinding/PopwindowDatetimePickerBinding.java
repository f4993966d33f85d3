/*
 * Gives typed access to a popup holding a custom date picker, three PickWheelView wheels, two
 * RelativeLayout groups, two ImageViews and three TextViews under a LinearLayout root. bind looks
 * up all eleven children in a fixed order and builds the wrapper only if each one is found. The
 * first absent id is reported through a NullPointerException. The constructor itself checks
 * nothing, so non-null fields are guaranteed only for instances made by bind. getRoot returns the
 * root that bind cast and stored.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.valvodex.widget.wheelview.PickWheelView;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.ai.record.widget.CustomDatePickerView;

public final class PopwindowDatetimePickerBinding implements ViewBinding {
    /**
     * Holds the view passed to bind, cast to LinearLayout, rather than a looked-up child.
     */
    public final LinearLayout rootLayout;

    public final CustomDatePickerView datePicker;

    public final ImageView ivBack;

    public final ImageView ivDropdown;

    public final RelativeLayout layoutTimeHeader;

    public final RelativeLayout layoutTimeWheels;

    public final TextView tvSave;

    public final TextView tvSelectedTime;

    public final TextView tvTitle;

    public final PickWheelView wheelAmPm;

    public final PickWheelView wheelHour;

    public final PickWheelView wheelMinute;

    /**
     * Arguments are stored in order without checks; a null passed here is not rejected, whereas
     * bind never calls this with a null child.
     */
    public PopwindowDatetimePickerBinding(LinearLayout rootLayout, CustomDatePickerView datePicker,
                                           ImageView ivBack, ImageView ivDropdown, RelativeLayout layoutTimeHeader, RelativeLayout layoutTimeWheels,
                                           TextView tvSave, TextView tvSelectedTime, TextView tvTitle, PickWheelView wheelAmPm,
                                           PickWheelView wheelHour, PickWheelView wheelMinute) {
        this.rootLayout = rootLayout;
        this.datePicker = datePicker;
        this.ivBack = ivBack;
        this.ivDropdown = ivDropdown;
        this.layoutTimeHeader = layoutTimeHeader;
        this.layoutTimeWheels = layoutTimeWheels;
        this.tvSave = tvSave;
        this.tvSelectedTime = tvSelectedTime;
        this.tvTitle = tvTitle;
        this.wheelAmPm = wheelAmPm;
        this.wheelHour = wheelHour;
        this.wheelMinute = wheelMinute;
    }

    @NonNull
    public static PopwindowDatetimePickerBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so that a missing child can be named in the exception below.
        int id;
        // Lookups run in the same order as the fields above; the first null ends the block, so
        // when several ids are absent only the earliest is reported.
        missingId:
        {
            id = R.id.date_picker;
            // The generic lookup returns the child typed as this local variable, so a view with
            // this id but of another class fails with ClassCastException, not the missing-view
            // error.
            CustomDatePickerView datePicker = ViewBindings.findChildViewById(rootView, id);
            if (datePicker == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_dropdown;
            ImageView ivDropdown = ViewBindings.findChildViewById(rootView, id);
            if (ivDropdown == null) {
                break missingId;
            }

            id = R.id.layout_time_header;
            RelativeLayout layoutTimeHeader = ViewBindings.findChildViewById(rootView, id);
            if (layoutTimeHeader == null) {
                break missingId;
            }

            id = R.id.layout_time_wheels;
            RelativeLayout layoutTimeWheels = ViewBindings.findChildViewById(rootView, id);
            if (layoutTimeWheels == null) {
                break missingId;
            }

            id = R.id.tv_save;
            TextView tvSave = ViewBindings.findChildViewById(rootView, id);
            if (tvSave == null) {
                break missingId;
            }

            id = R.id.tv_selected_time;
            TextView tvSelectedTime = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectedTime == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.wheel_am_pm;
            PickWheelView wheelAmPm = ViewBindings.findChildViewById(rootView, id);
            if (wheelAmPm == null) {
                break missingId;
            }

            id = R.id.wheel_hour;
            PickWheelView wheelHour = ViewBindings.findChildViewById(rootView, id);
            if (wheelHour == null) {
                break missingId;
            }

            id = R.id.wheel_minute;
            PickWheelView wheelMinute = ViewBindings.findChildViewById(rootView, id);
            if (wheelMinute == null) {
                break missingId;
            }

            // The root cast requires a LinearLayout at the top of the inflated layout; reaching
            // this line means all eleven lookups returned non-null.
            return new PopwindowDatetimePickerBinding((LinearLayout) rootView, datePicker, ivBack,
                    ivDropdown, layoutTimeHeader, layoutTimeWheels, tvSave, tvSelectedTime, tvTitle,
                    wheelAmPm, wheelHour, wheelMinute);
        }
        // Example: if only wheel_minute is absent, ten views are found and dropped, id still
        // equals R.id.wheel_minute, and the message ends with that entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
