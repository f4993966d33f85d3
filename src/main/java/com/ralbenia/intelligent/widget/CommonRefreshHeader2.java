/*
 * Pull-to-refresh header on the same smart.refresh.layout API as the footer, playing a Lottie
 * animation while a refresh is pending. The three-argument constructor, which the others call,
 * inflates the layout and keeps the animation view. The refresh layout then drives the header
 * through RefreshHeader callbacks. playAnimation runs at ReleaseToRefresh and cancelAnimation runs
 * in onFinish, so a started animation is stopped when the refresh ends. The remaining callbacks
 * are empty or return constants.
 */
package com.ralbenia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.ralbenia.intelligent.R;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class CommonRefreshHeader2 extends LinearLayout implements RefreshHeader {

    /**
     * Null if the layout has no lottie_view, so each use is guarded.
     */
    private final LottieAnimationView lottieView;

    public CommonRefreshHeader2(Context context) {
        this(context, null, 0);
    }

    public CommonRefreshHeader2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommonRefreshHeader2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated layout as children of this header so getView can hand back this.
        View view = inflate(context, R.layout.common_refresh_header_view, this);
        //获取Lottie实例
        lottieView = view.findViewById(R.id.lottie_view);

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            // Reached when the pull passes the refresh threshold, before release. Other states
            // leave the animation as it is.
            case ReleaseToRefresh:
                if (lottieView!=null){
                    lottieView.playAnimation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // false keeps horizontal drags from reaching onHorizontalDrag.
        return false;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // cancelAnimation() runs for both success values before the fixed 500 is returned.
        Logger.d("MyRefreshHeader = 4 success = "+success);
        if (lottieView!=null){
            lottieView.cancelAnimation();
        }
        // The refresh layout holds the header for these milliseconds before closing it.
        return 500;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the header fixed in front of the content rather than moving it with the
        // drag.
        return SpinnerStyle.FixedFront;
    }

    @NonNull
    @Override
    public View getView() {

        return this;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        // false means this header does not perform an automatic open itself.
        return false;
    }

}
