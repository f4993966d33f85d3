// Stand-in for the UI-config SDK's template lookup: the template (style) number of a component,
// from the loaded UI config; null when the config names none.
package com.calverex.smart.uibizcomponents.utils

import android.content.Context
import com.calverex.smart.uibizcomponents.FacadeUiConfigLoader

object TemplateUtils {
    @JvmStatic
    fun getTemplateNo(context: Context, componentName: String): Int? =
        FacadeUiConfigLoader.getStyleNo(componentName)
}
