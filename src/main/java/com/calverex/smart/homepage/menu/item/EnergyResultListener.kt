/*
 * Result callback whose methods all default to no-ops, so each caller overrides only the entrance,
 * product or error variant it needs.
 */
package com.calverex.smart.homepage.menu.item

import com.calverex.smart.sdk.bean.ProductBean

interface EnergyResultListener {
    fun onSuccess(entrance: Boolean, pid: String){}

    fun onSuccess(productBean: ProductBean){}

    fun onError(errorCode: String?, errorMessage: String?){}

}
