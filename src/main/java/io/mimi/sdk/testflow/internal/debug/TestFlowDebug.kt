package io.mimi.sdk.testflow.internal.debug

import io.mimi.sdk.common.annotations.MsdkInternalApi

/** Debug configuration for development and testing purposes. **/
@MsdkInternalApi
object TestFlowDebug {

    /** By setting this you can tune test flows behaviours. */
    var configuration: TestFlowDebugConfiguration? = null
}
