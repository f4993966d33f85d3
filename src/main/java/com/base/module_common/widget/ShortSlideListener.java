package com.base.module_common.widget;

/**
 * Told when a drag on SlideBottomLayout ends too short to open or close the panel, with the Y
 * where the finger lifted.
 */
public interface ShortSlideListener {
    void onSlide(float y);
}
