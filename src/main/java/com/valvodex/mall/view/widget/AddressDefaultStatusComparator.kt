/*
 * Orders delivery addresses ascending by their defaultStatus value, delegating to compareValues,
 * which places null before any non-null value.
 */
package com.valvodex.mall.view.widget

import com.valvodex.model.mall.PreAddBean

/**
 * @desc 用于地址默认状态排序
 */
class AddressDefaultStatusComparator: Comparator<PreAddBean.AddressesDTO> {
    override fun compare(o1: PreAddBean.AddressesDTO, o2: PreAddBean.AddressesDTO): Int {
       return compareValues(o1.defaultStatus,o2.defaultStatus)
    }
}
