package com.valvodex.model.event

import android.content.Intent

/**
 * 洗衣机重新投放洗衣液成功界面回调
 */
data class WashingMachineActivityResultEvent(
    var requestCode: Int,
    var resultCode: Int,
    var data: Intent?
)
