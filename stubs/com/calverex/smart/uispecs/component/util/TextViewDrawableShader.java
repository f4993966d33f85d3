// Stand-in for the UI kit's drawable tinter: puts the drawables (left, top, right, bottom) beside a text, each tinted with the given colours.
package com.calverex.smart.uispecs.component.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

public final class TextViewDrawableShader {
    private TextViewDrawableShader() {
    }

    public static void setDrawable(TextView view, Drawable[] drawables, ColorStateList tint) {
        if (view == null || drawables == null) {
            return;
        }
        Drawable[] tinted = new Drawable[4];
        for (int i = 0; i < 4 && i < drawables.length; i++) {
            if (drawables[i] != null) {
                tinted[i] = DrawableCompat.wrap(drawables[i].mutate());
                DrawableCompat.setTintList(tinted[i], tint);
            }
        }
        view.setCompoundDrawablesWithIntrinsicBounds(tinted[0], tinted[1], tinted[2], tinted[3]);
    }
}
