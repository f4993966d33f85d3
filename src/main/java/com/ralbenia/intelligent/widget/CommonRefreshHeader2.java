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

/**
 * Same layout and state handling as CommonRefreshHeader, but for the com.scwang.smart.refresh API.
 */
public class CommonRefreshHeader2 extends LinearLayout implements RefreshHeader {

    private final LottieAnimationView lottieView;

    public CommonRefreshHeader2(Context context) {
        this(context, null, 0);
    }

    public CommonRefreshHeader2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommonRefreshHeader2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.common_refresh_header_view, this);
        //获取Lottie实例
        lottieView = view.findViewById(R.id.lottie_view);

    }

    @Override
    public void d(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void b(float percent, int offset, int height) {

    }

    @Override
    public void h(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void g(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh:
                // findViewById returns null when lottie_view is absent; the guard keeps state
                // changes from throwing.
                if (lottieView!=null){
                    lottieView.u();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void i(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public int e(RefreshLayout refreshLayout, boolean success) {
        // k() runs for both success values before the fixed 500 is returned.
        Logger.d("MyRefreshHeader = 4 success = "+success);
        if (lottieView!=null){
            lottieView.k();
        }
        return 500;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void f(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.d;
    }

    @NonNull
    @Override
    public View getView() {

        return this;
    }

}
