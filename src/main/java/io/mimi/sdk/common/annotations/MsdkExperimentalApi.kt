/*
 * Opt-in marker for experimental APIs: code that uses them fails to compile unless it opts in, and
 * the marker is kept in compiled binaries.
 */
package io.mimi.sdk.common.annotations

import kotlin.RequiresOptIn
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@RequiresOptIn(
    level = RequiresOptIn.Level.ERROR,
    message = "This is an experimental MSDK API which requires opt-in. No compatibility guarantees are provided.",
)
public annotation class MsdkExperimentalApi
