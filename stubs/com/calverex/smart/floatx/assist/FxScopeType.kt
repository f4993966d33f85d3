// Stand-in for the FloatingX library's scope of a floating view: shown over every page of the app, or over one page.
package com.calverex.smart.floatx.assist

enum class FxScopeType {
    APP,
    ACTIVITY
}
