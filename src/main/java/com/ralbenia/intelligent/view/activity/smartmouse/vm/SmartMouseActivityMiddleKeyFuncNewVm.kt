/*
 * Builds and queries the list of functions that can be assigned to the smart mouse's middle key.
 * loadKeysForModel fills keyFuncNewList with one bean per key code, each paired with its label
 * string resource, in modelKeyCodes order. filterByFunc then marks which entry is chosen, and
 * getFuncNameRes maps a key code back to its label. Both lookups read the same shared list, so
 * they find entries only after loadKeysForModel has run for a supported model.
 */
package com.ralbenia.intelligent.view.activity.smartmouse.vm

import androidx.lifecycle.SavedStateHandle

import com.base.baseus.base.BaseViewModel
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.smartmouse.bean.SmartMouseKeyFuncNewBean

class SmartMouseActivityMiddleKeyFuncNewVm(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {

    /**
     * A shared, mutable list that all three methods read or change in place. filterByFunc returns
     * this same instance, so a caller that keeps the result sees later changes to chose.
     */
    val keyFuncNewList = ArrayList<SmartMouseKeyFuncNewBean>()

    companion object {
        val defaultKeyCodes = arrayOf("01", "02", "03", "04", "0F")
        // Key codes offered for supported models, in display order. The list is built in this
        // order, not in numeric order, so "05" comes first and "0F" comes second to last. Each
        // code is matched by a when branch in loadKeysForModel; "FF" has no branch there and adds
        // no entry.
        val modelKeyCodes = arrayOf(
            "05",//全选
            "06",//新建
            "07",//打开
            "08",//保存
            "09",//剪切
            "0A",//复制
            "0B",//粘贴
            "0C",//撤消
            "0D",//返回
            "0E",//前进
            "02",//锁屏
            "01",//返回桌面
            "04",//截图
            "10",//打开此电脑
            "11",//打开计算器
            "12",//切换窗口
            "13",//关闭当前程序
            "14",//缩小
            "15",//打开运行
            "03",//静音
            "0F",//无
            "FF"
        )
    }

    /**
     * 根据功能键值获取名称
     */
    fun getFuncNameRes(funValue: String): Int {
        // With no list loaded, every code falls back to the str_none label. Otherwise the search
        // is linear and the first entry whose funcType equals funValue wins. A code that matches
        // no entry also yields str_none.
        if (keyFuncNewList.isEmpty()) return R.string.str_none
        keyFuncNewList.forEach {
            if (funValue == it.funcType) {
                return it.text
            }
        }
        return R.string.str_none
    }

    /**
     * 更新中间键列表中需要高亮显示的状态
     */
    fun filterByFunc(func: String): ArrayList<SmartMouseKeyFuncNewBean> {
        // An empty code leaves each entry's chose flag as it was, so a highlight from an earlier
        // call stays in place.
        if (func.isEmpty()) {
            return keyFuncNewList
        }
        keyFuncNewList.forEach {
            // Every entry whose funcType equals func becomes chosen and every other entry becomes
            // unchosen. A code that matches nothing therefore clears all highlights rather than
            // keeping the old one.
            it.chose = it.funcType == func
        }
        return keyFuncNewList
    }

    /**
     * 加载所有可选的功能键
     */
    fun loadKeysForModel(model: String) {
        // Only these three exact model names get any entries. For any other model the list stays
        // empty, so getFuncNameRes returns str_none and filterByFunc has nothing to mark. Entries
        // are appended without clearing the list first, so a second call adds a second copy of
        // every entry, and lookups still stop at the first copy.
        if (model == "Valvodex F02 Pro" || model == "Valvodex F02-XS" || model == "Valvodex Editor") {
            modelKeyCodes.forEach {
                when (it) {
                    "05" -> {
                        // Every entry is built with the same 0, 0 and false arguments and differs
                        // only in its key code and label string resource. The labels follow the
                        // code comments in modelKeyCodes.
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_all_chose, 0, false
                            )
                        )
                    }
                    "06" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_new_create, 0, false
                            )
                        )
                    }
                    "07" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_open, 0, false
                            )
                        )
                    }
                    "08" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_save, 0, false
                            )
                        )
                    }
                    "09" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_ipad_Cut, 0, false
                            )
                        )
                    }
                    "0A" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_ipad_Copy, 0, false
                            )
                        )
                    }
                    "0B" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_ipad_Paste, 0, false
                            )
                        )
                    }
                    "0C" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_ipad_Undo, 0, false
                            )
                        )
                    }
                    "0D" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_back, 0, false
                            )
                        )
                    }
                    "0E" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_advance, 0, false
                            )
                        )
                    }
                    "02" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_lock_screen, 0, false
                            )
                        )
                    }
                    "01" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_back_to_desktop, 0, false
                            )
                        )
                    }
                    "04" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_screenshot, 0, false
                            )
                        )
                    }
                    "10" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_open_pc, 0, false
                            )
                        )
                    }
                    "11" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_open_calculator, 0, false
                            )
                        )
                    }
                    "12" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_toggle_window, 0, false
                            )
                        )
                    }
                    "13" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_close_program, 0, false
                            )
                        )
                    }
                    "14" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_small, 0, false
                            )
                        )
                    }
                    "15" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_open_run, 0, false
                            )
                        )
                    }
                    "03" -> {
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_smartmouse_mute, 0, false
                            )
                        )
                    }
                    "0F" -> {
                        // "0F" uses the same str_none resource that getFuncNameRes returns as its
                        // fallback.
                        keyFuncNewList.add(
                            SmartMouseKeyFuncNewBean(
                                it, 0, R.string.str_none, 0, false
                            )
                        )
                    }
                }
            }
        }
    }
}
