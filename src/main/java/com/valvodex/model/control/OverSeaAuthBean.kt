/*
 * Nullable flags where only the value 0 counts as supported; null does not.
 */
package com.valvodex.model.control

data class OverSeaAuthBean(
    var alexa: Int?,
    var google: Int?
) {

    fun isSupportAlexa() = alexa == 0
    fun isSupportGoogle() = google == 0

}
