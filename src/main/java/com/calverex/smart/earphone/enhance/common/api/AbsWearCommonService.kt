/*
 * Abstract micro service that supplies a transcoder; its file handler getter may return null.
 */
package com.calverex.smart.earphone.enhance.common.api

import com.calverex.smart.api.service.MicroService

/**
 * Wear common service
 *
 */
abstract class AbsWearCommonService : MicroService() {

    abstract fun dataFlowTranscoder(): IDataFlowTransCoding

    abstract fun fileHandler(): IWearFile?

}
