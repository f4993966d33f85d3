// Stand-in for the device SDK's layer drawable builder: layers added in order, each with its insets and size.
package com.calverex.smart.drawable.builder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.ArrayList;
import java.util.List;

public class LayerDrawableBuilder {
    private static final class Layer {
        final Drawable drawable;
        int left, top, right, bottom;
        int width = -1, height = -1;

        Layer(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    private final List<Layer> layers = new ArrayList<>();

    public LayerDrawableBuilder add(Drawable drawable) {
        layers.add(new Layer(drawable));
        return this;
    }

    /** Insets of the last added layer. */
    public LayerDrawableBuilder inset(int left, int top, int right, int bottom) {
        Layer l = last();
        l.left = left;
        l.top = top;
        l.right = right;
        l.bottom = bottom;
        return this;
    }

    /** Width of the last added layer. */
    public LayerDrawableBuilder width(int width) {
        last().width = width;
        return this;
    }

    /** Height of the last added layer. */
    public LayerDrawableBuilder height(int height) {
        last().height = height;
        return this;
    }

    public LayerDrawable build() {
        Drawable[] ds = new Drawable[layers.size()];
        for (int i = 0; i < ds.length; i++) ds[i] = layers.get(i).drawable;
        LayerDrawable ld = new LayerDrawable(ds);
        for (int i = 0; i < ds.length; i++) {
            Layer l = layers.get(i);
            ld.setLayerInset(i, l.left, l.top, l.right, l.bottom);
            if (l.width >= 0 || l.height >= 0) ld.setLayerSize(i, l.width, l.height);
        }
        return ld;
    }

    private Layer last() {
        if (layers.isEmpty()) throw new IllegalStateException("add a drawable first");
        return layers.get(layers.size() - 1);
    }
}
