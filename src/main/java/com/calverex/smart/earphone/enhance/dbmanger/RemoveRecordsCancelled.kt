package com.calverex.smart.earphone.enhance.dbmanger

import com.calverex.smart.android.common.utils.L

// Runs when the removeRecordsFromDatabase callback flow is closed
internal object RemoveRecordsCancelled : () -> Unit {
    /**
     * Only logs; closing this flow releases nothing else.
     */
    override fun invoke() {
        L.d("AIBUDS_RECORD_RecordDbManger", "removeRecordsFromDatabase: flow cancelled or completed")
    }
}
