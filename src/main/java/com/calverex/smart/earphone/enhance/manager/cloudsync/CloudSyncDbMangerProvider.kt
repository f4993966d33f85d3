package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger

/**
 * RecordDbManger 获取
 */
internal val dbMangerProvider: () -> RecordDbManger = {
    RecordDbManger.getInstance(MicroContext.getApplication())
}
