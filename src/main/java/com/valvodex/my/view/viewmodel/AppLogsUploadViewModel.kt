/*
 * Exposes log-upload progress as read-only LiveData for a screen to observe. Creating the view
 * model gives the presenter its control service and registers an upload callback. startUpload then
 * marks the upload in progress and starts the presenter. The callback's success or failure
 * replaces that state.
 */
package com.valvodex.my.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.base.baseus.base.BaseViewModel
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.ralbenia.intelligent.view.callback.ICarRecordLogicCallBack
import com.ralbenia.intelligent.view.presenter.CarRecordLogicPresenter

class AppLogsUploadViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    val controlServices: ControlServices by lazy { createControl() }
    val presenter: ICarRecordLogicCallBack by lazy { createPresenter() }

    /**
     * Declared above init so the callback registered there writes to an already created holder.
     */
    private val mutableStatus: MutableLiveData<AppLogsUploadStatus> = MutableLiveData()

    /**
     * Holds no value until startUpload or a callback sets one.
     */
    val status: LiveData<AppLogsUploadStatus> = mutableStatus

    /**
     * Reading presenter and controlServices here creates both lazy instances when the view model
     * is built.
     */
    init {
        presenter.setControlService(controlServices)
        presenter.uploadLogs(object : ICarRecordLogicCallBack.LogUploadCallback {
            override fun onFailed() {
                // postValue lets the presenter report from any thread, and the update reaches
                // observers later on the main thread.
                mutableStatus.postValue(AppLogsUploadStatus.Failed)
            }

            override fun onSuccess() {
                mutableStatus.postValue(AppLogsUploadStatus.Success)
            }

        })
    }

    fun startUpload() {
        // Assigning value updates observers at once, which LiveData allows only on the main
        // thread.
        mutableStatus.value = AppLogsUploadStatus.InProgress
        presenter.startRecording()
    }

    companion object {
        @JvmStatic
        private fun createControl(): ControlImpl = ControlImpl()

        @JvmStatic
        private fun createPresenter(): CarRecordLogicPresenter = CarRecordLogicPresenter()
    }
}
