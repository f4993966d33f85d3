/*
 * Function object returning the RecordDbManger instance, obtained through getInstance with the
 * application from MicroContext on each call.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger

internal object DbMangerProvider : () -> RecordDbManger {

    override fun invoke(): RecordDbManger {
        return RecordDbManger.getInstance(MicroContext.getApplication())
    }
}
