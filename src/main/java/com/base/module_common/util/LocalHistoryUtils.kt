/*
 * Keeps a list of recent search keywords as a JSON array in MMKV under "search_history". Saving
 * reads the list, removes case-insensitive duplicates, puts the new keyword first, caps the list
 * at ten entries and writes it back. Clearing writes an empty string, which getHistory later
 * passes to GsonUtils for parsing.
 */
package com.base.module_common.util

import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils

/**
 * 本地历史记录工具
 */
object LocalHistoryUtils {
    /**
     * 保存搜索关键字到 MMKV 中
     * @param keyword 搜索关键字
     * 该方法将关键字添加到搜索历史列表中，并持久化存储
     */
    fun saveSearchKeyword(keyword: String) {
        // Starts from an empty list when getHistory yields null.
        val history = getHistory() ?: mutableListOf()
        val newHistroy = addToHistory(history, keyword)
        val jsonHistroy = GsonUtils.toJson(newHistroy)
        MMKVUtils.putString("search_history",jsonHistroy)
    }

    /**
     * 清空搜索历史记录
     * 该方法将清空 MMKV 中存储的搜索历史记录数据
     */
    fun clearHistory() {
            MMKVUtils.putString("search_history","")
    }

    /**
     * 获取搜索历史记录列表
     * 从 MMKV 中读取搜索记录并解析为字符串列表
     * @return 包含所有搜索历史记录的字符串列表
     */
    fun getHistory() :MutableList<String>?{
        val jsonHistory = MMKVUtils.getString("search_history")
        return GsonUtils.fromJsonArrayList(jsonHistory,String::class.java)
    }

    /**
     * 清除搜索历史中与指定关键字重复的记录
     * @param history 搜索历史记录列表
     * @param keyword 需要清除的重复关键字
     * @return 返回去重后的搜索历史列表
     */
    fun removeDuplicates(history: MutableList<String>,keyword: String) :MutableList<String>{
        history.iterator().run {
            while (this.hasNext()) {
                val nowKeyword = this.next()
                // The match ignores case, so saving "Kotlin" replaces a stored "kotlin", and the
                // newest spelling is kept at the front.
                if(nowKeyword.equals(keyword,true)){
                    this.remove()
                }
            }
        }
        return history
    }

    fun addToHistory(history: MutableList<String>,keyword: String) :MutableList<String>{
        val iteratorHistory = mutableListOf<String>()
        // removeDuplicates changes the caller's history list in place before it is copied here.
        iteratorHistory.addAll(removeDuplicates(history,keyword))

        iteratorHistory.add(0,keyword)
        // history has already lost its duplicates here. With ten distinct entries stored, the new
        // keyword makes eleven and the list is cut to ten. If one of the ten matched the keyword,
        // the list stays at ten without a cut.
        if(history.size >= 10){
            return iteratorHistory.subList(0,10)
        }
        return iteratorHistory
    }
}
