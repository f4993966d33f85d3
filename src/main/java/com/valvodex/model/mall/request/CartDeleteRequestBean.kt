package com.valvodex.model.mall.request

/**
 * Body of the cart delete call: ids of the cart rows to remove.
 */
data class CartDeleteRequestBean(val ids: List<Long?>)
