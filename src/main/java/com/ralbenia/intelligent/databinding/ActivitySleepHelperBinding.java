/*
 * Binds the sleep helper page to typed fields: the mode name and tips, a mask view, the
 * sound-source list, a switch, the row of preset time options with its title and container, and
 * the toolbar. bind looks up seventeen children in a fixed order and casts the root to
 * LinearLayout. It then calls the constructor, which stores the references unchanged. The first
 * missing ID aborts with a NullPointerException naming it. getRoot returns the root given to bind.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton;
import com.flyco.roundview.RoundLinearLayout;

/**
 * @描述 睡眠助手页binding
 */
public final class ActivitySleepHelperBinding implements ViewBinding {
    /**
     * Set from the view passed to bind, cast to LinearLayout; contentLayout receives the same cast
     * object.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ConstraintLayout constraintLayout; // 约束布局
    @NonNull
    public final RoundLinearLayout sleepLayout; // 睡眠布局
    /**
     * Typed as a plain View, so any view class under the mask ID satisfies the lookup.
     */
    @NonNull
    public final View mask; // 遮罩
    @NonNull
    public final TextView modeNameText; // 当前模式名称文本视图
    @NonNull
    public final TextView modeTipsText; // 模式介绍文本视图
    @NonNull
    public final LinearLayout contentLayout; // 内容布局
    @NonNull
    public final RecyclerView recyclerView; // 循环视图
    @NonNull
    public final DisTouchAbleSwitchButton sbRight; // 自定义的开关按钮
    @NonNull
    public final TextView sourceTitleText; // 音源标题文本视图
    /**
     * The preset time texts are separate lookups, time_10, time_15, time_30 and time_5. Each must
     * exist in the layout even if a screen shows only some of them.
     */
    @NonNull
    public final TextView time10Text; // 10分钟的文本视图
    @NonNull
    public final TextView time15Text; // 15分钟的文本视图
    @NonNull
    public final TextView time30Text; // 30分钟的文本视图
    @NonNull
    public final TextView time5Text; // 5分钟的文本视图
    @NonNull
    public final RoundLinearLayout timeContainer; // 时间布局
    /**
     * bind looks this up under R.id.time_foever, exactly as that ID is named in the resources;
     * renaming the resource means changing both that lookup and its error branch.
     */
    @NonNull
    public final TextView timeForeverText; // 永久文本视图
    @NonNull
    public final TextView timeTitleText; // 计时标题文本视图
    @NonNull
    public final ComToolBar toolbar; // 通用工具栏

    /**
     * Parameters follow field order, where time5Text comes after time30Text. Every time argument
     * is a TextView, so a caller that swaps positions still compiles and ends up with the wrong
     * label in each field.
     */
    public ActivitySleepHelperBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull ConstraintLayout constraintLayout,
            @NonNull RoundLinearLayout sleepLayout,
            @NonNull View mask,
            @NonNull TextView modeNameText,
            @NonNull TextView modeTipsText,
            @NonNull LinearLayout contentLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull DisTouchAbleSwitchButton sbRight,
            @NonNull TextView sourceTitleText,
            @NonNull TextView time10Text,
            @NonNull TextView time15Text,
            @NonNull TextView time30Text,
            @NonNull TextView time5Text,
            @NonNull RoundLinearLayout timeContainer,
            @NonNull TextView timeForeverText,
            @NonNull TextView timeTitleText,
            @NonNull ComToolBar toolbar
    ) {
        this.rootLayout = rootLayout;
        this.constraintLayout = constraintLayout;
        this.sleepLayout = sleepLayout;
        this.mask = mask;
        this.modeNameText = modeNameText;
        this.modeTipsText = modeTipsText;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.sbRight = sbRight;
        this.sourceTitleText = sourceTitleText;
        this.time10Text = time10Text;
        this.time15Text = time15Text;
        this.time30Text = time30Text;
        this.time5Text = time5Text;
        this.timeContainer = timeContainer;
        this.timeForeverText = timeForeverText;
        this.timeTitleText = timeTitleText;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * rootView must be a LinearLayout, and each ID is found among its descendants. Lookups run in
     * the order written, which decides which ID the error reports when several are missing.
     */
    @NonNull
    public static ActivitySleepHelperBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup stores its ID and breaks out of this labelled block to the throw
        // below. The return inside is the only normal way out of the block.
        missingId:
        {
            ConstraintLayout layoutConstraint = ViewBindings.findChildViewById(rootView, R.id.layout_constraint);
            if (layoutConstraint == null) {
                id = R.id.layout_constraint;
                break missingId;
            }
            RoundLinearLayout layoutSleep = ViewBindings.findChildViewById(rootView, R.id.layout_sleep);
            if (layoutSleep == null) {
                id = R.id.layout_sleep;
                break missingId;
            }
            View mask = ViewBindings.findChildViewById(rootView, R.id.mask);
            if (mask == null) {
                id = R.id.mask;
                break missingId;
            }
            TextView modeName = ViewBindings.findChildViewById(rootView, R.id.mode_name);
            if (modeName == null) {
                id = R.id.mode_name;
                break missingId;
            }
            TextView modeTips = ViewBindings.findChildViewById(rootView, R.id.mode_tips);
            if (modeTips == null) {
                id = R.id.mode_tips;
                break missingId;
            }
            // This cast comes after five lookups succeed. A root of another type throws
            // ClassCastException only once layout_constraint, layout_sleep, mask, mode_name and
            // mode_tips have all been found.
            LinearLayout contentLayout = (LinearLayout) rootView;

            RecyclerView rv = ViewBindings.findChildViewById(rootView, R.id.rv);
            if (rv == null) {
                id = R.id.rv;
                break missingId;
            }
            DisTouchAbleSwitchButton sbRight = ViewBindings.findChildViewById(rootView, R.id.sb_right);
            if (sbRight == null) {
                id = R.id.sb_right;
                break missingId;
            }
            // The local name tvSourceTitle maps to the source_title ID and ends up in the
            // sourceTitleText field, so the three names differ for the same view.
            TextView tvSourceTitle = ViewBindings.findChildViewById(rootView, R.id.source_title);
            if (tvSourceTitle == null) {
                id = R.id.source_title;
                break missingId;
            }

            TextView tvTime10 = ViewBindings.findChildViewById(rootView, R.id.time_10);
            if (tvTime10 == null) {
                id = R.id.time_10;
                break missingId;
            }
            TextView tvTime15 = ViewBindings.findChildViewById(rootView, R.id.time_15);
            if (tvTime15 == null) {
                id = R.id.time_15;
                break missingId;
            }
            TextView tvTime30 = ViewBindings.findChildViewById(rootView, R.id.time_30);
            if (tvTime30 == null) {
                id = R.id.time_30;
                break missingId;
            }
            TextView tvTime5 = ViewBindings.findChildViewById(rootView, R.id.time_5);
            if (tvTime5 == null) {
                id = R.id.time_5;
                break missingId;
            }
            RoundLinearLayout timeContainer = ViewBindings.findChildViewById(rootView, R.id.time_container);
            if (timeContainer == null) {
                id = R.id.time_container;
                break missingId;
            }
            TextView tvTimeForever = ViewBindings.findChildViewById(rootView, R.id.time_foever);
            if (tvTimeForever == null) {
                id = R.id.time_foever;
                break missingId;
            }
            TextView tvTimeTitle = ViewBindings.findChildViewById(rootView, R.id.time_title);
            if (tvTimeTitle == null) {
                id = R.id.time_title;
                break missingId;
            }
            ComToolBar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
            if (toolbar == null) {
                id = R.id.toolbar;
                break missingId;
            }

            // The order here must match the constructor exactly. For example, tvTime5 goes in the
            // fourteenth slot, after tvTime30, because the constructor lists time5Text last among
            // the time texts.
            return new ActivitySleepHelperBinding((LinearLayout) rootView,
                    layoutConstraint, layoutSleep, mask,
                    modeName, modeTips, contentLayout,
                    rv, sbRight, tvSourceTitle,
                    tvTime10, tvTime15, tvTime30,
                    tvTime5, timeContainer, tvTimeForever,
                    tvTimeTitle, toolbar);
        }
        // The message carries the full resource name from getResourceName. Only the first missing
        // ID is named; for example, if rv and toolbar are both absent, only rv is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
