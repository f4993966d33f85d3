/*
 * Describes a widget size category paired with an aspect ratio, with predefined tiny, small,
 * middle and large instances. The constructor turns tiny and small names into a "name_ratio" form.
 * As a result, getStyleByName can rebuild an equivalent style from a name read from config or a
 * size cache.
 */
package com.zenlanex.smart.gzlminiapp.widget.sdk;

import android.text.TextUtils;

public class GodzillaMiniWidgetStyle {

    private final String name;
    private final float ratio;

    /**
     * 2:1
     */
    public static final GodzillaMiniWidgetStyle TINY_2_1 = TINY(0.5f);
    /**
     * 4:3
     */
    public static final GodzillaMiniWidgetStyle TINY_4_3 = TINY(0.75f);
    /**
     * 2:2
     */
    public static final GodzillaMiniWidgetStyle TINY_2_2 = TINY(1.0f);
    /**
     * 2:3
     */
    public static final GodzillaMiniWidgetStyle TINY_2_3 = TINY(1.5f);

    /**
     * 2:1
     */
    public static final GodzillaMiniWidgetStyle SMALL_2_1 = SMALL(0.5f);
    /**
     * 4:3
     */
    public static final GodzillaMiniWidgetStyle SMALL_4_3 = SMALL(0.75f);
    /**
     * 2:2
     */
    public static final GodzillaMiniWidgetStyle SMALL_2_2 = SMALL(1.0f);
    /**
     * 2:3
     */
    public static final GodzillaMiniWidgetStyle SMALL_2_3 = SMALL(1.5f);

    /**
     * 2:1
     */
    public static final GodzillaMiniWidgetStyle MIDDLE = new GodzillaMiniWidgetStyle(StyleName.MIDDLE, 0.5f);
    /**
     * 1:1
     */
    public static final GodzillaMiniWidgetStyle LARGE = new GodzillaMiniWidgetStyle(StyleName.LARGE, 1.0f);

    /**
     * Only tiny and small get a suffix. Example: tiny with 0.75 becomes "tiny_0.75", and ratio 1.0
     * becomes "tiny_1" rather than "tiny_1.0". Other names, including already-suffixed ones, are
     * stored unchanged.
     */
    public GodzillaMiniWidgetStyle(String name, float ratio) {
        if (TextUtils.equals(name, StyleName.TINY) || TextUtils.equals(name, StyleName.SMALL)) {
            if (ratio == 1.0f) {
                this.name = name + "_1"; // 作规范处理
            } else {
                this.name = name + "_" + ratio;
            }
        } else {
            this.name = name;
        }

        this.ratio = ratio;
    }

    public static class StyleName {

        public static final String TINY = "tiny";
        public static final String SMALL = "small";
        public static final String MIDDLE = "middle";
        public static final String LARGE = "large";

        //自定义尺寸
        public static final String CUSTOM = "custom";
    }

    /**
     * Every custom style has the name "custom", so the name alone does not carry the ratio.
     */
    public static GodzillaMiniWidgetStyle CUSTOM(float ratio) {
        return new GodzillaMiniWidgetStyle(StyleName.CUSTOM, ratio);
    }

    private static GodzillaMiniWidgetStyle TINY(float ratio) {
        return new GodzillaMiniWidgetStyle(StyleName.TINY, ratio);
    }

    private static GodzillaMiniWidgetStyle SMALL(float ratio) {
        return new GodzillaMiniWidgetStyle(StyleName.SMALL, ratio);
    }

    /**
     * Parses a style name. Null gives MIDDLE. A name with an underscore takes its ratio from the
     * part after the first underscore, so "small_0.75" gives a new style with that exact name and
     * ratio 0.75. Plain "tiny" and "small" map to their 1.0 instances. A bare number such as "0.6"
     * gives CUSTOM(0.6).
     */
    public static GodzillaMiniWidgetStyle getStyleByName(String name) {
        if (name == null) {
            return GodzillaMiniWidgetStyle.MIDDLE;
        }

        GodzillaMiniWidgetStyle widgetStyle = null;
        if (name.contains("_")) {
            float ratio;
            String[] split = name.split("_");
            try {
                // A missing part after the underscore, as in "tiny_", throws an index exception.
                // That exception, like a non-numeric part, is caught and yields CUSTOM(0).
                ratio = Float.parseFloat(split[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return GodzillaMiniWidgetStyle.CUSTOM(0);
            }
            widgetStyle = new GodzillaMiniWidgetStyle(name, ratio);
        } else if (TextUtils.equals(name, StyleName.TINY)) {
            widgetStyle = TINY_2_2;
        } else if (TextUtils.equals(name, StyleName.SMALL)) {
            widgetStyle = SMALL_2_2;
        } else if (TextUtils.equals(name, StyleName.MIDDLE)) {
            widgetStyle = MIDDLE;
        } else if (TextUtils.equals(name, StyleName.LARGE)) {
            widgetStyle = LARGE;
        } else {
            float ratio = 0;
            try {
                ratio = Float.parseFloat(name);
            } catch (Exception e) {
                e.printStackTrace();
                // Any other unrecognized non-numeric name also falls back to CUSTOM(0), not
                // MIDDLE.
                return GodzillaMiniWidgetStyle.CUSTOM(0);
            }
            widgetStyle = GodzillaMiniWidgetStyle.CUSTOM(ratio);
        }

        if (widgetStyle == null) {
            widgetStyle = GodzillaMiniWidgetStyle.MIDDLE;
        }
        return widgetStyle;
    }

    public String getName() {
        return name;
    }

    public float getRatio() {
        return ratio;
    }
}
