/*
 * Lets archer cells be written as RecyclerView-style view holders. onCreateView builds the holder,
 * and onBindView later looks it up through the view tag and hands it to the subclass. onCreate
 * only asks the container to update the cell, and every other lifecycle callback is empty, so
 * subclasses override only what they need.
 */
package com.calverex.smart.personal.about.cell.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.archer.api.AbsBaseArcherCell
import com.calverex.smart.archer.api.bean.IThingBaseData
import com.calverex.smart.personal.setting.plug.R

/**
 * Base archer cell backed by a [RecyclerView.ViewHolder]; the holder is stored in the
 * created view's tag and handed to [onBindViewHolder] when the view is bound.
 */
abstract class BaseArcherCell<T : RecyclerView.ViewHolder> : AbsBaseArcherCell() {
    companion object {
        const val TAG = "BaseArcherCell"
    }

    /**
     * Called once per onCreateView. The returned holder's itemView becomes the cell's view.
     */
    abstract fun onCreateViewHolder(parent: ViewGroup): T

    abstract fun onBindViewHolder(viewHolder: T)

    /**
     * The cast to T is unchecked. A missing tag, a mismatched holder or any failure inside
     * onBindViewHolder is caught and logged under TAG instead of propagating. Null is returned in
     * every case.
     */
    override fun onBindView(view: View): IThingBaseData? {
        try {
            onBindViewHolder(view.getTag(R.id.thing_archer_view_holder_id) as T)
        } catch (e: Exception) {
            L.e(TAG, e.message)
        }
        return null
    }

    /**
     * The context is neither stored nor passed to super here, so subclasses that need it must keep
     * it themselves.
     */
    override fun onCreate(context: Context?) {
        containerControl.updateCell(this)
    }

    override fun onCreateView(parent: ViewGroup): View? {
        return onCreateViewHolder(parent).let {
            // The tag must be set before the view is returned, because onBindView can find the
            // holder only through this key.
            it.itemView.setTag(R.id.thing_archer_view_holder_id, it)
            it.itemView
        }
    }

    /**
     * This callback and all the ones below it are no-ops.
     */
    override fun onPause() {
        //nothing
    }

    override fun onStop() {
        // nothing
    }

    override fun onDestroy() {
        // nothing
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // nothing
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        //nothing
    }

    override fun onResume() {
        // nothing
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // nothing
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        //nothing
    }
}
