/*
 * Holds one flash-sale product entry, with its stock, purchase limit and prices plus nested
 * product and promotion data, as a Serializable data class.
 */
package com.valvodex.model.mall

import java.io.Serializable

/**
 * Only cartType, selectNum, skuAttrValues and mAddressList are var, so only these can change after
 * construction; selectNum is the one non-null field.
 */
data class PromotionProductDetailDto(
    val commodityCode: String?,//商品编码
    val id: Long?,//秒杀商品id
    val name: String?,//商品名称
    val orderId: Long?,
    val pic: String?,// 商品首图
    val price: Double?,// 商品售价
    val productDetail: ProductDetail?,
    val productId: Long?,// 商品id
    val promotionDto: PromotionDto?,
    val promotionId: Long?,// 秒杀活动id
    val seckillCount: Int?,//秒杀商品库存
    val seckillCountBak: Int?,
    val seckillCountPercent: Int?,//当前库存剩余百分比
    val seckillLimit: Int?,//限购
    val seckillPrice: Double?,//秒杀价
    val skuId: Long?,
    val subTitle: String?,//副标题
    var cartType: Int?,//商品购物车分类
    var selectNum:Int,//商品数量
    var skuAttrValues: List<ProductDetailBean.SkuListDTO.SkuAttrValuesDTO>? = null,//sku列表
    var mAddressList: MutableList<MallAddressBean>?=null
) : Serializable
{

}
