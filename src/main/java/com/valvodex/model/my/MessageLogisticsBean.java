/*
 * Maps one page of messages from JSON through Gson's @SerializedName keys, using the same page
 * shape as MessageCouponBean: a content list plus four Integer paging counts. Its ContentDTO adds
 * orderId and orderSn to the content, createTimestamp, id, state and title fields. Values only
 * pass through the accessors, with no checks or copies.
 */
package com.valvodex.model.my;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageLogisticsBean implements Serializable {

    /**
     * Fixed serialization version; changing it makes data serialized with the current value fail
     * to load with an InvalidClassException.
     */
    private static final long serialVersionUID = -9148649427246151084L;
    /**
     * The key names equal the field names, and the annotations keep that JSON mapping fixed if the
     * Java fields are renamed.
     */
    @SerializedName("content")
    private List<ContentDTO> content;
    @SerializedName("currPage")
    private Integer currPage;
    @SerializedName("pageSize")
    private Integer pageSize;
    /**
     * Integer, so it is null when the key is absent from the JSON. Unboxing it into an int without
     * a null check throws NullPointerException.
     */
    @SerializedName("totalElements")
    private Integer totalElements;
    @SerializedName("totalPage")
    private Integer totalPage;

    public List<ContentDTO> getContent() {
        return content;
    }

    public Integer getCurrPage() {
        return currPage;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getTotalElements() {
        return totalElements;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setContent(List<ContentDTO> content) {
        this.content = content;
    }

    public void setCurrPage(Integer currPage) {
        this.currPage = currPage;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalElements(Integer totalElements) {
        this.totalElements = totalElements;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Static nested item with its own serialVersionUID, separate from the page's, so each class's
     * serialized form is versioned on its own.
     */
    public static class ContentDTO implements Serializable {
        private static final long serialVersionUID = -536979031899539204L;
        @SerializedName("content")
        private String content;
        @SerializedName("createTimestamp")
        private Long createTimestamp;
        @SerializedName("id")
        private Long id;
        /**
         * orderId is a Long and orderSn a String, stored independently; nothing keeps the two
         * consistent with each other.
         */
        @SerializedName("orderId")
        private Long orderId;
        @SerializedName("orderSn")
        private String orderSn;
        /**
         * Integer, so it is null rather than 0 when the JSON omits it.
         */
        @SerializedName("state")
        private Integer state;
        @SerializedName("title")
        private String title;

        public String getContent() {
            return content;
        }

        public Long getCreateTimestamp() {
            return createTimestamp;
        }

        public Long getId() {
            return id;
        }

        public Long getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public Integer getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTimestamp(Long createTimestamp) {
            this.createTimestamp = createTimestamp;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setOrderId(Long orderId) {
            this.orderId = orderId;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
