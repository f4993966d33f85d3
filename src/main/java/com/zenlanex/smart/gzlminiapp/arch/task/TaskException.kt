package com.zenlanex.smart.gzlminiapp.arch.task

/**
 * A task failed, or its output was read before it was set.
 */
open class TaskException @JvmOverloads constructor(
    message: String? = null,
    cause: Throwable? = null
) : RuntimeException(message, cause)
