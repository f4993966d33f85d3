/*
 * Holds one page of mall orders as parsed from JSON by Gson: a list of orders plus four paging
 * counters. Each order (ContentDTO) carries its ids, amounts, state codes and refund flags, and
 * nests two lists: ItemsDTO line items and ChargeBackBean return-apply records. There is no logic;
 * callers read the page through getters and can fill or adjust it through setters. Fields without
 * @SerializedName are matched to JSON keys by whatever field-naming policy the Gson instance uses.
 */
package com.valvodex.model.mall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MallOrderListBean implements Serializable {

    /**
     * Fixed so that serialized pages stay readable across edits to this class that keep the same
     * id; the nested classes declare none, so the JVM computes theirs from their structure.
     */
    private static final long serialVersionUID = 5312076693282985944L;

    /**
     * Null when the key is absent from the payload, so callers must handle null as well as an
     * empty list.
     */
    @SerializedName("content")
    private List<ContentDTO> content;
    /**
     * The paging counters are boxed, so a missing key leaves null rather than 0, and reading them
     * into an int without a null check throws NullPointerException.
     */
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
     * One order in the page; Java serialization of the whole page works only because this class
     * and both nested element types implement Serializable.
     */
    public static class ContentDTO implements Serializable {

        /**
         * These three flags are primitive, so a key missing from the JSON leaves 0 and cannot be
         * told apart from an explicit 0.
         */
        private int canRefunds;
        private int canReturnApply;
        private int canReturnGoods;
        @SerializedName("createTimestamp")
        private Long createTimestamp;
        @SerializedName("id")
        private Long id;
        @SerializedName("items")
        private List<ItemsDTO> items;
        /**
         * Its JSON key is the field name itself under Gson's default naming, unlike the annotated
         * fields around it.
         */
        private List<ChargeBackBean> orderReturnApplyDtos;
        @SerializedName("orderSn")
        private String orderSn;
        @SerializedName("orderState")
        private Integer orderState;
        /**
         * orderState1 is a primitive int while orderState2 is a boxed Integer, so a missing key
         * yields 0 for the first and null for the second.
         */
        private int orderState1;
        private Integer orderState2;
        private Long paymentDeadline;

        public Long getPaymentDeadline() {
            return paymentDeadline;
        }

        public void setPaymentDeadline(Long paymentDeadline) {
            this.paymentDeadline = paymentDeadline;
        }

        public Integer getOrderState2() {
            return orderState2;
        }

        /**
         * Takes a primitive, so this setter cannot store null, though the getter still returns
         * null until a value is set.
         */
        public void setOrderState2(int orderState2) {
            this.orderState2 = orderState2;
        }

        public int getOrderState1() {
            return orderState1;
        }

        /**
         * The Integer argument is unboxed into an int field, so passing null throws
         * NullPointerException.
         */
        public void setOrderState1(Integer orderState1) {
            this.orderState1 = orderState1;
        }

        public int getCanRefunds() {
            return canRefunds;
        }

        public void setCanRefunds(int canRefunds) {
            this.canRefunds = canRefunds;
        }

        public int getCanReturnApply() {
            return canReturnApply;
        }

        public void setCanReturnApply(int canReturnApply) {
            this.canReturnApply = canReturnApply;
        }

        public int getCanReturnGoods() {
            return canReturnGoods;
        }

        public void setCanReturnGoods(int canReturnGoods) {
            this.canReturnGoods = canReturnGoods;
        }

        public List<ChargeBackBean> getOrderReturnApplyDtos() {
            return orderReturnApplyDtos;
        }

        public void setOrderReturnApplyDtos(List<ChargeBackBean> orderReturnApplyDtos) {
            this.orderReturnApplyDtos = orderReturnApplyDtos;
        }

        /**
         * Return-apply record attached to an order: an id plus an int type code, where type is 0
         * if absent.
         */
        public static class ChargeBackBean implements Serializable {

            private Long id;
            private int type;

            public Long getId() {
                return id;
            }

            public void setId(Long id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Money values are boxed Double, so they are null when missing and must be null-checked
         * before arithmetic.
         */
        @SerializedName("realPayAmount")
        private Double realPayAmount;
        @SerializedName("showState")
        private Integer showState;
        @SerializedName("totalAmount")
        private Double totalAmount;

        public Long getCreateTimestamp() {
            return createTimestamp;
        }

        public void setCreateTimestamp(Long createTimestamp) {
            this.createTimestamp = createTimestamp;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public List<ItemsDTO> getItems() {
            return items;
        }

        public void setItems(List<ItemsDTO> items) {
            this.items = items;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public Integer getOrderState() {
            return orderState;
        }

        public void setOrderState(Integer orderState) {
            this.orderState = orderState;
        }

        public Double getRealPayAmount() {
            return realPayAmount;
        }

        public void setRealPayAmount(Double realPayAmount) {
            this.realPayAmount = realPayAmount;
        }

        public Integer getShowState() {
            return showState;
        }

        public void setShowState(Integer showState) {
            this.showState = showState;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }

        /**
         * Line item of an order; skuId is an Integer here, whereas MallSecKillOrderItemDto stores
         * its skuId as a Long.
         */
        public static class ItemsDTO implements Serializable {
            @SerializedName("skuId")
            private Integer skuId;
            @SerializedName("skuName")
            private String skuName;
            @SerializedName("skuPic")
            private String skuPic;
            @SerializedName("skuPrice")
            private Double skuPrice;
            @SerializedName("skuQuantity")
            private Integer skuQuantity;
            @SerializedName("spuId")
            private Integer spuId;

            public Integer getSkuId() {
                return skuId;
            }

            public void setSkuId(Integer skuId) {
                this.skuId = skuId;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public String getSkuPic() {
                return skuPic;
            }

            public void setSkuPic(String skuPic) {
                this.skuPic = skuPic;
            }

            public Double getSkuPrice() {
                return skuPrice;
            }

            public void setSkuPrice(Double skuPrice) {
                this.skuPrice = skuPrice;
            }

            public Integer getSkuQuantity() {
                return skuQuantity;
            }

            public void setSkuQuantity(Integer skuQuantity) {
                this.skuQuantity = skuQuantity;
            }

            public Integer getSpuId() {
                return spuId;
            }

            public void setSpuId(Integer spuId) {
                this.spuId = spuId;
            }
        }
    }
}
