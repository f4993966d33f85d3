package com.valvodex.carrecordsdk.bean

import androidx.annotation.Keep

//有无网络
@Keep
data class NetWorkStatusEvent(val hasNetWork:Boolean)
