/*
 * Lists purchase product kinds and maps a numeric subscription flag to one of them.
 */
package com.calverex.smart.iap.google.api.bean

enum class ProductType {
    /**
     * 普通类型
     */
    IN_APP,

    /**
     * 订阅方式
     */
    SUBS,

    /**
     * 变更订阅类型
     */
    SUBS_UPGRADE;

    companion object {

        /** 订阅标记转换为商品类型
         *  参数 1：订阅方式，其他值（含null）为 【普通类型】
         */
        @JvmStatic
        fun convert(subscription: Int?): ProductType {
            // Only the value 1 yields SUBS. For example, convert(1) gives SUBS, while convert(0),
            // convert(2) or convert(null) give IN_APP. SUBS_UPGRADE is never produced here.
            return if (subscription != null && 1 == subscription) {
                return SUBS
            } else {
                IN_APP
            }
        }
    }

}
