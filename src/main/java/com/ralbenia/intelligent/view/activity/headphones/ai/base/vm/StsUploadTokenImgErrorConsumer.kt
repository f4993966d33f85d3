/*
 * Handles errors from the image upload token request: any failure resumes the waiting coroutine
 * with a null result instead of throwing.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.valvodex.model.control.ai.record.GetStsUploadTokenResponse
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.CancellableContinuation

private class StsUploadTokenImgErrorConsumer(
    private val continuation: CancellableContinuation<GetStsUploadTokenResponse?>,
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        continuation.resumeWith(Result.success(null))
    }
}
