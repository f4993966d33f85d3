package com.valvodex.model.control;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable pair of an EqUploadRequestBean list and a long uploadTime. The list is null until
 * set, and no unit is stated for uploadTime.
 */
public class EqCustomData implements Serializable {
    private List<EqUploadRequestBean> list;
    private long uploadTime;

    public List<EqUploadRequestBean> getList() {
        return list;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setList(List<EqUploadRequestBean> list) {
        this.list = list;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
