/*
 * Pull-to-refresh header built on the smartrefresh.layout package rather than the
 * smart.refresh.layout package the other two classes use, and it plays a Lottie animation from the
 * shared refresh layout. Constructors chain into the three-argument one, which inflates the view
 * and keeps the animation view. The refresh layout then calls the RefreshHeader callbacks. The
 * animation starts at ReleaseToRefresh, while onFinish only logs and returns 500, so no call here
 * stops it.
 */
package com.ralbenia.intelligent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.ralbenia.intelligent.R;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CommonRefreshHeader extends LinearLayout implements RefreshHeader {

    /**
     * Null when the inflated layout lacks lottie_view, hence the check before each use.
     */
    private final LottieAnimationView lottieView;

    public CommonRefreshHeader(Context context) {
        this(context, null, 0);
    }

    public CommonRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommonRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.common_refresh_header_view, this);
        //获取Lottie实例
        lottieView = view.findViewById(R.id.lottie_view);

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int headerHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            // Entered when the pull passes the refresh threshold. All other states do nothing.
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
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // false means the layout does not deliver horizontal drags, so onHorizontalDrag stays
        // idle.
        return false;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        Logger.d("MyRefreshHeader = 4 success = "+success);
        // The refresh layout waits this many milliseconds after finishing before closing the
        // header, whatever the success value.
        return 500;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.d;
    }

    @NonNull
    @Override
    public View getView() {

        // Hands the refresh layout this LinearLayout, with the inflated layout as its child, as
        // the view to place.
        return this;
    }

}
