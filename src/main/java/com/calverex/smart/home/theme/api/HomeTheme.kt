package com.calverex.smart.home.theme.api

/**
 * The theme chosen for the home page. [alpha] is the opacity (0 to 1) of its backgrounds; null
 * when the theme sets none.
 */
data class HomeTheme(
    val alpha: Float? = null
)
