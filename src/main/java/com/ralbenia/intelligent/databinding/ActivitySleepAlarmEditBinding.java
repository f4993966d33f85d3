/*
 * Holds references to a LinearLayout-rooted layout: a ScrollView, several inner LinearLayouts, two
 * PickWheelView pickers, a SwitchButtonKotlin, a RoundTextView, text views and plain Views. bind
 * looks up 18 children by id and casts the root between the picker_right and switch_snooze
 * lookups. It passes everything to the constructor only when nothing is missing. Failure stops at
 * the first absent id with a NullPointerException naming its resource. The constructor copies
 * references without checking them.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.button.SwitchButtonKotlin;
import com.base.valvodex.widget.wheelview.PickWheelView;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class ActivitySleepAlarmEditBinding implements ViewBinding {
    /**
     * Under bind, this holds the same LinearLayout as rootAlias.
     */
    public final LinearLayout rootView;

    /**
     * A plain View field, so whatever view type carries divider_snooze in the layout is accepted.
     */
    public final View dividerSnooze;

    public final ImageView ivBack;

    public final ImageView ivConfirm;

    /**
     * The ScrollView found under layout_content. The bound view must be a ScrollView or subclass
     * for the assignment in bind to hold.
     */
    public final ScrollView layoutContent;

    public final LinearLayout layoutPicker;

    public final LinearLayout layoutRepeatPresets;

    public final LinearLayout layoutRingtone;

    public final LinearLayout layoutSnoozeMinutes;

    public final LinearLayout layoutWeekDays;

    /**
     * Like dividerSnooze and viewMaskBg1, held only as a View.
     */
    public final View lineView5;

    /**
     * One of two PickWheelView instances, found under the ids picker_left and picker_right. The
     * holder stores them independently and links them in no way.
     */
    public final PickWheelView pickerLeft;

    public final PickWheelView pickerRight;

    /**
     * Second handle on the root. Only bind ensures it equals rootView.
     */
    public final LinearLayout rootAlias;

    /**
     * Custom switch view found under switch_snooze. This class reads no state from it.
     */
    public final SwitchButtonKotlin switchSnooze;

    /**
     * RoundTextView found under tv_delete. The layout must use that class or a subclass there.
     */
    public final RoundTextView tvDelete;

    public final TextView tvIntervalTitle;

    public final TextView tvRingtone;

    public final TextView tvTitle;

    /**
     * Plain View found under view_mask_bg1, the last id bind checks.
     */
    public final View viewMaskBg1;

    /**
     * Stores each argument in the field of the same name. Nothing here verifies non-null values or
     * that rootAlias equals rootView.
     */
    public ActivitySleepAlarmEditBinding(LinearLayout rootView, View dividerSnooze,
            ImageView ivBack, ImageView ivConfirm, ScrollView layoutContent,
            LinearLayout layoutPicker, LinearLayout layoutRepeatPresets,
            LinearLayout layoutRingtone, LinearLayout layoutSnoozeMinutes,
            LinearLayout layoutWeekDays, View lineView5, PickWheelView pickerLeft,
            PickWheelView pickerRight, LinearLayout rootAlias,
            SwitchButtonKotlin switchSnooze, RoundTextView tvDelete,
            TextView tvIntervalTitle, TextView tvRingtone, TextView tvTitle,
            View viewMaskBg1) {
        this.rootView = rootView;
        this.dividerSnooze = dividerSnooze;
        this.ivBack = ivBack;
        this.ivConfirm = ivConfirm;
        this.layoutContent = layoutContent;
        this.layoutPicker = layoutPicker;
        this.layoutRepeatPresets = layoutRepeatPresets;
        this.layoutRingtone = layoutRingtone;
        this.layoutSnoozeMinutes = layoutSnoozeMinutes;
        this.layoutWeekDays = layoutWeekDays;
        this.lineView5 = lineView5;
        this.pickerLeft = pickerLeft;
        this.pickerRight = pickerRight;
        this.rootAlias = rootAlias;
        this.switchSnooze = switchSnooze;
        this.tvDelete = tvDelete;
        this.tvIntervalTitle = tvIntervalTitle;
        this.tvRingtone = tvRingtone;
        this.tvTitle = tvTitle;
        this.viewMaskBg1 = viewMaskBg1;
    }

    /**
     * Returns the root given to the constructor, which bind sets to the passed view itself.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView is a LinearLayout. Because findChildViewById searches only below the
     * root, it cannot return the root, which is why the root comes from a cast.
     */
    public static ActivitySleepAlarmEditBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // Lookups follow field order, so this is the first id checked and the first to be
            // reported if missing.
            id = R.id.divider_snooze;
            View dividerSnooze = ViewBindings.findChildViewById(rootView, id);
            if (dividerSnooze == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_confirm;
            ImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
            if (ivConfirm == null) {
                break missingId;
            }

            id = R.id.layout_content;
            ScrollView layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.layout_picker;
            LinearLayout layoutPicker = ViewBindings.findChildViewById(rootView, id);
            if (layoutPicker == null) {
                break missingId;
            }

            id = R.id.layout_repeat_presets;
            LinearLayout layoutRepeatPresets = ViewBindings.findChildViewById(rootView, id);
            if (layoutRepeatPresets == null) {
                break missingId;
            }

            id = R.id.layout_ringtone;
            LinearLayout layoutRingtone = ViewBindings.findChildViewById(rootView, id);
            if (layoutRingtone == null) {
                break missingId;
            }

            id = R.id.layout_snooze_minutes;
            LinearLayout layoutSnoozeMinutes = ViewBindings.findChildViewById(rootView, id);
            if (layoutSnoozeMinutes == null) {
                break missingId;
            }

            id = R.id.layout_week_days;
            LinearLayout layoutWeekDays = ViewBindings.findChildViewById(rootView, id);
            if (layoutWeekDays == null) {
                break missingId;
            }

            id = R.id.line_view5;
            View lineView5 = ViewBindings.findChildViewById(rootView, id);
            if (lineView5 == null) {
                break missingId;
            }

            id = R.id.picker_left;
            PickWheelView pickerLeft = ViewBindings.findChildViewById(rootView, id);
            if (pickerLeft == null) {
                break missingId;
            }

            id = R.id.picker_right;
            PickWheelView pickerRight = ViewBindings.findChildViewById(rootView, id);
            if (pickerRight == null) {
                break missingId;
            }

            // Reached after 12 successful lookups. A root of another type throws
            // ClassCastException here, and switch_snooze through view_mask_bg1 are never searched.
            LinearLayout rootAlias = (LinearLayout) rootView;

            id = R.id.switch_snooze;
            SwitchButtonKotlin switchSnooze = ViewBindings.findChildViewById(rootView, id);
            if (switchSnooze == null) {
                break missingId;
            }

            id = R.id.tv_delete;
            RoundTextView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            id = R.id.tv_interval_title;
            TextView tvIntervalTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvIntervalTitle == null) {
                break missingId;
            }

            id = R.id.tv_ringtone;
            TextView tvRingtone = ViewBindings.findChildViewById(rootView, id);
            if (tvRingtone == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.view_mask_bg1;
            View viewMaskBg1 = ViewBindings.findChildViewById(rootView, id);
            if (viewMaskBg1 == null) {
                break missingId;
            }

            // rootAlias appears in both the first and fourteenth argument positions, matching
            // rootView and rootAlias.
            return new ActivitySleepAlarmEditBinding(rootAlias, dividerSnooze, ivBack, ivConfirm,
                    layoutContent, layoutPicker, layoutRepeatPresets, layoutRingtone, layoutSnoozeMinutes,
                    layoutWeekDays, lineView5, pickerLeft, pickerRight, rootAlias, switchSnooze, tvDelete,
                    tvIntervalTitle, tvRingtone, tvTitle, viewMaskBg1);
        }
        // id holds the last id assigned, the one that returned null. For instance, if picker_right
        // is missing, the message names R.id.picker_right, even though picker_left was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
