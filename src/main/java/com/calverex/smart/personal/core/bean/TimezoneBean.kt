package com.calverex.smart.personal.core.bean

/** A time zone the user can pick: its id (e.g. "Europe/Berlin") and the text shown for it. */
class TimezoneBean(
    var timezoneId: String? = null,
    var display: String? = null
)
