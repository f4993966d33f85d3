/*
 * Mutable bean carrying the inputs for downloading one cloud recording. It holds a folder and
 * names for the MP4, its thumbnail and the AI frame and thumbnail outputs, plus an encryption key,
 * auth parameters as a JSON string, a time range and a rotation. There are no defaults or checks,
 * so unset strings stay null and the numeric fields start at zero. Callers fill it through setters
 * and consumers read it through getters. @Keep keeps the class and its members through code
 * shrinking.
 */
package com.calverex.smart.android.camera.sdk.bean;

import androidx.annotation.Keep;

@Keep
public class CloudDownloadParams {
    private String folderPath;
    private String mp4FileName;
    private String thumbnailName;
    private String aiFrameFileName;
    private String aiThumbnailFileName;
    /**
     * Stored exactly as given; nothing here checks its format or length.
     */
    private String encryptKey;
    private String jsonAuthParams;
    /**
     * Start and stop are raw longs with no unit enforced, and nothing checks that stopTime is not
     * before startTime.
     */
    private long startTime;
    private long stopTime;
    private int rotation;

    public String getAiFrameFileName() {
        return aiFrameFileName;
    }

    public String getAiThumbnailFileName() {
        return aiThumbnailFileName;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getJsonAuthParams() {
        return jsonAuthParams;
    }

    public String getMp4FileName() {
        return mp4FileName;
    }

    public int getRotation() {
        return rotation;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setAiFrameFileName(String aiFrameFileName) {
        this.aiFrameFileName = aiFrameFileName;
    }

    public void setAiThumbnailFileName(String aiThumbnailFileName) {
        this.aiThumbnailFileName = aiThumbnailFileName;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setJsonAuthParams(String jsonAuthParams) {
        this.jsonAuthParams = jsonAuthParams;
    }

    public void setMp4FileName(String mp4FileName) {
        this.mp4FileName = mp4FileName;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }
}
