/*
 * Declares an empty singleton object with no members.
 */
package com.base.module_common.util

object KeyCreateUtils {
}
