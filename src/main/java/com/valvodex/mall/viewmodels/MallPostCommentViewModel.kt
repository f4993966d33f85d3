/*
 * Keeps the comment screen's order id, sku id and order item in SavedStateHandle, so they survive
 * recreation. It submits a comment through a lazily created MallRequest. submitComment filters the
 * image list with getImgList and reads the sku id from the stored order item. orderDetail must
 * therefore be set before submitting.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.valvodex.request.MallRequest
import com.valvodex.model.mall.OrderDetailBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MallPostCommentViewModel(private var stateHandle: SavedStateHandle) : ViewModel() {


    fun setOrderId(id: Long) {
        stateHandle.set("order_id", id)
    }

    /**
     * Reads -1 while no order id has been stored.
     */
    val orderId: Long
        get() = stateHandle["order_id"] ?: -1


    /**
     * 商品id
     */
    fun setSkuId(id: Long) {
        stateHandle.set("sku_id", id)
    }


    /**
     * 商品id
     */
    fun getSkuId(): Long {
        // Reads -1L while unset. submitComment does not use this value; it reads skuId from
        // orderDetail instead.
        return stateHandle["sku_id"] ?: -1L
    }


    var orderDetail: OrderDetailBean.ItemsDTO?
        get() {
            return stateHandle["order_detail"]
        }
        set(orderDetail) {
            stateHandle["order_detail"] = orderDetail
        }

    /**
     * 提交评论
     *
     * @param content   评论内容
     * @param rating    评论等级
     */
    fun submitComment(content: String, rating: Int, commentImgList: List<Pair<String, Boolean>>?) {
        viewModelScope.launch(Dispatchers.IO) {

            val imgList = getImgList(commentImgList)
            val itemSkuId = orderDetail?.skuId
            // Inside run the receiver is MallRequest, so this five-argument call resolves to the
            // request's submitComment, not this method. The !! throws if orderDetail or its skuId
            // is null.
            request.run {
                submitComment(content, orderId, rating, itemSkuId!!, imgList)
            }

        }

    }

    fun fetchCommentInfo(id: Long) {
        request.fetchCommentInfo(id)
    }

    /**
     * Keeps only the strings whose flag is false. For example, [("a", false), ("b", true)] gives
     * ["a"], and a null list gives an empty list.
     */
    suspend fun getImgList(commentImgList: List<Pair<String, Boolean>>?): MutableList<String> {
        return withContext(Dispatchers.Default) {
            val imgList = mutableListOf<String>()
            commentImgList?.let {
                for (item in it) {
                    if (!item.second) {
                        imgList.add(item.first)
                    }
                }
            }

            return@withContext imgList
        }

    }

    val request by lazy {
        MallRequest()
    }
}
