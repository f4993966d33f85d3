package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * Answer of saving an uploaded file's record: its picture id.
 */
public class UploadSaveBean {
    private Long picId;

    public Long getPicId() {
        return picId;
    }

    public void setPicId(Long picId) {
        this.picId = picId;
    }
}
