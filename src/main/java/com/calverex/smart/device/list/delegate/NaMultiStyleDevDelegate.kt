/*
 * Supplies RecyclerView holders for HomeItemUIBean items drawn as small device cards, and pauses
 * Glide image loads while the list scrolls fast. onCreateViewHolder builds a shell from
 * createContentContainer. It hands the shell to DeviceNewViewHolder together with the device-list
 * config, the controller, the layout from getLayout and onViewInflated as a callback. Subclasses
 * can change the card style by overriding those three open hooks. onBindViewHolder passes each
 * item and its payloads to the holder's update, and both services are looked up lazily on first
 * use.
 */
package com.calverex.smart.device.list.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.R
import com.calverex.smart.device.list.api.ScrollSpeedListener
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.bean.ui.IHomeUIItem
import com.calverex.smart.device.list.api.delegate.BaseDelegate
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.uibizcomponents.home.devicecard.SmallCardShellLayout

open class NaMultiStyleDevDelegate(
    context: Context,
    private val enabled: Boolean
) : BaseDelegate(context), ScrollSpeedListener{

    /**
     * Nullable: when no theme service is found, onViewInflated skips theming.
     */
    val themeService: AbsHomeThemeService? by lazy {
        serviceOf(AbsHomeThemeService::class)
    }

    /**
     * Asserted non-null on first access, so if serviceOf returns null the first onCreateViewHolder
     * call throws.
     */
    internal val service: AbsDeviceListService by lazy {
        serviceOf(AbsDeviceListService::class)!!
    }

    override fun isEnabled(): Boolean = enabled

    override fun provideDataType(): Class<out IHomeUIItem> {
        return HomeItemUIBean::class.java
    }

    open fun getLayout(): Int {
        return R.layout.device_list_device_card_small
    }

    open fun createContentContainer(): ViewGroup {
        return SmallCardShellLayout(context).apply {
            setBackgroundResource(com.calverex.smart.native_uibizcomponents.R.drawable.uibiz_device_card_small_bg)
        }
    }

    open fun onViewInflated(view: View) {
        themeService?.applyTheme(view, "device_card_s")
    }

    /**
     * getController() is also asserted non-null, so the controller must be set before the first
     * holder is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return DeviceNewViewHolder(
            createContentContainer().apply {
                // The shell spans the list width and wraps its content height, and the shell
                // itself is not clickable.
                layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                isClickable = false
            },
            service.getDeviceListConfig(),
            getController()!!,
            layoutInflater,
            getLayout(),
            ::onViewInflated
        )
    }

    /**
     * Both casts assume the holder came from onCreateViewHolder and that the item at position is a
     * HomeItemUIBean, as provideDataType declares; any other item throws ClassCastException.
     */
    override fun onBindViewHolder(
        items: List<IHomeUIItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {
        (holder as DeviceNewViewHolder).update(holder.itemView.context, items[position] as HomeItemUIBean, payloads)
    }

    /**
     * Pauses Glide requests for this delegate's context until onScrollSlow resumes them.
     */
    override fun onScrollFast() {
        Glide.with(context).pauseRequests()
    }

    override fun onScrollSlow() {
        Glide.with(context).resumeRequests()
    }
}
