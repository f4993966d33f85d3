/*
 * Bundles one song's picture request; smallSize may be null.
 */
package com.galvozo.ccsdk

import android.util.Size

internal data class PictureQuery(
    val songId: Long,
    val pictureType: PictureType,
    val imageSize: Size,
    val smallSize: Size?,
    val bufferSize: Int
)
