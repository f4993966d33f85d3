/*
 * Declares the view callback that receives the sub-device categories a query returned.
 */
package com.calverex.smart.activator.panel.search.sub.help

import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean

interface Contract {
    interface View {
        fun onQueryListSuccess(list: List<CategoryLevelThirdBean>)
    }
}
