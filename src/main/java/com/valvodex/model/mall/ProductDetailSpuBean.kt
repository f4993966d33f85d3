/*
 * Wraps a reassignable, nullable, mutable list of SKU entries in a serializable holder.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class ProductDetailSpuBean(
    var skuList: MutableList<SkuDataBean>?
): Serializable
