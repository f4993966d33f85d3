package com.galvozo.cccomm.data.api

import android.graphics.Bitmap

/**
 * 代表歌曲相关图片的类。
 *
 * @property songId 歌曲 ID。
 * @property magicColor 歌曲的魔法颜色。
 * @property albumCover 专辑封面的位图表示。
 */
data class SongPictures(var songId: Long, var magicColor: Int, var albumCover: Bitmap)
