/*
 * Forwards a keyed audio chunk to the node audio store of the registered debug service; when the
 * service or its store is absent, the safe calls drop the chunk silently.
 */
package com.calverex.smart.earphone.enhance.common.api.node

import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.debug.api.AbsEarphoneEnhanceDebugService

object NodeAudioStoreAccessor {
    fun dump(nodeKey: String, bytes: ByteArray) {
        MicroContext.findServiceByInterface<AbsEarphoneEnhanceDebugService>(
            AbsEarphoneEnhanceDebugService::class.java.name
        )?.getNodeAudioStore()?.onNodeAudio(nodeKey, bytes)
    }
}
