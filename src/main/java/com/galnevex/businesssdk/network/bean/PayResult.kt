/*
 * Sealed purchase results for VIP, album and track buys; each subtype passes a fixed payType
 * prefix and its id as payContent to the base class.
 */
package com.galnevex.businesssdk.network.bean

import android.util.LongSparseArray

sealed class PayResult(val payType: String, val payContent: String) {

    /**
     * Declared in the body, not the constructor, so it stays out of every subtype's equals,
     * hashCode and copy.
     */
    var isH5PagePayCallback: Boolean = false // 是否是H5页面的购买回调

    data class VipPayResult(val skuId: String, val payResult: Boolean) :
        PayResult("confirmPayVIP_", skuId)

    data class AlbumPayResult(val albumId: String, val payResult: Boolean) :
        PayResult("confirmPayAlbum_", albumId)

    /**
     * payResults sparseArray<Boolean>
     *      key:trackId value:payResult
     */
    data class TracksPayResult(val trackId: String, val payResults: LongSparseArray<Boolean>) :
        PayResult("confirmPayTrack_", trackId)
}
