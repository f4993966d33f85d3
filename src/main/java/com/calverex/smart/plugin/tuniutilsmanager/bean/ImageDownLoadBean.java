/*
 * Holds one saveToAlbum download as a mutable record filled through setters. It keeps the task's
 * link, key and rotation together with the callbacks of the call that started it, so the outcome
 * can be sent back to that same caller later.
 */
package com.calverex.smart.plugin.tuniutilsmanager.bean;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;

/**
 * One saveToAlbum download: its task id, the encrypted image's link and key, how far to turn the
 * image and the callbacks that hear the outcome.
 */
public class ImageDownLoadBean {
    private String taskId;
    private String imagePath;
    private String encryptKey;
    /**
     * The rotation in degrees. It stays 0 until setOrientation is called.
     */
    private int orientation;
    /**
     * Both callbacks stay null until their setters are called, so any code reading them through
     * getSuccess or getFail gets null before that.
     */
    private ITUNIChannelCallback<ThingPluginResult> success;
    private ITUNIChannelCallback<ThingPluginResult> fail;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public ITUNIChannelCallback<ThingPluginResult> getSuccess() {
        return success;
    }

    public void setSuccess(ITUNIChannelCallback<ThingPluginResult> success) {
        this.success = success;
    }

    public ITUNIChannelCallback<ThingPluginResult> getFail() {
        return fail;
    }

    public void setFail(ITUNIChannelCallback<ThingPluginResult> fail) {
        this.fail = fail;
    }
}
