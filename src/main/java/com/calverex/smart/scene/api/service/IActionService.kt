/*
 * Declares callback-based queries for scene actions: extend items for a relation id, the full list
 * of addable services, security support, voice and SMS service info and their left-time data, and
 * light scenes linked to a relation. Each result arrives through an optional IResultCallback
 * instead of a return value, and onDestroy is the separate teardown call.
 */
package com.calverex.smart.scene.api.service

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.action.LinkLightScene
import com.calverex.smart.scene.model.action.SMSServiceInfo
import com.calverex.smart.scene.model.action.ServiceInfo
import com.calverex.smart.scene.model.action.ServiceLeftTime
import com.calverex.smart.scene.model.action.VoiceServiceInfo
import com.calverex.smart.scene.model.ext.ExtendItem

interface IActionService {
    fun getActionsExtendList(relationId: Long, callback: IResultCallback<List<ExtendItem>>?)
    /**
     * Because appVersion follows the defaulted version ("3"), a caller that keeps the default must
     * pass appVersion and callback by name.
     */
    fun getActionsExtendListV2(relationId: Long, version: String = "3", appVersion: String, callback: IResultCallback<List<ExtendItem>>?)
    fun getAddServiceAll(callback: IResultCallback<List<ServiceInfo>>?)
    fun getSupportSecurity(callback: IResultCallback<Boolean>?)
    fun getMobileInfo(sceneId: String, callback: IResultCallback<VoiceServiceInfo>?)
    fun getMobileLeftTimes(callback: IResultCallback<ServiceLeftTime>?)
    fun getSMSInfo(sceneId: String, callback: IResultCallback<SMSServiceInfo>?)
    fun getSMSLeftTimes(callback: IResultCallback<ServiceLeftTime>?)
    fun getLinkShowLightScene(relationId: Long, callback: IResultCallback<ArrayList<LinkLightScene>>?)
    fun onDestroy()
}
