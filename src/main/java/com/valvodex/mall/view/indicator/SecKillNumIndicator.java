/*
 * Draws a banner page counter such as "2/5" as one black string centred on a 32 by 17 dp light
 * grey rounded badge. The page number is the config's current position plus one. When the banner
 * has one page or none, onDraw draws nothing and onMeasure keeps the base class measurement rather
 * than the badge size.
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

public class SecKillNumIndicator extends BaseIndicator {

    public int itemWidth;
    public int itemHeight;
    public int cornerRadius;

    public SecKillNumIndicator(Context context) {
        this(context, null);
    }

    public SecKillNumIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecKillNumIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(BannerUtils.dp2px(11));
        mPaint.setTextAlign(Paint.Align.CENTER);

        itemWidth = BannerUtils.dp2px(32);
        itemHeight = BannerUtils.dp2px(17);
        cornerRadius = BannerUtils.dp2px(8);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) return;

        RectF rectF = new RectF(0, 0, itemWidth, itemHeight);
        mPaint.setColor(ContextCompatUtils.getColor(R.color.c_EEEEEE));
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);

        String text = (config.getCurrentPosition() + 1) + "/" + count;
        mPaint.setColor(ContextCompatUtils.getColor(R.color.c_000000));
        // With centre alignment, x at half the badge width centres the whole string. itemWidth / 2
        // is integer division, so an odd width loses half a pixel. The baseline sits at 80% of the
        // height.
        canvas.drawText(text, itemWidth / 2, (float) (itemHeight * .8), mPaint);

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
