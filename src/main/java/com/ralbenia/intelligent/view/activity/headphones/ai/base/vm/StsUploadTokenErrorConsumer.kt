/*
 * Resumes the suspended upload token request with null when the Rx call fails, so the waiting
 * coroutine gets null instead of an exception.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.valvodex.model.control.ai.record.GetStsUploadTokenResponse
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.CancellableContinuation

private class StsUploadTokenErrorConsumer(
    private val continuation: CancellableContinuation<GetStsUploadTokenResponse?>,
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        continuation.resumeWith(Result.success(null))
    }
}
