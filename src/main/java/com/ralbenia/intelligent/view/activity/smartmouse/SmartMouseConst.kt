/*
 * Declares a nested holder class for mouse middle-key settings, with empty companion objects.
 */
package com.ralbenia.intelligent.view.activity.smartmouse

class SmartMouseConst {

    class MidKeyFunc{
        companion object
    }



    companion object
}
