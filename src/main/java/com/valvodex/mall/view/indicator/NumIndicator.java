/*
 * Draws a banner page counter such as "3/8" on a 36 by 19 dp dark rounded badge, with the current
 * number in white and the "/total" part in light grey. The number is drawn first, then its glyph
 * widths are measured to place the slash text after it. Both onDraw and onMeasure read the page
 * count from the base class config; with one page or none, onDraw draws nothing and onMeasure
 * keeps the base measurement instead of the badge size.
 */
package com.valvodex.mall.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.base.valvodex.utils.ContextCompatUtils;
import com.valvodex.mall.R;
import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.util.BannerUtils;

public class NumIndicator extends BaseIndicator {

    public int itemWidth;
    public int itemHeight;
    public int cornerRadius;

    public NumIndicator(Context context) {
        this(context, null);
    }

    public NumIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(BannerUtils.dp2px(12));
        mPaint.setTextAlign(Paint.Align.CENTER);

        itemWidth = BannerUtils.dp2px(36);
        itemHeight = BannerUtils.dp2px(19);
        cornerRadius = BannerUtils.dp2px(10);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) return;

        RectF rectF = new RectF(0, 0, itemWidth, itemHeight);
        mPaint.setColor(ContextCompatUtils.getColor(R.color.c_66111113));
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);

        String preNum = (config.getCurrentPosition() + 1) + "";

        mPaint.setColor(ContextCompatUtils.getColor(R.color.c_FFFFFF));
        // Text is centre-aligned, so x is the centre of the number, a quarter of the badge width
        // in; the baseline sits at 75% of the height.
        canvas.drawText(preNum, itemWidth / 4f, (float) (itemHeight * .75), mPaint);

        int length = preNum.length();
        float[] widths = new float[length];
        mPaint.getTextWidths(preNum, widths);
        // Sum of the rounded-up glyph widths, which is the drawn width of the number.
        int preLen = 0;
        for (int i = 0; i < widths.length; i++) {
            preLen += (int) Math.ceil(widths[i]);
        }

        // last is the distance from the number's centre to the centre of the slash text. One digit
        // 14 px wide gives ceil(14 * 1.7) = 24, and "1" gets 2.5 dp more because it is narrow. Two
        // or more digits use their width plus 2.5 dp.
        int last = 0;
        if (length == 1) {
            last = (int) Math.ceil(preLen * 1.7);
            if ("1".equals(preNum)) {
                last = last + BannerUtils.dp2px(2.5f);
            }
        } else {
            last = BannerUtils.dp2px(2.5f) + preLen;
        }

        mPaint.setColor(ContextCompatUtils.getColor(R.color.c_D3D3D3));
        canvas.drawText("/" + count, itemWidth / 4f + last, (float) (itemHeight * .75), mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if (count <= 1) return;
        // The badge has a fixed size whatever the measure specs allow.
        setMeasuredDimension(itemWidth, itemHeight);
    }
}
