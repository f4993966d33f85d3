package com.base.baseus.utils

import android.text.TextUtils
import com.github.promeg.pinyinhelper.Pinyin

open class PinyinUtils {


    companion object {
        /**
         * 取首字母获取汉字拼音
         *
         * @param name
         */
        fun firstCharToPinyin(name: String): String {
            var firstCharPinyin = name
            // Only the first character is converted and the rest is dropped. An empty name or a
            // non-Chinese first character returns the name unchanged.
            if (!TextUtils.isEmpty(name) && Pinyin.isChinese(name[0])) {

                firstCharPinyin = Pinyin.toPinyin(name[0])
            }
            return firstCharPinyin
        }

        /**
         * Whole name as pinyin, with no separator between characters; other characters stay as given.
         */
        fun getPinyin(name: String?): String {
            return name?.map { if (Pinyin.isChinese(it)) Pinyin.toPinyin(it) else it.toString() }?.joinToString("") ?: ""
        }
    }


}
