/*
 * Callbacks for health requests; every method defaults to a no-op, so implementers override only
 * what they need.
 */
package com.calverex.smart.homepage.menu.item

import com.calverex.smart.sdk.bean.ProductBean

interface HealthResultListener {

    fun onSuccess(productBean: ProductBean){}

    fun onSuccess(entrance: Boolean, pid: String){}

    fun onError(errorCode: String?, errorMessage: String?){}
}
