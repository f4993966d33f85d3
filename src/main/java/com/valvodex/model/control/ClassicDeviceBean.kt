/*
 * Immutable holder for a device's model, prodName, prodState and icon strings.
 */
package com.valvodex.model.control

class ClassicDeviceBean(
    val model: String?,
    val prodName: String?,
    val prodState: Int,
    val iconLarge: String?,
    val icon: String?
)
