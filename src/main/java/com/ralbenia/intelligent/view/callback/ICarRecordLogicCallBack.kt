/*
 * Defines the contract for the car-recording logic that HomeFragment drives. An implementation
 * receives the fragment, a control service and the device list, starts and stops recording, and
 * uploads logs, reporting success or failure. refresh and release cover the rest of its lifecycle.
 */
package com.ralbenia.intelligent.view.callback

import com.base.valvodex.router.provider.ControlServices
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.view.HomeFragment

interface ICarRecordLogicCallBack {


    /**
     * The upload result is delivered through exactly one of these two methods.
     */
    interface LogUploadCallback {
        fun onSuccess()
        fun onFailed()
    }



    /**
     * 触发log上传，由车记逻辑处理
     * @param callback 上传结果回调
     */
    fun uploadLogs(
                     callback: LogUploadCallback)


    fun setHomeFragment(homeFragment: HomeFragment)

    /**
     * 结束录制
     */
    fun stopRecording()

    /**
     * 开启录制
     */
    fun startRecording()



    fun loadDtoList(res: MutableList<HomeAllBean.DevicesDTO>, itemViewCallBack: IHomeFragmentCallBack, homeFragment: HomeFragment)

    fun refresh()

    fun release()

    fun setControlService(controlService: ControlServices)
}
