/*
 * Spins the outer circle of an inflated connecting layout endlessly, one turn every two seconds.
 * startAnimation, also reached through startConnecting, cancels any running set, builds a fresh
 * set and rotation, and posts setupRotation so the image is measured first. setupRotation pivots
 * the image about its top-centre and starts the set. stopAnimation cancels and nulls the set, so a
 * stop that lands before the posted setup runs keeps the rotation from starting.
 */
package com.ralbenia.intelligent.view.animate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ralbenia.intelligent.R;
import com.orhanobut.logger.Logger;

public class ConnectingView extends FrameLayout {
    public ImageView outCircleView;

    public AnimatorSet animatorSet;
    public ObjectAnimator rotateAnimator;


    public float pivotX;

    public ConnectingView(Context context) {
        super(context);
        initView();
    }

    public ConnectingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void startAnimation() {
        stopAnimation();
        animatorSet = new AnimatorSet();
        rotateAnimator = ObjectAnimator.ofFloat(outCircleView, "rotation", 0.f, 360);
        // Before layout the measured width can still be zero, which would put the pivot at the
        // left edge.
        outCircleView.post(() -> {
            setupRotation();
        });
    }

    public final void initView() {
        View  rootView = LayoutInflater.from(getContext()).inflate(R.layout.connect_view_animation, null);
        outCircleView = rootView.findViewById(R.id.iv_out_circle);
        this.addView(rootView);
    }


    public final void setupRotation() {

        pivotX = outCircleView.getMeasuredWidth()/2f;
        Logger.d("image_pivotx-->"+outCircleView.getMeasuredWidth());
        outCircleView.setPivotX(pivotX);
        // For a 100px-wide image the pivot is (50, 0), the midpoint of the top edge.
        outCircleView.setPivotY(0);

        rotateAnimator.setDuration(2000); // 两秒钟旋转一周
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        if (animatorSet == null) {
            return;
        }
        animatorSet.playTogether(rotateAnimator);
        animatorSet.start();
    }


    public void startConnecting() {
        startAnimation();
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }


}
