/*
 * Holds one page of records: a content list of ContentBean items plus four int paging counts. Each
 * ContentBean links accountFrom and accountTo to one device, with an accept state given both as an
 * int and as a string, product details and an update time. The accessors only pass values through,
 * and nothing validates or copies them.
 */
package com.valvodex.model.my;

import java.io.Serializable;
import java.util.List;

/**
 * desc: 协作者共享给我的设备
 */
public class SharedDeviceBean implements Serializable {

    /**
     * Null until setContent runs. getContent returns that same list, not a copy, so edits to it
     * change this page.
     */
    private List<ContentBean> content;
    /**
     * All four paging ints default to 0 when unset, and nothing checks currPage against totalPage.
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
     * Static, so items exist without an enclosing page, and Serializable, so the page and its
     * items can be serialized together.
     */
    public static class ContentBean implements Serializable {
        /**
         * acceptState and acceptStateStr are stored separately, and their setters do not update
         * each other, so whoever fills one must keep the other consistent.
         */
        private int acceptState;
        private String acceptStateStr;
        private String accountFrom;
        private String accountTo;
        private String avatar;
        private String deviceName;
        /**
         * An int id, unlike the long timestamp, so values beyond Integer.MAX_VALUE cannot be held
         * here.
         */
        private int id;
        private String productName;
        private String productPic;
        private String sn;

        /**
         * Primitive long, so it reads 0 rather than null when never set.
         */
        private long updateTimestamp;

        public int getAcceptState() {
            return acceptState;
        }

        public String getAcceptStateStr() {
            return acceptStateStr;
        }

        public String getAccountFrom() {
            return accountFrom;
        }

        public String getAccountTo() {
            return accountTo;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getId() {
            return id;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductPic() {
            return productPic;
        }

        public String getSn() {
            return sn;
        }

        public long getUpdateTimestamp() {
            return updateTimestamp;
        }

        public void setAcceptState(int acceptState) {
            this.acceptState = acceptState;
        }

        public void setAcceptStateStr(String acceptStateStr) {
            this.acceptStateStr = acceptStateStr;
        }

        public void setAccountFrom(String accountFrom) {
            this.accountFrom = accountFrom;
        }

        public void setAccountTo(String accountTo) {
            this.accountTo = accountTo;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductPic(String productPic) {
            this.productPic = productPic;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setUpdateTimestamp(long updateTimestamp) {
            this.updateTimestamp = updateTimestamp;
        }

    }
}
