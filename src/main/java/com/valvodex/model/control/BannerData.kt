/*
 * Serializable banner record tied to one device by sn and model, with integer source and
 * function-type codes.
 */
package com.valvodex.model.control

import java.io.Serializable

data class BannerData(
    var id: Long,
    var classPath: String,
    var title: String,
    var content: String,
    var deviceSn: String,
    var deviceModel: String,
    var comeFrom: Int,
    var earFuncType: Int
) : Serializable {

    /**
     * Replaces the generated data-class text and leaves out classPath. Equality still uses every
     * constructor property.
     */
    override fun toString(): String {
        return "BannerData(id=$id, title='$title', content='$content', deviceSn='$deviceSn', deviceModel='$deviceModel', comeFrom=$comeFrom, earFuncType=$earFuncType)"
    }
}
