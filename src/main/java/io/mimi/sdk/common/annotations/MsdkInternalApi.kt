package io.mimi.sdk.common.annotations

/**
 * Marks an API that is public only so that other MSDK modules can use it; apps should not.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
public annotation class MsdkInternalApi
