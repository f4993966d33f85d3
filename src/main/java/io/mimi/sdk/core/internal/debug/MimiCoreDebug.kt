/*
 * Declares an empty singleton object annotated with MsdkInternalApi.
 */
package io.mimi.sdk.core.internal.debug

import io.mimi.sdk.common.annotations.MsdkInternalApi

@MsdkInternalApi
object MimiCoreDebug
