/*
 * Narrows the model suggestions to entries of allModelList that contain the typed text, ignoring
 * case, then on the main thread replaces modelList with that result and refreshes modelAdapter. If
 * the suggestion list rv_model is not shown yet, it also reveals views through
 * updateViewVisibility and picks the input field's background to match.
 */
package com.valvodex.my.view.activity

import android.view.View
import androidx.core.view.isVisible
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.my.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FeedBackDevicesActivity.afterTextChangedCoroutine(inputModelStr: String){

    // Models whose name contains the input, ignoring case
    val list = ArrayList<String>()
    // A null or empty allModelList leaves the result empty, so the shown suggestions get cleared.
    allModelList?.let { it ->
        if (it.isNotEmpty()) {
            it.forEach {
                // An empty input matches every model, because contains returns true for an empty
                // string.
                if (it.contains(inputModelStr, true)
                ) {
                    list.add(it)
                }
            }
        }
    }

    // The list, adapter and view changes all touch UI state, so they run on Dispatchers.Main.
    withContext(Dispatchers.Main) {
        modelList?.clear()
        modelList?.addAll(list)
        modelAdapter?.notifyDataSetChanged()

        if (rv_model.visibility != View.VISIBLE) {
            this@afterTextChangedCoroutine.updateViewVisibility(
                false,
                visibleOrGone = true,
                visibleOrInvisible = false,
                showTop = false,
                showDeviceNum = false,
                enableModel = false
            )

            // Visibility is read again after updateViewVisibility, because that call may have
            // changed whether rv_model is shown.
            this@afterTextChangedCoroutine.et_model_select.background =
                ContextCompatUtils.getDrawable(
                    if (this@afterTextChangedCoroutine.rv_model.isVisible) R.drawable.shape_r8_t_ffffff else R.drawable.shape_r8_ffffff
                )
        }
    }
}
