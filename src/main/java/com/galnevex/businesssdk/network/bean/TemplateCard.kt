/*
 * Holds one item inside a Template section. Fields that come from metadata are read through helper
 * methods that fall back to zero when metadata is absent.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class TemplateCard(
    val id: Int,
    val title: String?,
    val subtitle: String?,
    @SerializedName("ok_img")
    val okImg: String?,
    val img: String?,
    @SerializedName("jump_type")
    val jumpType: String?,
    @SerializedName("jump_value")
    val jumpValue: String?,
    val description: String?,
    val metadata: AlbumMetaData?
) {
    /**
     * A card without metadata reports 0L here rather than null, and the same holds for playCount
     * and albumType.
     */
    fun sourceId() = metadata?.sourceId ?: 0L

    fun playCount() = metadata?.playCount ?: 0L

    fun albumType() = metadata?.albumType() ?: 0

    /**
     * A null jumpType gives false, because the literal is the receiver of equals.
     */
    val isAlbum get() = "album" == jumpType

    // subtitle and okImg are not part of the text form
    override fun toString(): String =
        "TemplateCard(id=$id, title=$title, img=$img, jumpType=$jumpType, jumpValue=$jumpValue, description=$description, metadata=$metadata)"
}
