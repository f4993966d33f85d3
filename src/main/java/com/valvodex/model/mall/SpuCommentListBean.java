/*
 * Receives one page of product comments, which Gson deserializes by matching each @SerializedName
 * key to its field. The outer object carries the paging figures (current page, page size, total
 * elements, total pages) beside the content list. Each ContentDTO is one comment with author,
 * rating, text, pictures, product and reply details, and may nest an AppendCommentBean for a
 * follow-up comment. Values flow in from JSON and out through getters; no method computes or
 * checks anything, so the page numbers and totals are exactly what the response held, and any
 * missing key leaves its field null.
 */
package com.valvodex.model.mall;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SpuCommentListBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible class
     * changes; without it the JVM computes one from the class shape, and that value changes with
     * any field edit.
     */
    private static final long serialVersionUID = 2161742941944280193L;
    /**
     * Java serialization of this object walks into the list, so every element type reached through
     * it, ContentDTO and its AppendCommentBean, implements Serializable.
     */
    @SerializedName("content")
    private List<ContentDTO> content;
    @SerializedName("currPage")
    private Integer currPage;
    @SerializedName("pageSize")
    private Integer pageSize;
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
     * One comment record, filled field by field from the response, with no logic linking one field
     * to another.
     */
    public static class ContentDTO implements Serializable {
        @SerializedName("accountIcon")
        private String accountIcon;
        @SerializedName("appendComment")
        private AppendCommentBean appendComment;
        @SerializedName("id")
        private Integer id;
        /**
         * rating and starCount come from separate keys and are not linked; nothing here clamps
         * either one to a range.
         */
        @SerializedName("rating")
        private Integer rating;
        @SerializedName("starCount")
        private Integer starCount;
        @SerializedName("account")
        private String account;
        /**
         * A Long holds values above the int limit of 2147483647; a missing key leaves it null, so
         * unboxing it to long needs a null check first.
         */
        @SerializedName("createTimestamp")
        private Long createTimestamp;
        @SerializedName("content")
        private String content;
        /**
         * pics and picList are filled separately from their own keys, and neither setter updates
         * the other, so keep them consistent wherever both are set.
         */
        @SerializedName("pics")
        private String pics;
        @SerializedName("picList")
        private List<String> picList;
        @SerializedName("productName")
        private String productName;
        @SerializedName("productAttribute")
        private String productAttribute;
        @SerializedName("reply")
        private String reply;
        @SerializedName("orderId")
        private Integer orderId;
        @SerializedName("productId")
        private Integer productId;
        /**
         * skuId is typed Object, so Gson stores whatever JSON type arrives: under Gson's default a
         * number becomes a Double, so 123 reads back as 123.0, and a string stays a String; check
         * the runtime type before casting.
         */
        @SerializedName("skuId")
        private Object skuId;
        @SerializedName("scanCount")
        private Integer scanCount;

        public String getAccountIcon() {
            return accountIcon;
        }

        public AppendCommentBean getAppendComment() {
            return appendComment;
        }

        public Integer getId() {
            return id;
        }

        public Integer getRating() {
            return rating;
        }

        public Integer getStarCount() {
            return starCount;
        }

        public String getAccount() {
            return account;
        }

        public Long getCreateTimestamp() {
            return createTimestamp;
        }

        public String getContent() {
            return content;
        }

        public String getPics() {
            return pics;
        }

        public List<String> getPicList() {
            return picList;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductAttribute() {
            return productAttribute;
        }

        public String getReply() {
            return reply;
        }

        public Integer getOrderId() {
            return orderId;
        }

        public Integer getProductId() {
            return productId;
        }

        public Object getSkuId() {
            return skuId;
        }

        public Integer getScanCount() {
            return scanCount;
        }

        public void setAccountIcon(String accountIcon) {
            this.accountIcon = accountIcon;
        }

        public void setAppendComment(AppendCommentBean appendComment) {
            this.appendComment = appendComment;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setRating(Integer rating) {
            this.rating = rating;
        }

        public void setStarCount(Integer starCount) {
            this.starCount = starCount;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setCreateTimestamp(Long createTimestamp) {
            this.createTimestamp = createTimestamp;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPics(String pics) {
            this.pics = pics;
        }

        public void setPicList(List<String> picList) {
            this.picList = picList;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductAttribute(String productAttribute) {
            this.productAttribute = productAttribute;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public void setOrderId(Integer orderId) {
            this.orderId = orderId;
        }

        public void setProductId(Integer productId) {
            this.productId = productId;
        }

        public void setSkuId(Object skuId) {
            this.skuId = skuId;
        }

        public void setScanCount(Integer scanCount) {
            this.scanCount = scanCount;
        }

        public class AppendCommentBean implements Serializable {
            @JsonProperty("account")
            private String account;
            @JsonProperty("accountId")
            private Integer accountId;
            @JsonProperty("content")
            private String content;
            @JsonProperty("createTimestamp")
            private Long createTimestamp;
            @JsonProperty("id")
            private Integer id;
            @JsonProperty("picList")
            private List<String> picList;
            @JsonProperty("pics")
            private String pics;
            @JsonProperty("reply")
            private String reply;
            @JsonProperty("scanCount")
            private Integer scanCount;
            @JsonProperty("starCount")
            private Integer starCount;
            /**
             * state and updateState are plain Integers passed through unchanged; no constants here
             * give their values meaning.
             */
            @JsonProperty("state")
            private Integer state;
            @JsonProperty("updateState")
            private Integer updateState;
            /**
             * updateTimestamp is kept apart from createTimestamp, and nothing here orders or
             * compares the two.
             */
            @JsonProperty("updateTimestamp")
            private Long updateTimestamp;

            public String getAccount() {
                return account;
            }

            public Integer getAccountId() {
                return accountId;
            }

            public String getContent() {
                return content;
            }

            public Long getCreateTimestamp() {
                return createTimestamp;
            }

            public Integer getId() {
                return id;
            }

            public List<String> getPicList() {
                return picList;
            }

            public String getPics() {
                return pics;
            }

            public String getReply() {
                return reply;
            }

            public Integer getScanCount() {
                return scanCount;
            }

            public Integer getStarCount() {
                return starCount;
            }

            public Integer getState() {
                return state;
            }

            public Integer getUpdateState() {
                return updateState;
            }

            public Long getUpdateTimestamp() {
                return updateTimestamp;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public void setAccountId(Integer accountId) {
                this.accountId = accountId;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreateTimestamp(Long createTimestamp) {
                this.createTimestamp = createTimestamp;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setPicList(List<String> picList) {
                this.picList = picList;
            }

            public void setPics(String pics) {
                this.pics = pics;
            }

            public void setReply(String reply) {
                this.reply = reply;
            }

            public void setScanCount(Integer scanCount) {
                this.scanCount = scanCount;
            }

            public void setStarCount(Integer starCount) {
                this.starCount = starCount;
            }

            public void setState(Integer state) {
                this.state = state;
            }

            public void setUpdateState(Integer updateState) {
                this.updateState = updateState;
            }

            public void setUpdateTimestamp(Long updateTimestamp) {
                this.updateTimestamp = updateTimestamp;
            }
        }
    }
}
