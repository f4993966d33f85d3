/*
 * Holds gesture button ids: only ButtonType defines values, left 0, right 1 and double 2.
 */
package com.ralbenia.intelligent.view.activity.gesture2

class GestureConstant{
    object DataType

    object ButtonType{
        const val BUTTON_LEFT = 0;
        const val BUTTON_RIGHT = 1;
        const val BUTTON_DOUBLE = 2;
    }

    object RouterKey
}
