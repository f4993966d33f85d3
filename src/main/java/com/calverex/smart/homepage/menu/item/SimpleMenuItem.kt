/*
 * Base for menu items whose visibility lives in a LiveData flag filled in by an attached data
 * source. setDataSource must run before checkVisibility or checkVisibilityV2; otherwise those
 * calls only log. The data source answers through a listener that writes the flag. Observers
 * registered through observe see each change, while able2Show reads the latest value directly.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.homepage.api.log
import com.calverex.smart.homepage.menu.api.IMenuDataSource
import com.calverex.smart.homepage.menu.api.IMenuItem
import com.calverex.smart.homepage.menu.api.MenuVisibilityListener

abstract class SimpleMenuItem(private val name: String) : IMenuItem {

    private val data by lazy { MutableLiveData<Boolean>() }

    private val service by lazy { serviceOf<AbsFamilyService>() }

    private var dataSourceValue: IMenuDataSource? = null

    /**
     * False until a data source listener or setStatus has written a value.
     */
    override fun able2Show(): Boolean = data.value ?: false

    override fun checkVisibility(bundle: Bundle?) {
        // The current home id is read at call time, so a home switch is picked up on the next
        // check.
        dataSourceValue?.checkVisibility(currentHomeId, bundle, object : MenuVisibilityListener {
            override fun visible(show: Boolean) {
                // LiveData.setValue must run on the main thread, so the data source must invoke
                // this listener there.
                data.value = show
                log("SimpleMenuItem", "Visibility for $name is set to $show")
            }
        }) ?: run {
            log("SimpleMenuItem", "DataSource is not initialized for $name")
        }
    }

    override fun checkVisibilityV2(bundle: Bundle?) {
        dataSourceValue?.checkVisibilityV2(currentHomeId, bundle, object : MenuVisibilityListener {
            override fun visible(show: Boolean) {
                data.value = show
                log("SimpleMenuItem", "checkVisibility2 Visibility for $name is set to $show")
            }
        }) ?: run {
            log("SimpleMenuItem", "checkVisibility2 DataSource is not initialized for $name")
        }
    }

    /**
     * Falls back to 0 when the family service is unavailable.
     */
    val currentHomeId: Long get() = service?.currentHomeId ?: 0L

    /**
     * Throws instead of returning null, so subclasses can use it without null checks once
     * setDataSource has run.
     */
    val dataSource: IMenuDataSource get() = dataSourceValue ?: throw UninitializedPropertyAccessException("dataSource")

    override fun isEnabled(): Boolean = true

    override fun name() = name

    override fun observe(lifecycleOwner: LifecycleOwner?, observer: Observer<Boolean>) {
        if (lifecycleOwner != null) {
            data.observe(lifecycleOwner, observer)
        } else {
            // Without a lifecycle the observer stays registered until removeObserver is called.
            data.observeForever(observer)
        }
    }

    final override fun openDetailPage(context: Context) = openDetailPage2(context)

    abstract fun openDetailPage2(context: Context)

    override fun removeObserver(observer: Observer<Boolean>) {
        data.removeObserver(observer)
    }

    override fun setDataSource(dataSource: IMenuDataSource) {
        dataSourceValue = dataSource
    }

    fun setStatus(visible: Boolean) {
        data.value = visible
    }
}
