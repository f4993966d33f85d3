/*
 * A text view that can draw a filled black dot centred over its text. drawPwd turns the dot on and
 * clearPwd turns it off. Both only set state and invalidate, and onDraw paints the dot after the
 * normal text while pwdShown is set.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewCode extends AppCompatTextView {

    public float radius;
    public boolean pwdShown;

    public TextViewCode(Context context) {
        this(context, null);
    }

    public TextViewCode(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewCode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void clearPwd() {
        pwdShown = false;
        invalidate();
    }

    //画点
    public void drawPwd(float radius) {
        pwdShown = true;
        // A radius of zero means a quarter of the width, divided as integers first, so a view 41
        // px wide gives a radius of 10.
        if (radius == 0) {
            this.radius = getWidth() / 4;
        } else {
            this.radius = radius;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画点
        if (pwdShown) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
        }
    }

}
