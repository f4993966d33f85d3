// Stand-in for the UI-config SDK's loader of the business components' styles: the style number
// each component takes, as the host's UI config names it (a component named with no number has an
// unspecified style). The host loads that config; none is loaded here, so every component keeps
// its default style.
package com.calverex.smart.uibizcomponents

object FacadeUiConfigLoader {
    private val styles = HashMap<String, Int?>()

    @JvmStatic
    fun getStyleNo(componentName: String): Int? = styles[componentName]

    @JvmStatic
    fun isUnSpecifiedStyleComp(componentName: String): Boolean =
        styles.containsKey(componentName) && styles[componentName] == null
}
