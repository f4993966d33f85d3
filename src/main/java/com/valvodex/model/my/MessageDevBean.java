/*
 * Holds one page of device messages, with DevMessage as the item type carrying device, location
 * and message fields. DevMessage implements Comparable, so a list of items can be sorted by
 * createTimestamp with the largest value first. The page mixes Integer paging fields with a
 * primitive long totalElements, so a missing total reads as 0 while the others read as null.
 * Accessors only pass values through.
 */
package com.valvodex.model.my;

import java.io.Serializable;
import java.util.List;

public class MessageDevBean implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to load
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = -8823540904117018027L;
    private List<DevMessage> content;
    private Integer currPage;
    private Integer pageSize;
    /**
     * Primitive long, unlike the Integer paging fields, so it is never null and defaults to 0.
     */
    private long totalElements;
    private Integer totalPage;

    public List<DevMessage> getContent() {
        return content;
    }

    public Integer getCurrPage() {
        return currPage;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setContent(List<DevMessage> content) {
        this.content = content;
    }

    public void setCurrPage(Integer currPage) {
        this.currPage = currPage;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalElements(long totalElements) {
        this.totalElements = totalElements;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing MessageDevBean.
     * Java serialization writes that enclosing page out along with the item. Creating an item from
     * outside needs an existing page, as in page.new DevMessage().
     */
    public class DevMessage implements Serializable, Comparable {

        private static final long serialVersionUID = -8124383819225577667L;
        private String content;
        /**
         * Primitive long, so an unset value is 0. compareTo reads this field directly on both
         * objects.
         */
        private long createTimestamp;
        private String deviceName;
        private int deviceStatus;
        private long id;
        private String imageUrl;
        /**
         * The latitude and longitude fields below are strings, stored as given with no numeric
         * parsing or range check.
         */
        private long leaveTime;
        private String latitude;
        private String longitude;
        private String model;
        private String position;
        private String sn;
        private String softVersion;
        private String title;

        public String getContent() {
            return content;
        }

        public long getCreateTimestamp() {
            return createTimestamp;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getDeviceStatus() {
            return deviceStatus;
        }

        public long getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public long getLeaveTime() {
            return leaveTime;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getModel() {
            return model;
        }

        public String getPosition() {
            return position;
        }

        public String getSn() {
            return sn;
        }

        public String getSoftVersion() {
            return softVersion;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTimestamp(long createTimestamp) {
            this.createTimestamp = createTimestamp;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDeviceStatus(int deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLeaveTime(long leaveTime) {
            this.leaveTime = leaveTime;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setSoftVersion(String softVersion) {
            this.softVersion = softVersion;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Orders by createTimestamp descending: with this = 200 and other = 100 it returns -1, so
         * this sorts before other, and equal timestamps give 0. The raw Comparable takes Object,
         * and any argument that is not a DevMessage fails the cast with ClassCastException.
         * Comparing the primitive longs with < and > avoids the overflow that subtracting them
         * could cause.
         */
        @Override
        public int compareTo(Object o) {
            MessageDevBean.DevMessage bean = (MessageDevBean.DevMessage) o;
            if (this.createTimestamp < bean.createTimestamp) {
                return 1;
            } else if (this.createTimestamp > bean.createTimestamp) {
                return -1;
            }
            return 0;

        }
    }

}
