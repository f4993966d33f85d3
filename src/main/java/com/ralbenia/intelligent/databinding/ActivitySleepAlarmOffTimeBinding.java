/*
 * Binds the sleep timer-off page's inflated layout to typed fields, so callers reach its views
 * without doing their own lookups. The static bind method looks up each required child by resource
 * ID in a fixed order. It wraps the included custom-timer layout in its own binding and passes
 * everything to the constructor, which only stores the references. getRoot then hands back the
 * root LinearLayout. Any missing view stops binding with a NullPointerException that names the
 * first absent ID.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.CommonInformationView;

/**
 * @描述 定时关机页Binding
 */
public final class ActivitySleepAlarmOffTimeBinding implements ViewBinding {
    /**
     * Comes from the view given to bind, cast directly, so that view must be a LinearLayout or the
     * cast throws ClassCastException.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView imBack;  // 返回按钮
    @NonNull
    public final LayoutSleepTimerCustomBinding customTimerLayout; // 自定义定时布局
    @NonNull
    public final CommonInformationView customLayout; // 自定义选项
    @NonNull
    public final CommonInformationView neverShutDownLayout;  // 从不关机选项
    /**
     * When built through bind, this holds the same object as rootLayout, because bind casts
     * rootView again for this field instead of looking up a child.
     */
    @NonNull
    public final LinearLayout contentLayout; // 整个内容布局
    @NonNull
    public final ScrollView scrollView; // 滚动容器

    public ActivitySleepAlarmOffTimeBinding(
            // 构造函数将布局根视图和子组件绑定
            @NonNull LinearLayout rootLayout,
            @NonNull ImageView imBack,
            @NonNull LayoutSleepTimerCustomBinding customTimerLayout,
            @NonNull CommonInformationView customLayout,
            @NonNull CommonInformationView neverShutDownLayout,
            @NonNull LinearLayout contentLayout,
            @NonNull ScrollView scrollView
    ) {
        this.rootLayout = rootLayout;
        this.imBack = imBack;
        this.customTimerLayout = customTimerLayout;
        this.customLayout = customLayout;
        this.neverShutDownLayout = neverShutDownLayout;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivitySleepAlarmOffTimeBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets each failed lookup record its ID and break straight to the throw
        // after the block, skipping the return; id is assigned on every path that gets there.
        missingId:
        {
            ImageView imBack = ViewBindings.findChildViewById(rootView, R.id.im_back);
            if (imBack == null) {
                id = R.id.im_back;
                break missingId;
            }
            View layoutCustomTimer = ViewBindings.findChildViewById(rootView, R.id.layout_custom_timer);
            if (layoutCustomTimer == null) {
                id = R.id.layout_custom_timer;
                break missingId;
            }
            // The included view is wrapped in its own binding as soon as it is found, before the
            // remaining lookups run.
            LayoutSleepTimerCustomBinding bindingCustomTimerLayout = LayoutSleepTimerCustomBinding.bind(layoutCustomTimer);
            CommonInformationView lyCustom = ViewBindings.findChildViewById(rootView, R.id.ly_custom);
            if (lyCustom == null) {
                id = R.id.ly_custom;
                break missingId;
            }
            CommonInformationView lyNeverShutDown = ViewBindings.findChildViewById(rootView, R.id.ly_never_shut_down);
            if (lyNeverShutDown == null) {
                id = R.id.ly_never_shut_down;
                break missingId;
            }
            LinearLayout contentLayout = (LinearLayout) rootView;

            ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);
            if (scrollView == null) {
                id = R.id.scrollView;
                break missingId;
            }

            return new ActivitySleepAlarmOffTimeBinding((LinearLayout) rootView, imBack,
                    bindingCustomTimerLayout, lyCustom, lyNeverShutDown, contentLayout, scrollView);
        }
        // Only the first missing view in check order is reported: if im_back and
        // layout_custom_timer exist but ly_custom does not, the message names ly_custom even when
        // scrollView is also absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
