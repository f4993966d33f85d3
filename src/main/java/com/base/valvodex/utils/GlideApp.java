/*
 * Returns Glide's request manager for context cast to GlideRequests; a different manager class
 * throws ClassCastException.
 */
package com.base.valvodex.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {

    public static GlideRequests getRequests(Context context) {
        return (GlideRequests) Glide.with(context);
    }

}
