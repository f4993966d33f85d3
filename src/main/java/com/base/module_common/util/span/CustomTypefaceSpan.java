/*
 * Text span that sets one Typeface on the paint for both measuring and drawing, so measured widths
 * match the drawn glyphs; applyTypeface does the work for both callbacks.
 */
package com.base.module_common.util.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {

    public final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    public final void applyTypeface(Paint paint) {
        paint.setTypeface(typeface);
    }

    @Override public void updateDrawState(TextPaint paint) {
        applyTypeface(paint);
    }

    @Override public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }
}
