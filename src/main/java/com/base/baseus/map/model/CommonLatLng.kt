/*
 * Holds coordinates, which are fixed at construction, default to 0.0 and may be null, together
 * with address parts that start null and can be set after construction.
 */
package com.base.baseus.map.model

data class CommonLatLng(
    val latitude: Double? = 0.0, // 纬度
    val longitude: Double? = 0.0, // 经度
    var address: String? = null,
    var realAddress: String? = null,
    var town: String? = null,
    var street: String? = null,
    var streetNumber: String? = null,
    var city: String? = null,
    var district: String? = null,
) {
    /**
     * Prints the fully qualified class name in place of the simple name that a data class prints
     * by default.
     */
    override fun toString(): String =
        "com.base.baseus.map.model.CommonLatLng(latitude=$latitude, longitude=$longitude, address=$address, realAddress=$realAddress, town=$town, street=$street, streetNumber=$streetNumber, city=$city, district=$district)"
}
