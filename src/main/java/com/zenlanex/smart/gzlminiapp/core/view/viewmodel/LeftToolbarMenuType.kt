package com.zenlanex.smart.gzlminiapp.core.view.viewmodel

/** What the left button of a page's toolbar shows: nothing, back, or home. */
enum class LeftToolbarMenuType {
    NULL,
    BACK,
    HOME
}
