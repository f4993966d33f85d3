package com.ralbenia.intelligent.view.fragment.ear

import androidx.annotation.StringRes

/**
 * Description:助眠模式数据
 */
data class SleepHelperDataHolder(
    @StringRes var mainTitle: Int,
    @StringRes var subTitle: Int,
    var onClick: () -> Unit,
)
