/*
 * Holds one text-to-image request record and exposes it through the abstract properties of
 * BaseAiTextToImageBean. Each override reads and writes one of this class's own fields, so the two
 * views always stay in step. imageUrl and responseUrl both store into responseSuccess, so setting
 * either one changes the other.
 */
package com.valvodex.model.control

import android.text.TextUtils

data class CMContentBean(
    var id: Long?,

    var token: String?,

    var responseType: Int?,

    //用户申请
    var query: String?,
    var responseSuccess: String? = null,

    // 文本生成图片的图集
    var smallImages: String? = null,
    var deviceNo: String? = null,

    // 返回的错误码
    var errorCode: Int? = null,

    //文本生成图片的批量生图数量
    var batchSize: Int? = null,

    //文本生成图片的图像变化程度
    var changeDegree: Int? = null,
    var createTimestamp: String? = null,

    var creatorId: Int? = null,

    //文本生成图片的图片风格
    var style: String? = null,

    //文本生成图片的图片高度
    var height: Int? = null,

    //文本生成图片的模型
    var model: String? = null,

    var productId: String? = null,

    //用户请求参考图
    var referenceUrl: String? = null,

    var responseFailure: String? = null,

    var updateTimestamp: String? = null,

    var updatorId: Int? = null,

    // 系统用户uid
    var userId: String? = null,

    //文本生成图片的图片宽度
    var width: Int? = null,

    var ydRequestId: String? = null,
) : BaseAiTextToImageBean() {
    override var indexId: Long?
        get() = id
        set(value) {
            id = value
        }
    override var businessToken: String?
        get() = token
        set(value) {
            token = value
        }
    /**
     * Reads always return an empty string, and anything assigned is discarded.
     */
    override var answerDes: String?
        get() = ""
        set(value) {}
    override var questDes: String?
        get() = query
        set(value) {
            query = value
        }
    override var answerStatus: Int?
        get() = responseType
        set(value) {
            responseType = value
        }
    override var imageUrl: String?
        get() {
            // Null or empty responseSuccess gives null. Otherwise the regex removes only one
            // leading "[" and one trailing "]", so "[a.png,b.png]" becomes "a.png,b.png", while
            // brackets inside the text are kept.
            return if(!TextUtils.isEmpty(responseSuccess)) {
                responseSuccess?.replace(Regex("^\\[|]$"),"")
            } else {
                null
            }
        }
        set(value) {
            // The raw value is stored unchanged, and the brackets are stripped again only when the
            // value is read.
            responseSuccess = value
        }
    override var responseUrl : String?
        get() = responseSuccess
        set(value) {
            responseSuccess = value
        }

    override var smallImagesUrl: String?
        get() = smallImages
        set(value) {
            smallImages = value
        }

    /**
     * This is read-only and is recomputed from smallImages on each read, using the same bracket
     * trimming as imageUrl.
     */
    override val smallImageUrl: String?
            get() = if(!TextUtils.isEmpty(smallImages)) {
                smallImages?.replace(Regex("^\\[|]$"),"")
            } else {
                null
            }
}
