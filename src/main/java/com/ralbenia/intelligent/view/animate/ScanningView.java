/*
 * Draws an expanding-ring scan effect: startScanning runs a timer whose background thread sends
 * message 1 each second to a handler bound to the constructing thread's looper, and each message
 * adds one ring image that grows and fades over three seconds, then removes itself. stopScan
 * cancels the timer and the most recent ring's set. Earlier rings are not held by any field, so
 * they finish on their own.
 */
package com.ralbenia.intelligent.view.animate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.base.baseus.utils.DensityUtil;
import com.ralbenia.intelligent.R;

import java.util.Timer;
import java.util.TimerTask;

public class ScanningView extends FrameLayout {
    public int imageResId;

    public AnimatorSet scaleAnimatorSet;

    /**
     * Starting ring size, converted by DensityUtil.dp2px before use as layout width and height.
     */
    public float startWidth = 30;
    public  float startHeight = 30;


    /**
     * Final scale factors per axis; by default a 30dp ring scaled by 10 reaches about 300dp across
     * as it fades out.
     */
    public float scaleXFinal = 10 ;
    public float scaleYFinal = 10;

    public Timer timer;

    public Handler handler;

    public final int loopCount = 1;

    public ScanningView(@NonNull Context context) {
        super(context);
        imageResId = R.mipmap.outcircle;
        handler = new Handler((Message msg) -> {
            if (msg.what ==1) {
                startScanAnimation();
            }
            return false;
        });
    }

    public ScanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageResId = R.mipmap.outcircle;

        handler = new Handler((Message msg) -> {
            if (msg.what ==1) {
                startScanAnimation();
            }
            return false;
        });
    }

    public final void startScanAnimation() {
        ImageView imageView = new ImageView(getContext());
        // Each ring starts at startWidth by startHeight dp converted to pixels and centred, and
        // scaling uses the view's default centre pivot, so it grows outward evenly.
        LayoutParams layoutParams = new LayoutParams(DensityUtil.dp2px(getContext(), startWidth), DensityUtil.dp2px(getContext(), startHeight));
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(imageResId);
        this.addView(imageView);

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, scaleXFinal);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, scaleYFinal);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
        scaleXAnim.setDuration(3000);
        scaleYAnim.setDuration(3000);
        alphaAnim.setDuration(3000);
        scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim );

        scaleAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An Android animator set also reports end after cancel, so the ring cancelled by
                // stopScan is removed here too.
                removeView(imageView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        scaleAnimatorSet.start();
    }

    public void stopScan() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.cancel();
            scaleAnimatorSet = null;
        }
    }


    /**
     * Returns this for chaining; only rings created after the change use the new image.
     */
    public ScanningView setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public void startScanning() {
        // A second call while the timer exists is ignored; only stopScan clears it and allows a
        // restart.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        // Delay 0 and period 1000 ms: the first ring appears at once, then one per second, so
        // about three rings overlap since each lives three seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    public void setScaleXFinal(float scaleXFinal) {
        this.scaleXFinal = scaleXFinal;
    }

    public void setScaleYFinal(float scaleYFinal) {
        this.scaleYFinal = scaleYFinal;
    }
}
