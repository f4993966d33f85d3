/*
 * Load-more footer for SmartRefreshLayout that plays a Lottie animation from its inflated layout.
 * Every constructor chains into the three-argument one, which inflates the view and caches the
 * animation view. The refresh layout then drives the footer through the RefreshFooter callbacks.
 * The animation starts when the state reaches ReleaseToLoad and is cancelled in onFinish, so the
 * cached view is the only state those two calls share.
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
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class CommonRefreshFooter extends LinearLayout implements RefreshFooter {


    /**
     * Looked up once in the constructor. It is null if the inflated layout has no lottie_view,
     * which is why each use checks it first.
     */
    private final LottieAnimationView lottieView;

    public CommonRefreshFooter(Context context) {
        this(context, null, 0);
    }

    public CommonRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommonRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the same layout that both header classes use and attaches it as children of
        // this LinearLayout, so getView can return this.
        View view = inflate(context, R.layout.common_refresh_header_view, this);
        //获取Lottie实例
        lottieView = view.findViewById(R.id.lottie_view);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int footerHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int footerHeight, int extendHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            // Reached once the pull passes the load threshold, before the finger lifts. Every
            // other state falls through, leaving any running animation alone until onFinish.
            case ReleaseToLoad:
                if (lottieView!=null){
                    lottieView.playAnimation();
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the footer fixed in front of the content instead of moving it with the
        // drag.
        return SpinnerStyle.FixedFront;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public boolean setNoMoreData(boolean success) {
        // false reports that this footer shows no separate no-more-data state.
        return false;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // cancelAnimation() runs for either success value, and 0 is returned in both cases, where both headers
        // return 500.
        if (lottieView!=null){
            lottieView.cancelAnimation();
        }
        return 0;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

}
