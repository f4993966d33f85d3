/*
 * Declares the tracking event identifiers as string constants, plus the shared top-level attribute
 * keys, each built from a camelCase key string.
 */
package com.zenlanex.smart.gzlminiapp.core.track

/**
 * Event identifiers are fixed opaque strings; code refers to them only through these names.
 */
const val TRACK_EVENT_MINIAPP_DRAW_FINISH = "6787b753a7a27aea244fc1f11a858e31"
const val TRACK_EVENT_MINIAPP_FIRST_VIEW_LOADED = "fa1ce4ebb54a8cf4f13579bfde03bfb8"
const val TRACK_EVENT_MINIAPP_DURATION = "34873bb6f3bb39751c7c89dd12d0455a"
const val TRACK_EVENT_MINIAPP_ENTER_MEM_CACHE = "3eb3f2e3682133eb21032687a9b7d1d2"
const val TRACK_EVENT_NATIVE_API_COUNT_ON_FMP = "a10728ac6e9818e26356148f9268d799"
const val TRACK_EVENT_NATIVE_API_CALL = "eb6a011348430f47b56f042d00610f8c"
const val TRACK_EVENT_PAGE_DURATION = "76268ab6852a5054048351df3681222b"
const val TRACK_EVENT_PAGE_SHOW = "921ff46c4ce7d809f03081e4dabac63d"

val ATTRIBUTE_CONTAINER_VERSION = StringAttributeKey("containerVersion")
val ATTRIBUTE_PLATFORM_TYPE = StringAttributeKey("platformType")
val ATTRIBUTE_DEVICE = StringAttributeKey("device")
val ATTRIBUTE_NETWORK_TYPE = StringAttributeKey("networkType")

val ATTRIBUTE_MINI_APP = ObjectAttributeKey("miniApp")

val ATTRIBUTE_LAUNCH_TIME = LongAttributeKey("launchTime")
val ATTRIBUTE_LAUNCH_WALL_CLOCK_TIME = LongAttributeKey("launchWallClockTime")
/**
 * The only Boolean key here; since AttributeKey equality ignores the value type, its string must
 * differ from every other key's string for it to stay distinct.
 */
val ATTRIBUTE_PACKAGE_HAS_CACHE = BooleanAttributeKey("packageHasCache")
val ATTRIBUTE_RESOURCE_READY_TIME = LongAttributeKey("resourceReadyTime")
val ATTRIBUTE_SERVICE_JS_INJECTED_TIME = LongAttributeKey("serviceJsInjectedTime")
val ATTRIBUTE_FIRST_VIEW_LOAD_TIME = LongAttributeKey("firstViewLoadTime")
val ATTRIBUTE_SERVICE_LOAD_TIME = LongAttributeKey("serviceLoadTime")
val ATTRIBUTE_FIRST_RENDER_TIME = LongAttributeKey("firstRenderTime")
val ATTRIBUTE_FMP_TIME = LongAttributeKey("fmpTime")

/**
 * Every key string in this file is distinct from the others.
 */
val ATTRIBUTE_TRACK_ID = StringAttributeKey("trackId")
