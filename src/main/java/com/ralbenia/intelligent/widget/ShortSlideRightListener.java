package com.ralbenia.intelligent.widget;

/**
 * Told when a drag on SlideRightLayout ends too short to open or close it, with the X where the
 * finger lifted.
 */
public interface ShortSlideRightListener {
    void onShortSlide(float x);
}
