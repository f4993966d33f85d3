package com.ralbenia.intelligent.widget;

/**
 * Declares no methods, so implementers receive no callbacks through it.
 */
public interface ShortSlideRightListener {
}
