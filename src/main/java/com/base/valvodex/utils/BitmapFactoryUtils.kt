/*
 * Declares an empty class with an empty companion object and no members.
 */
package com.base.valvodex.utils

class BitmapFactoryUtils {
    companion object
}
