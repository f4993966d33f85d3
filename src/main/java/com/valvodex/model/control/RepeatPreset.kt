/*
 * Five fixed repeat presets: every day, workdays, weekends, once, or custom.
 */
package com.valvodex.model.control

enum class RepeatPreset {
    EVERYDAY,
    WORKDAY,
    WEEKEND,
    ONCE,
    CUSTOM
}
