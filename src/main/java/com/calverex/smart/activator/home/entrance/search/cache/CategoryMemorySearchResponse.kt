/*
 * Turns a callback-style IResultResponse into a resumed coroutine continuation. onSuccess resumes
 * with the result, or an empty list when it is null, and onError logs and also resumes with an
 * empty list, so the suspended caller gets a list and no exception from this path. requestId only
 * labels log lines.
 */
package com.calverex.smart.activator.home.entrance.search.cache

import com.calverex.smart.activator.core.kit.bean.CategorySearchBean
import com.calverex.smart.activator.core.kit.listener.IResultResponse
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.core.kit.utils.logd
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * getAllThirdLevelSearchData 的回调，在回调中恢复 Continuation；
 * 出错时以空列表恢复。仅在 Continuation 仍处于活动状态时恢复。
 */
internal class CategoryMemorySearchResponse(
    private val requestId: Int,
    private val cont: CancellableContinuation<List<CategorySearchBean>>
) : IResultResponse<List<CategorySearchBean>> {

    override fun onSuccess(result: List<CategorySearchBean>?) {
        val list = result ?: emptyList()
        logd("getAllThirdLevelSearchData requestId=$requestId success, size=${list.size}", "CategoryMemorySearchMgr")
        // The isActive check skips a cancelled or already completed continuation, and resuming a
        // completed one would throw IllegalStateException.
        if (cont.isActive) cont.resume(list)
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        loge(
            "getAllThirdLevelSearchData requestId=$requestId errorCode=$errorCode, errorMessage=$errorMessage",
            "CategoryMemorySearchMgr"
        )
        if (cont.isActive) cont.resume(emptyList())
    }
}
