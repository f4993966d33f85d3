/*
 * Mutable holder of three result strings; it is Serializable, but as a plain class it compares by
 * reference, not value.
 */
package com.valvodex.model.control

import java.io.Serializable

class EarSettingResultBean(
    var data: String,
    var code: String,
    var result: String,
) : Serializable
