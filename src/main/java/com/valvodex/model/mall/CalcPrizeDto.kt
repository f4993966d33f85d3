/*
 * Serializable, mutable set of computed price figures plus an integer points count; the data class
 * supplies equality and copy.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class CalcPrizeDto(
        var couponDeductionPrice: Double,
        var payPrice: Double,
        var points: Int,
        var pointsPostage: Double,
        var pointsPrice: Double,
        var promotionPrice: Double,
        var totalPrice: Double
) : Serializable
