// Stand-in for the image-preview library's IThumbViewInfo: one picture (or video) the preview shows, with the on-screen rectangle of its thumbnail.
package com.previewlibrary.enitity

import android.graphics.Rect
import android.os.Parcelable

interface IThumbViewInfo : Parcelable {
    val url: String?
    val bounds: Rect?
    val videoUrl: String?
}
