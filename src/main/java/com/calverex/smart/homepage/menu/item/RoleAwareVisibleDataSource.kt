/*
 * Role-aware data source that also exposes show and visibility hooks.
 */
package com.calverex.smart.homepage.menu.item

abstract class RoleAwareVisibleDataSource : RoleAwareDataSource() {

    abstract fun canShow(): Boolean

    abstract fun visible(): Int

}
