/*
 * Passes a successful image upload token response to the suspended coroutine by resuming its
 * continuation with that response as the result.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.valvodex.model.control.ai.record.GetStsUploadTokenResponse
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.CancellableContinuation

private class StsUploadTokenImgResponseConsumer(
    private val continuation: CancellableContinuation<GetStsUploadTokenResponse?>,
) : Consumer<GetStsUploadTokenResponse> {
    override fun accept(response: GetStsUploadTokenResponse) {
        continuation.resumeWith(Result.success(response))
    }
}
