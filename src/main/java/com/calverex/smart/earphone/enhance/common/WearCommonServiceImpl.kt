/*
 * Is annotated as the ThingService implementation of AbsWearCommonService and hands callers the
 * shared transcoder and file-handler singletons.
 */
package com.calverex.smart.earphone.enhance.common

import com.calverex.smart.earphone.enhance.common.api.AbsWearCommonService
import com.calverex.smart.earphone.enhance.common.api.IDataFlowTransCoding
import com.calverex.smart.earphone.enhance.common.api.IWearFile
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService("com.calverex.smart.earphone.enhance.common.api.AbsWearCommonService")
class WearCommonServiceImpl: AbsWearCommonService() {
    override fun dataFlowTranscoder(): IDataFlowTransCoding {
        return DataFlowTransCoderImpl.getInstance()
    }

    /**
     * The return type allows null, but this implementation returns the WearFileImpl singleton.
     */
    override fun fileHandler(): IWearFile? {
        return WearFileImpl.getInstance()
    }
}
