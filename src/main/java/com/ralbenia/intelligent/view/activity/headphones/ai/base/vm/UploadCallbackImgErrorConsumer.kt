/*
 * RxJava error handler for image upload callbacks that resumes the suspended caller with false,
 * turning any Throwable into a failure result.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import io.reactivex.rxjava3.functions.Consumer
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class UploadCallbackImgErrorConsumer(
    private val continuation: CancellableContinuation<Boolean>
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        continuation.resume(false)
    }
}
