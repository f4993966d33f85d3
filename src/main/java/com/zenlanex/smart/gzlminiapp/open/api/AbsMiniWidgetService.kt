package com.zenlanex.smart.gzlminiapp.open.api

import android.app.Dialog
import android.content.Context
import androidx.annotation.GravityInt
import com.calverex.smart.api.service.MicroService
import com.zenlanex.smart.gzlminiapp.open.callback.IMiniAppResultCallback
import com.zenlanex.smart.gzlminiapp.open.callback.IMiniAppWidgetDialogCB
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLMiniWidget
import com.zenlanex.smart.gzlminiapp.widget.open.WidgetCreatorBuilder

/**
 * Service through which native pages show mini widgets: as a pop-up dialog opened from a widget
 * url, or as a view made from a creator builder.
 */
abstract class AbsMiniWidgetService : MicroService() {
    abstract fun showMiniWidgetDialog(context: Context?, url: String?, @GravityInt showGravity: Int)

    abstract fun showMiniWidgetDialog(context: Context?, url: String?, resultCallback: IMiniAppResultCallback<Dialog>?)

    abstract fun showMiniWidgetDialog(context: Context?, url: String?, resultCallback: IMiniAppWidgetDialogCB?)

    /** The widget view, or null when no deploy could be made. */
    abstract fun createMiniWidgetView(widgetCreatorBuilder: WidgetCreatorBuilder): IGZLMiniWidget?
}
