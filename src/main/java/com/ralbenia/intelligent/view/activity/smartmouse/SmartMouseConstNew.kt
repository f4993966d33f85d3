/*
 * Declares three nested holder classes inside one outer class, each with an empty companion
 * object.
 */
package com.ralbenia.intelligent.view.activity.smartmouse

class SmartMouseConstNew {

    class MidKeyF02XSFunc{
        companion object
    }

    class MidKeyF02MouseFunc{
        companion object
    }

    class CustomizeKey{
        companion object
    }

    companion object
}
