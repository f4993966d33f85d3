package com.zenlanex.smart.gzlminiapp.core.bean

/**
 * The loading picture a page config asks for while the page loads: the file in the package
 * (assets), where it sits ("top", "center"), what it is ("image" or "lottie"), and its size
 * ("100%" of the width, or a width in dp).
 */
class GZLSkeletonDrawingBean {
    var assets: String? = null
    var position: String? = null
    var type: String? = null
    var size: String? = null
}
