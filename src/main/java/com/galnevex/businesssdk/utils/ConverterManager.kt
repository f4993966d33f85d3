/*
 * Maps a nullable list through a Converter and drops any null results. A null input gives an empty
 * list, and the output is presized to the input length.
 */
package com.galnevex.businesssdk.utils

object ConverterManager {

    /**
     * 数据转换管理器
     */
    @JvmStatic
    fun <In, Out> parseToList(converter: Converter<In, Out>, dataList: List<In>?): ArrayList<Out> {
        val list = ArrayList<Out>(dataList?.size ?: 0)
        dataList?.forEach {
            val di = converter.convert(it)
            if (di != null) {
                list.add(di)
            }
        }
        return list
    }
}
