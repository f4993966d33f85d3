/*
 * Holds only a TAG constant, which is set to the simple name of Utils.
 */
package com.base.valvodex.utils;

import com.base.baseus.utils.Utils;

public class SoftHideKeyBoardUtil {
    public static final String TAG = Utils.class.getSimpleName();
}
