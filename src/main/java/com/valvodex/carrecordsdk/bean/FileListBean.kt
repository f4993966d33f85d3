package com.valvodex.carrecordsdk.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 文件列表，每一项见 [ItemFile]
 * */
@Keep data class  FileListBean(val function: List<ItemFile>) : Serializable
