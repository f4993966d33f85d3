/*
 * Stateless rules that turn category list data and page state into visibility and alignment
 * choices for the search UI, so calls can come in any order. The name, code and type lists decide
 * whether the level-1 list shows and whether the page is in standard mode. That standard-mode
 * result, whether the search mode is resolved and auto-scan support then feed the shouldShow
 * predicates. Auto-scan support splits them: the top icon needs it, and the manual search box
 * needs it absent.
 */
package com.calverex.smart.activator.home.entrance.search

import com.calverex.smart.activator.home.entrance.bean.StickyBarState

object CategorySearchDisplayHelper {

    /**
     * 手动接入标题区对齐方式：
     * - 可搜索模式靠左
     * - 不可搜索模式居中
     */
    fun getManualTitleAlignment(showSearch: Boolean): ManualTitleAlignment {
        return if (showSearch) {
            ManualTitleAlignment.START
        } else {
            ManualTitleAlignment.CENTER
        }
    }

    /**
     * 是否需要展示一级列表：名称列表非空，且不是合成的 "all_type" 全部类型
     */
    fun isNeedShowLevel1List(
        nameList: List<String>?,
        codeList: List<String>?,
        typeList: List<Int>?,
    ): Boolean {
        // For example, names ["All"], codes ["all_type"] and types [1] count as synthetic and give
        // false, and a null or empty name list also gives false.
        return !nameList.isNullOrEmpty() &&
            !isSyntheticAllType(nameList, codeList, typeList)
    }

    /**
     * 是否处于标准模式（需要展示一级列表，且类型列表首项为 0）。
     */
    fun isStandardMode(
        nameList: List<String>?,
        codeList: List<String>?,
        typeList: List<Int>?,
    ): Boolean {
        // For example, a non-synthetic list with types [0, 1] gives true, while a null or empty
        // typeList gives false because null is not 0.
        return isNeedShowLevel1List(nameList, codeList, typeList) &&
            typeList?.firstOrNull() == 0
    }

    /**
     * 二级页顶部搜索图标显隐：
     * 仅在支持自动扫描、吸顶条收起且处于标准搜索模式时显示。
     */
    fun shouldShowTopSearchIcon(
        isSupportAutoScan: Boolean,
        stickyBarState: StickyBarState?,
        isSearchModeResolved: Boolean,
        isStandardMode: Boolean,
    ): Boolean {
        // All four must hold, and a null stickyBarState never equals Collapsed, so in that case
        // the icon stays hidden.
        return isSupportAutoScan &&
            stickyBarState == StickyBarState.Collapsed &&
            isSearchModeResolved &&
            isStandardMode
    }

    /**
     * 手动接入搜索框显隐：
     * 仅在不支持自动扫描时显示。
     */
    fun shouldShowManualSearchBox(
        isSupportAutoScan: Boolean,
        isSearchModeResolved: Boolean,
        isStandardMode: Boolean,
    ): Boolean {
        // When isSupportAutoScan is true this is always false, so it never shows together with the
        // top search icon.
        return !isSupportAutoScan && isSearchModeResolved && isStandardMode
    }

    /**
     * 自动扫描场景下内部搜索框显隐。
     */
    fun shouldShowAutoScanInlineSearch(
        isSearchModeResolved: Boolean,
        isStandardMode: Boolean,
    ): Boolean {
        // Same condition as shouldControlTopQrScanByStickyState, so both give the same answer for
        // the same inputs.
        return isSearchModeResolved && isStandardMode
    }

    /**
     * 是否由吸顶状态控制顶部扫码图标显隐。
     */
    fun shouldControlTopQrScanByStickyState(
        isSearchModeResolved: Boolean,
        isStandardMode: Boolean,
    ): Boolean {
        return isSearchModeResolved && isStandardMode
    }

    private fun isSyntheticAllType(
        nameList: List<String>?,
        codeList: List<String>?,
        typeList: List<Int>?,
    ): Boolean {
        // Only nameList is checked for size, so one name with type 1 and a code other than
        // "all_type" is not synthetic.
        return nameList?.size == 1 &&
            typeList?.firstOrNull() == 1 &&
            codeList?.firstOrNull() == "all_type"
    }

    enum class ManualTitleAlignment {
        START,
        CENTER,
    }
}
