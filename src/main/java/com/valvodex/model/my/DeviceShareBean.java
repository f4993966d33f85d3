/*
 * Carries one page of device records: content holds the items and four ints describe the paging.
 * ContentBean is the item type and holds deviceName, deviceSn, model and pic as plain strings.
 * Neither class validates or copies anything, so the list passed to setContent is the same list
 * getContent returns.
 */
package com.valvodex.model.my;

import java.io.Serializable;
import java.util.List;

/**
 * desc: 设备分享我共享给别人的设备 bean
 */
public class DeviceShareBean implements Serializable {


    /**
     * Null until setContent is called, so callers should expect null as well as an empty list.
     */
    private List<ContentBean> content;
    /**
     * The four paging ints default to 0 when never set. Nothing checks that currPage stays within
     * totalPage or that totalElements agrees with pageSize.
     */
    private int currPage;
    private int pageSize;
    private int totalElements;
    private int totalPage;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getCurrPage() {
        return currPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Static, so items can be built without an enclosing page. It is Serializable, so a page
     * holding these items can be serialized as a whole.
     */
    public static class ContentBean implements Serializable {

        private String deviceName;
        private String deviceSn;
        private String model;
        private String pic;

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        public String getModel() {
            return model;
        }

        public String getPic() {
            return pic;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
