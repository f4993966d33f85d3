/*
 * Gives archer cells that have no view logic a base class. onCreate asks the container to update
 * the cell, and every other callback, including binding, does nothing.
 */
package com.calverex.smart.personal.about.cell.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.calverex.smart.archer.api.AbsBaseArcherCell
import com.calverex.smart.archer.api.bean.IThingBaseData

open class DefaultArcherCell : AbsBaseArcherCell() {
    /**
     * Returns null and leaves the view unchanged.
     */
    override fun onBindView(view: View): IThingBaseData? {
        return null
    }

    /**
     * This neither calls super nor keeps the context.
     */
    override fun onCreate(context: Context?) {
        containerControl.updateCell(this)
    }

    /**
     * This callback and all the lifecycle callbacks below it are empty.
     */
    override fun onDestroy() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    override fun onResume() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
    }
}
