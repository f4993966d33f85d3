/*
 * Completes a suspended upload-callback call with true once RxJava delivers an
 * UploadCallbackResponse; its fields are not inspected, so any delivered response counts as
 * success.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.valvodex.model.control.ai.record.UploadCallbackResponse
import io.reactivex.rxjava3.functions.Consumer
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class UploadCallbackSuccessConsumer(
    private val continuation: CancellableContinuation<Boolean>
) : Consumer<UploadCallbackResponse> {
    override fun accept(it: UploadCallbackResponse) {
        continuation.resume(true)
    }
}
