package com.valvodex.carrecordsdk.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 *NAME：视频文件名，e.g. N_20210820_160940.mp4
 *
 *FPATH：视频文件路径，e.g. /NORMAL/ N_20210820_160940.mp4
 *
 * */
@Keep data  class FileBean(val NAME:String, val FPATH:String):Serializable
