package com.valvodex.carrecordsdk.bean

import androidx.annotation.Keep
import java.io.Serializable

//gps设置界面每格信号强度
@Keep
data class GpsInfoBean(val index:Int,val signValue:Float):Serializable
