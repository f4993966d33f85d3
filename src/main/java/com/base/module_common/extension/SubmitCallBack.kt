/*
 * Callbacks for matching two items and reporting whether more results remain.
 */
package com.base.module_common.extension

interface SubmitCallBack<T> {
    fun isSameItem(src: T, des: T): Boolean
     fun onLoadResult(hasMore: Boolean)
}
