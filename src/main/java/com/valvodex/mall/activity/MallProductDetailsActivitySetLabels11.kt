package com.valvodex.mall.activity

import com.valvodex.model.mall.ProductDetailBean

class MallProductDetailsActivitySetLabels11(
    private val currSkuBean: ProductDetailBean.SkuListDTO,
    private val labels: MutableList<ProductDetailBean.SkuListDTO.LabelDto>
) {
    // Collects the labels of the sku that have no icon; null when the sku has no labels
    operator fun invoke(): Unit? {
        // Appends to the caller's list rather than replacing it, so repeated calls add the labels
        // again.
        return currSkuBean.labels?.let { skuLabels ->
            for (dto in skuLabels) {
                if (dto?.icon.isNullOrEmpty()) {
                    labels.add(dto!!)
                }
            }
        }
    }
}
