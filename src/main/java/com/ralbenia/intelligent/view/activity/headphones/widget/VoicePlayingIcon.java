/*
 * Draws a rounded background with a row of vertical bars that jump to random heights while
 * running, as a level meter. onLayout sizes the view and rebuilds the bars. start2 launches a
 * background loop that rerolls each bar below currentHeight and posts to the handler to redraw.
 * setVolumeLevel moves currentHeight. stop and cancel end the loop and flatten the bars, and
 * cancel also switches to the cancel colours until the next start2. Bars exist only after the
 * first layout.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralbenia.intelligent.R;
import com.wynsbin.vciv.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class VoicePlayingIcon extends View {

    /**
     * 当前View的宽、高
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * 圆角半径
     */
    public float cornerRadius = 18.0f;

    /**
     * 背景色
     */
    public int
            normalBgColor = Color.BLACK,
            cancelBgColor = Color.RED;
    public Paint bgPaint;
    public RectF bgRect = new RectF();

    /**
     * 音频动画柱条的画笔
     */
    public Paint pointerPaint;
    public int pointerColor = Color.WHITE;
    public int cancelColor = Color.WHITE;


    public RectF pointerRect = new RectF();

    public float startX;
    public float centerY;
    /**
     * 音频动画柱条的数量
     */
    public int pointerNum;

    /**
     * 音频动画每条柱条的宽度
     */
    public float pointerWidth;

    /**
     * 音频动画每条柱条的最大高度
     */
    public int maxHeight = 20;

    /**
     * 每条柱条的最小高度
     */
    public float minPointerHeight = 2.0f;

    /**
     * 每条柱条的当前高度
     */
    public float currentHeight = minPointerHeight;

    /***
     * 音频动画每条柱条动画的时长
     */
    public int pointerSpeed;

    /**
     * 配置中的每条柱条的最小高度
     */
    public float configMinHeight = -1;

    /**
     * 配置中的的每条柱条的最大高度
     */
    public float configMaxHeight = -1;

    /**
     * 每两条动画柱条的X轴距离
     */
    public float pointerSpacing;

    /**
     * 频率动画线条的集合,个数=this.pointerNum
     */
    public List<Pointer> pointers;

    /**
     * 运行动画线程
     */
    public Thread animThread;

    /**
     * 当前语音播放动画是否在执行
     */
    public boolean running = false;

    /**
     * 是否取消
     */
    public boolean cancelled = false;

    /**
     * 刷新界面
     */
    public Handler handler = new Handler() {
        // Messages carry no data. Each one only asks for a redraw, which lets the background loop
        // trigger drawing without touching the view from its own thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };

    public VoicePlayingIcon(Context context) {
        // This constructor skips initAttrs, so colours keep their field defaults and pointerNum
        // stays 0, which means onLayout creates no bars.
        super(context);
        initPaints();
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * The cancelled flag is set before stopping so that the redraw inside stop already uses the
     * cancel colours.
     */
    public void cancel() {
        cancelled = true;
        stop();
    }

    public final void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(normalBgColor);

        pointerPaint = new Paint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setColor(pointerColor);
        pointers = new ArrayList<>();
    }

    public final void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Unset colours fall back to white, pointerNum to 4, the width to 2 before it goes through
        // DensityUtils.a, and the speed to 50 ms per frame.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.voicePlayingIconAttr);
        pointerColor = typedArray.getColor(R.styleable.voicePlayingIconAttr_pointer_color, Color.WHITE);
        cancelColor = typedArray.getColor(R.styleable.voicePlayingIconAttr_pointer_cancel_color, Color.WHITE);
        normalBgColor = typedArray.getColor(R.styleable.voicePlayingIconAttr_pointer_normal_bg, Color.WHITE);
        cancelBgColor = typedArray.getColor(R.styleable.voicePlayingIconAttr_pointer_cancel_bg, Color.WHITE);
        cornerRadius = typedArray.getDimension(R.styleable.voicePlayingIconAttr_pointer_radius, 18.0f);
        pointerNum = typedArray.getInt(R.styleable.voicePlayingIconAttr_pointer_num, 4);
        pointerWidth = DensityUtils.a(getContext(), (float) typedArray.getFloat(R.styleable.voicePlayingIconAttr_pointer_width, 2f));
        pointerSpeed = typedArray.getInt(R.styleable.voicePlayingIconAttr_pointer_speed, 50);
        float minHeight = typedArray.getDimension(R.styleable.voicePlayingIconAttr_pointer_min_height, -1);
        float maxHeight = typedArray.getDimension(R.styleable.voicePlayingIconAttr_pointer_max_height, -1);
        typedArray.recycle();
        // Missing or non-positive heights become -1, which onLayout and start2 test with > 0 to
        // fall back to sizes taken from the view height.
        configMinHeight = minHeight > 0 ? minHeight : -1;
        configMaxHeight = maxHeight > 0 ? maxHeight : -1;
        initPaints();
    }

    /**
     * 启动语音动画
     */
    public void start2() {
        cancelled = false;
        if (!running) {
            running = true;
            // With a configured maximum, the bars animate at once. Otherwise currentHeight starts
            // at the minimum, random heights below it are raised by Pointer.setHeight, and the
            // bars stay flat until setVolumeLevel lifts currentHeight.
            currentHeight = configMaxHeight > 0 ? configMaxHeight : minPointerHeight;
            // stop() drops the reference, so the next start creates a new thread. The old loop
            // ends once it sees running false or that it is no longer animThread.
            if (animThread == null) {
                animThread = new Thread(new MyRunnable());
                animThread.start();
            }
        }
    }

    /**
     * 动画运行时按间隔随机设置每条柱条的高度并刷新
     */
    public class MyRunnable implements Runnable {

        @Override
        public void run() {
            float count = 0;
            while (count < Integer.MAX_VALUE) {
                // Checking thread identity as well as running retires an old loop after a quick
                // stop and start2, even if it never saw running false.
                if (running && animThread == Thread.currentThread()) {
                    try {
                        for (int i = 0; i < pointers.size(); i++) {
                            // Each bar gets a random share in [0, 1) of currentHeight. With
                            // currentHeight 30 and a draw of 0.4 the bar becomes 12, or minHeight
                            // if that is larger.
                            float value = (float) Math.random();
                            pointers.get(i).setHeight(currentHeight * value);
                        }

                        Thread.sleep(pointerSpeed);
                        if (running) {
                            handler.sendEmptyMessage(0);
                            count += 0.1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
        }
    }

    public void stop() {
        running = false;
        animThread = null;
        // Heights are reset here, and getHeight2 also returns minHeight while not running, so the
        // bars draw flat at once.
        for (int i = 0; i < pointers.size(); i++) {
            pointers.get(i).setHeight(minPointerHeight);
        }
        currentHeight = minPointerHeight;
        invalidate();
    }


    /**
     * 动态改变语音动画大小
     */
    public void setVolumeLevel(Float f) {
        // The level is scaled against 80 and clamped to [minPointerHeight, maxHeight]. With
        // maxHeight 30, a level of 40 gives 15 and 160 gives 30. It takes effect on the loop's
        // next frame.
        float s = f / 80;
        currentHeight = Math.max(Math.min(s * maxHeight, maxHeight), minPointerHeight);
    }

    public void setPointerSpeed(int pointerSpeed) {
        this.pointerSpeed = pointerSpeed;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //从最左边开始绘制
        startX = 0 + getPaddingLeft();

        //先绘制背景
        bgRect.left = 0;
        bgRect.top = 0;
        bgRect.right = viewWidth;
        bgRect.bottom = viewHeight;
        // Colours are chosen on every draw from cancelled, so cancel and start2 change them on the
        // next frame.
        bgPaint.setColor(cancelled ? cancelBgColor : normalBgColor);
        pointerPaint.setColor(cancelled ? cancelColor : pointerColor);
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);

        //从左往右,完成每条语音动画柱条的绘制
        for (int i = 0; i < pointers.size(); i++) {
            pointerRect.left = startX;
            pointerRect.top = centerY - pointers.get(i).getHeight2(running) / 2;
            pointerRect.right = startX + pointerWidth;
            pointerRect.bottom = centerY + pointers.get(i).getHeight2(running) / 2;
            canvas.drawRoundRect(pointerRect, pointerWidth, pointerWidth, pointerPaint);
            startX = startX + pointerWidth + pointerSpacing;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        centerY = getHeight() / 2f;
        // Without a configured maximum, the ceiling is a third of the view height in whole pixels,
        // so a view 90 px tall gives 30.
        maxHeight = this.configMaxHeight > 0 ? (int) configMaxHeight : getHeight() / 3;
        if (pointers != null) {
            // Bars are rebuilt on every layout, so animated heights are discarded and start again
            // at the new minimum.
            pointers.clear();
        }
        //配置的最小高度有效则取配置的值,否则默认按View高度的1/10取频率柱条的高度
        minPointerHeight = this.configMinHeight > 0 ? this.configMinHeight : (getHeight() - getPaddingBottom() - getPaddingTop()) / 10f;
        currentHeight = minPointerHeight;
        for (int i = 0; i < pointerNum; i++) {
            pointers.add(new Pointer(minPointerHeight, minPointerHeight));
        }
        // Spacing spreads the bars so the last one ends at the right padding. For width 100, no
        // padding and four bars of width 4, the spacing is (100 - 16) / 3 = 28.
        pointerSpacing = (getWidth() - getPaddingLeft() - getPaddingRight() - pointerWidth * pointerNum) / (pointerNum - 1);
    }

    /**
     * Holds one bar's height, which setHeight keeps at or above minHeight.
     */
    public class Pointer {
        public float minHeight;
        public float height;

        public Pointer(float minHeight, float height) {
            this.minHeight = minHeight;
            this.height = height;
        }

        /**
         * Returns the floor while stopped, so onDraw shows flat bars whatever the last animated
         * height was.
         */
        public float getHeight2(boolean isRunning) {
            return isRunning ? height : minHeight;
        }

        public void setHeight(float height) {
            this.height = Math.max(height, minHeight);
        }
    }
}
