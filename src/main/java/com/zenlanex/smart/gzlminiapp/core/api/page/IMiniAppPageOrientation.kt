package com.zenlanex.smart.gzlminiapp.core.api.page

/** A page whose screen orientation the mini app sets ("portrait", "landscape", "auto"). */
interface IMiniAppPageOrientation {
    fun setPageOrientation(pageOrientation: String?)
}
