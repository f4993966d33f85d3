/*
 * One entry of a file list, filled by Gson from capitalised JSON keys and passable between
 * components as Serializable.
 */
package com.valvodex.carrecordsdk.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Size and time arrive as strings and are not parsed here; type and flag are integer codes.
 */
@Keep data class ItemFile(@field:SerializedName("Name") val name:String ,@field:SerializedName("FilePath") val filePath:String , @field:SerializedName("FileSize") val fileSize:String, @field:SerializedName("Time") val time:String,//格式：2021-08-19 19:09:21
                          @field:SerializedName("FileType") val fileType:Int,//文件类型：1：mp4 视频文件；2：jpg 图片文件；0：目录
                          @field:SerializedName("FileFlag") val fileFlag:Int //0：正常视频；1：延时视频；2：紧急录像；3：抓拍视频
):Serializable
