/*
 * Preview item for an image or video that implements IThumbViewInfo and Parcelable by hand. The
 * Parcel constructor reads url, bounds and videoUrl in the same order that writeToParcel writes
 * them.
 */
package com.valvodex.model.mall

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import com.previewlibrary.enitity.IThumbViewInfo

class BaseThumbViewInfo(override var url: String?) : IThumbViewInfo {
    override var bounds: Rect? = null
    override var videoUrl: String? = null

    /**
     * @param url                图片地址
     * @param videoUrl           视频地址
     * @param bounds             图片所在的矩形位置
     */
    constructor(videoUrl: String?, url: String?, bounds: Rect?) : this(url) {
        this.videoUrl = videoUrl
        this.bounds = bounds
    }

    constructor(parcel: Parcel) : this(parcel.readString()) {
        // These reads must follow the order used in writeToParcel; changing either side alone
        // shifts every field read after that point.
        bounds = parcel.readParcelable(Rect::class.java.classLoader)
        videoUrl = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeParcelable(bounds, flags)
        parcel.writeString(videoUrl)
    }

    /**
     * The companion must be named CREATOR so Android can rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BaseThumbViewInfo> {
        override fun createFromParcel(parcel: Parcel): BaseThumbViewInfo {
            return BaseThumbViewInfo(parcel)
        }

        override fun newArray(size: Int): Array<BaseThumbViewInfo?> {
            return arrayOfNulls(size)
        }
    }


}
