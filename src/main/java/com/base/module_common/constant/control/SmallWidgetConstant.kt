/*
 * Declares a constant holder object for small widgets that defines no members.
 */
package com.base.module_common.constant.control

object SmallWidgetConstant {
}
