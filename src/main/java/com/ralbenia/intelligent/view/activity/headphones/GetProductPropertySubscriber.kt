/*
 * Stores the product property reply on the activity. When both tip and xmlyUrl are non-empty, it
 * adds jump function 997 if missing and refreshes the function list.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.base.module_common.extension.getClassSimpleName
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.control.ProductPropertyBean
import com.orhanobut.logger.Logger

class GetProductPropertySubscriber(private val activity: EarPodNewActivity) : RxSubscriber<ProductPropertyBean>(){
    override fun onSuccess(t: ProductPropertyBean?) {
        Logger.d(this.getClassSimpleName() + " === getProductProperty model:" + t?.tip + ",state:" + t?.xmlyUrl)
        activity.productProperty = t
        // If either field is null or empty, the property is still stored but the list is left
        // alone; a null reply counts as both empty.
        if (!activity.productProperty?.tip.isNullOrEmpty() && !activity.productProperty?.xmlyUrl.isNullOrEmpty()) {
            activity.functionManager?.let {
                it.addIfNotHaveWithJumpFunction(997)
            }
            activity.refreshFunctionList()
        }
    }

    override fun onError(error: ResponseThrowable) {
        Logger.d(this.getClassSimpleName() + " === getProductProperty onError : $error")
    }
}
