/*
 * Draws a rounded button with a row of vertical bars beside a centred text label, and animates the
 * bars while running. A background thread started by start3 keeps writing random heights into the
 * shared pointers list while holding the list's lock. After each pass it sleeps for speed
 * milliseconds and posts to invalidateHandler, so onDraw repaints on the handler's thread. The
 * bars exist only after onLayout, which derives their height limits from the view height and
 * rebuilds the list. stop and cancel drop every bar back to its floor, and cancel also switches
 * the drawing to the cancel colours.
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

public class VoicePlayingIcon1 extends View {

    public int width;
    public int height;
    public float halfHeight;
    /**
     * Corner radius in pixels for both the background and the border; the attribute constructors
     * overwrite it from the layout.
     */
    public float radius = 18;
    public Paint bgPaint;
    public Paint borderPaint;
    public RectF borderRect;
    public int normalBgColor = Color.BLACK;
    public int cancelBgColor = Color.RED;
    public RectF bgRect = new RectF();
    public int pointerCount;
    public float pointerGap;
    public float pointerWidth;
    public Paint pointerPaint;
    public int pointerColor = Color.WHITE;
    public int pointerCancelColor = Color.WHITE;
    /**
     * Replaced in onLayout by a third of the view height; setPointerLevel uses it as the cap.
     */
    public int maxPointerHeight = 20;
    /**
     * Replaced in onLayout by a tenth of the height inside the vertical padding; every bar is
     * clamped up to it.
     */
    public float minPointerHeight = 2;
    /**
     * Upper bound for the random heights the animation thread assigns; set through
     * setPointerLevel.
     */
    public float pointerLevel = 2;
    /**
     * Milliseconds the animation thread sleeps between height updates; defaults to 50 when read
     * from attributes, so about 20 updates per second.
     */
    public int speed;
    /**
     * Raw list of Pointer objects, rebuilt in onLayout; the animation thread and onLayout both
     * lock on the list itself before touching it.
     */
    public List pointers;

    public Paint textPaint;
    public String btnText = "";
    public RectF pointerRect = new RectF();

    /**
     * Read by the animation thread as its loop condition and by onDraw to choose between animated
     * and minimum bar heights.
     */
    public boolean running = false;

    /**
     * Selects the cancel colours in onDraw; start3 clears it again.
     */
    public boolean cancelled = false;
    /**
     * The animation loop exits as soon as this no longer refers to its own thread, so stop
     * clearing it ends the old loop even if start3 soon starts a new one.
     */
    public Thread animationThread;



    /**
     * One bar, holding its floor height and its latest animated height.
     */
    public class Pointer {

        public float minHeight;
        public float currentHeight;

        public Pointer(float min, float current) {
            this.minHeight = min;
            this.currentHeight = current;
        }

        /**
         * Returns the animated height only while running, so a stopped view draws every bar at its
         * floor whatever the last random value was.
         */
        public float getHeight3(boolean running) {
            return running ? currentHeight : minHeight;
        }

        /**
         * Clamps up to the floor: with minHeight 9, a requested 4 stores 9 and a requested 12
         * stores 12.
         */
        public void updateHeight(float height) {
            this.currentHeight = Math.max(height, this.minHeight);
        }
    }

    /**
     * No attributes are read here, so pointerCount and pointerWidth stay 0 and onLayout builds no
     * bars.
     */
    public VoicePlayingIcon1(Context context) {
        super(context);
        initPaints();
    }

    public VoicePlayingIcon1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


        // initAttrs ends by calling initPaints, so the paints are built after the colours have
        // been read.
        initAttrs(context, attrs, 0);
    }

    public VoicePlayingIcon1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs, defStyleAttr);
    }

    public void cancel() {
        cancelled = true;
        stop();
    }

    /**
     * Must run in every constructor, because it creates the pointers list that onLayout, stop and
     * onDraw use. onDraw resets the background and bar colours every frame, so only the border and
     * text colours set here last.
     */
    public final void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(normalBgColor);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(R.color.c_fecc2b));
        borderPaint.setStrokeWidth(DensityUtils.a(getContext(), 1));
        borderPaint.setAntiAlias(true);

        pointerPaint = new Paint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setColor(pointerColor);

        pointers = new ArrayList<>();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(DensityUtils.a(getContext(),14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads the custom attributes; defStyleAttr is not passed on, so only the attributes given
        // directly or through a style reference apply.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.voicePlayingIconAttr1);

        pointerColor = ta.getColor(R.styleable.voicePlayingIconAttr1_pointer_color_1, Color.WHITE);
        pointerCancelColor = ta.getColor(R.styleable.voicePlayingIconAttr1_pointer_cancel_color_1, Color.WHITE);
        normalBgColor = ta.getColor(R.styleable.voicePlayingIconAttr1_pointer_normal_bg_1, Color.WHITE);
        cancelBgColor = ta.getColor(R.styleable.voicePlayingIconAttr1_pointer_cancel_bg_1, Color.WHITE);
        radius = ta.getDimension(R.styleable.voicePlayingIconAttr1_pointer_radius_1, 18);
        pointerCount = ta.getInt(R.styleable.voicePlayingIconAttr1_pointer_num_1, 4);
        pointerWidth = DensityUtils.a(getContext(), ta.getFloat(R.styleable.voicePlayingIconAttr1_pointer_width_1, 2));
        speed = ta.getInt(R.styleable.voicePlayingIconAttr1_pointer_speed_1, 50);
        btnText = ta.getString(R.styleable.voicePlayingIconAttr1_btn_text_1);
        // getString returns null when the attribute is absent; the empty string keeps measureText
        // and drawText in onDraw working.
        if (btnText == null) btnText = "";
        // Releases the TypedArray; it must come after the last read.
        ta.recycle();
        initPaints();
    }


    /**
     * Clears cancelled even when already running, and creates a thread only when none is recorded;
     * stop nulls the reference, so a start after stop always gets a fresh thread.
     */
    public void start3() {
        cancelled = false;
        if (!running) {
            running = true;
            if (animationThread == null) {
                animationThread = new Thread(new MyRunnable());
                animationThread.start();
            }
        }
    }

    // Gives every pointer a random height up to pointerLevel until stopped
    public class MyRunnable implements Runnable {

        @Override
        public void run() {
            // Only counts iterations in steps of 0.1 for the loop bound; nothing is drawn from it.
            float angle = 0;
            while (angle < Integer.MAX_VALUE && running && animationThread == Thread.currentThread()) {
                try {
                    // Holds the same lock as onLayout, so the list is not cleared or refilled in
                    // the middle of this pass.
                    synchronized (pointers) {
                        for (int i = 0; i < pointers.size(); i++) {
                            // percent lies in [0, 1); with pointerLevel 15 and percent 0.4 the bar
                            // asks for 6 and updateHeight raises it to a floor of, say, 9.
                            float percent = (float) Math.random();
                            ((Pointer) pointers.get(i)).updateHeight(pointerLevel * percent);
                        }
                    }
                    // Paces the animation.
                    Thread.sleep(speed);
                    if (running) {
                        // invalidate() must run on the handler's thread, so the repaint is posted
                        // there instead of being called from this worker thread.
                        invalidateHandler.sendEmptyMessage(0);
                        angle += 0.1;

                    }
                } catch (InterruptedException e) {
                    // After an interrupt the loop simply re-checks its condition and carries on.
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Clearing running first makes the worker stop posting repaints; the heights are then reset to
     * the floor and a repaint is requested right away.
     */
    public void stop() {
        running = false;
        animationThread = null;
        for (int i = 0; i < pointers.size(); i++) {
            ((Pointer) pointers.get(i)).updateHeight(minPointerHeight);
        }
        invalidate();
    }

    /**
     * Scales the level by 1/80 of maxPointerHeight, then clamps it between the floor and the cap:
     * with height 90 (cap 30, floor 9, no padding), a level of 40 gives 40/80*30 = 15, and a level
     * of 200 gives 30.
     */
    public void setPointerLevel(Float level) {

        this.pointerLevel = Math.max(Math.min(level/80 * maxPointerHeight, maxPointerHeight), minPointerHeight);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view; each
     * message only triggers a repaint.
     */
    public Handler invalidateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bgRect.set(0,0,width,height);
        // Colours are chosen each frame from cancelled, so cancel() takes effect on the next draw.
        bgPaint.setColor(cancelled ? cancelBgColor : normalBgColor);
        pointerPaint.setColor(cancelled ? pointerCancelColor : pointerColor);
        canvas.drawRoundRect(bgRect, radius, radius, bgPaint);

        // Inset by half a pixel so the outer half of the stroke, which is centred on the rectangle
        // edge, is not cut off at the view bounds.
        borderRect = new RectF(0.5f,0.5f,width-0.5f,height-0.5f);
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Baseline that vertically centres the text: ascent is negative, so subtracting half of
        // descent+ascent moves the baseline below the centre line.
        float y = bgRect.centerY()-(fontMetrics.descent+fontMetrics.ascent)/2;
        // Width of the bar row, for example 4 bars of width 6 with gap 9 give 24 + 27 = 51.
        float pointerTotalLength = pointerCount*pointerWidth + (pointerCount-1)*pointerGap;
        float textLength = textPaint.measureText(btnText);
        float padding = DensityUtils.a(getContext(), 8);

        // Centres bars, padding and text as one group: with width 300, bars 51, padding 24 and
        // text 100, the first bar starts at (300 - 175) / 2 = 62.5.
        float startX = (width-(pointerTotalLength + padding + textLength))/2;
        for (int i = 0; i < pointers.size(); i++) {
            pointerRect.left = startX;
            // Each bar is centred on the vertical middle, growing equally up and down.
            pointerRect.top = bgRect.centerY() - ((Pointer) pointers.get(i)).getHeight3(running) / 2;
            pointerRect.right = pointerWidth + startX;
            pointerRect.bottom = bgRect.centerY() + ((Pointer) pointers.get(i)).getHeight3(running) / 2;
                canvas.drawRoundRect(pointerRect, pointerWidth, pointerWidth, pointerPaint);
            // After the last bar, startX ends one gap past its right edge.
            startX += pointerWidth + pointerGap;
        }

        // The text paint is centre-aligned, so x is the text's midpoint: trailing gap plus padding
        // plus half the text width past the last bar.
        startX = startX + padding + textLength/2;
        canvas.drawText(btnText, startX, y, textPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        halfHeight = getHeight() / 2f;
        // Cap for setPointerLevel, recomputed on each layout.
        maxPointerHeight = getHeight() / 3;
        // Same lock as the animation thread; clearing and refilling here replaces every bar with a
        // new one at the floor height.
        synchronized (pointers) {
            pointers.clear();
            // Floor is a tenth of the height inside the vertical padding: height 100 with 5 px
            // padding top and bottom gives 9.
            minPointerHeight = (getHeight() - getPaddingBottom() - getPaddingTop()) / 10f;
            for (int i = 0; i < pointerCount; i++) {
                pointers.add(new Pointer(minPointerHeight, minPointerHeight));
            }
        }
        // Set only here, so any draw before the first layout uses a gap of 0.
        pointerGap = DensityUtils.a(getContext(), 3);
    }


}
