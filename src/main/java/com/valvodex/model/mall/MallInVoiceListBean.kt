/*
 * Carries one page of invoice records together with its page number, page size and overall totals.
 */
package com.valvodex.model.mall

import java.util.ArrayList

class MallInVoiceListBean (val content: ArrayList<MallInVoiceBean>,val currPage:Int,
val pageSize:Int, val totalElements:Int, val totalPage:Int):java.io.Serializable
