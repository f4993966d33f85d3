/*
 * Declares BsGanConstant, which has only an empty companion object.
 */
package com.ralbenia.intelligent.view.activity.bsgan

class BsGanConstant {
    companion object
}
