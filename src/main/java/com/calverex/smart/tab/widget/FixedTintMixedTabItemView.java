/*
 * Variant of MixedTabItemView that keeps all of the parent's constructor setup, including the
 * configured title color, and reports only a different style key.
 */
package com.calverex.smart.tab.widget;

import android.content.Context;

import androidx.annotation.NonNull;

public class FixedTintMixedTabItemView extends MixedTabItemView {
    public FixedTintMixedTabItemView(@NonNull Context context) {
        super(context);
    }

    @Deprecated
    public FixedTintMixedTabItemView(@NonNull Context context, String itemId) {
        super(context, itemId);
    }

    @Override
    public String style() {
        return "fixed_tint_mixed_style";
    }
}
