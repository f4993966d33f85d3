/*
 * Color query result with nullable model, sn and color, plus a result code matched against the
 * constants below.
 */
package com.valvodex.model.control

class QueryColorBean(val model: String?, val sn: String?, val code: Int, val color: Int?){
    companion object {
        const val CODE_SUCCESS = 0
        /**
         * 设备型号滤镜中无该产品
         */
        const val CODE_NO_CORRECTION_NEEDED = 100108
    }
}
