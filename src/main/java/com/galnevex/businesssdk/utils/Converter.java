package com.galnevex.businesssdk.utils;

/**
 * Turns one value into another, e.g. a network track into a playable item.
 */
public interface Converter<I, O> {
    O convert(I input);
}
