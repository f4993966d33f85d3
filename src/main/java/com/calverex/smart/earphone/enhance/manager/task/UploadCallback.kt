package com.calverex.smart.earphone.enhance.manager.task

/** Told how an UploadTask ended: the uploaded object's key, or the error's code and message. */
interface UploadCallback {
    fun onSuccess(objectKey: String)

    fun onError(code: String?, message: String?)
}
