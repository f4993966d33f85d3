/*
 * Builds the JSON body for the sec-kill order request. It has the same order fields as
 * MallAddOrderReqBean plus the promotionId, linkKey, hotProdId and orderFrom strings. Its nested
 * DatasDTO adds a productId, and its ValvodexCouponDTO has no deduction type, so the nested types
 * of the two request classes are distinct and cannot be swapped. Values are set through setters
 * and sent as set, with no totals or checks.
 */
package com.valvodex.model.mall.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MallSecKillAddOrderReqBean {
    @SerializedName("addressId")
    private Long addressId;
    @SerializedName("cartType")
    private Integer cartType;
    @SerializedName("couponId")
    private List<Long> couponId;
    @SerializedName("datas")
    private List<DatasDTO> datas;
    @SerializedName("groupCode")
    private String groupCode;
    @SerializedName("note")
    private String note;
    /**
     * payPrice is a Double with binary rounding, so a value such as 0.1 + 0.2 is sent as
     * 0.30000000000000004.
     */
    @SerializedName("payPrice")
    private Double payPrice;
    @SerializedName("points")
    private Integer points;

    /**
     * Entries are this class's own ValvodexCouponDTO, not MallAddOrderReqBean's, so a list built
     * for one request type cannot be passed to the other without copying.
     */
    @SerializedName("valvodexCoupons")
    private List<ValvodexCouponDTO> valvodexCoupons;

    /**
     * promotionId, linkKey, hotProdId and orderFrom are strings passed through unchanged, and any
     * of them left unset stays null.
     */
    @SerializedName("promotionId")
    private String promotionId;
    @SerializedName("linkKey")
    private String linkKey;
    @SerializedName("hotProdId")
    private String hotProdId;
    @SerializedName("orderFrom")
    private String orderFrom;

    public Long getAddressId() {
        return addressId;
    }

    public List<ValvodexCouponDTO> getValvodexCoupons() {
        return valvodexCoupons;
    }

    public Integer getCartType() {
        return cartType;
    }

    /**
     * Returns List<?> over a List<Long> field, so callers read the elements as Object.
     */
    public List<?> getCouponId() {
        return couponId;
    }

    public List<DatasDTO> getDatas() {
        return datas;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getHotProdId() {
        return hotProdId;
    }

    public String getLinkKey() {
        return linkKey;
    }

    public String getNote() {
        return note;
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public Double getPayPrice() {
        return payPrice;
    }

    public Integer getPoints() {
        return points;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public void setValvodexCoupons(List<ValvodexCouponDTO> valvodexCoupons) {
        this.valvodexCoupons = valvodexCoupons;
    }

    public void setCartType(Integer cartType) {
        this.cartType = cartType;
    }

    public void setCouponId(List<Long> couponId) {
        this.couponId = couponId;
    }

    public void setDatas(List<DatasDTO> datas) {
        this.datas = datas;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setHotProdId(String hotProdId) {
        this.hotProdId = hotProdId;
    }

    public void setLinkKey(String linkKey) {
        this.linkKey = linkKey;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public void setPayPrice(Double payPrice) {
        this.payPrice = payPrice;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * Has no deductionType field, so JSON written from it carries only amount, couponId and
     * useNum.
     */
    public static class ValvodexCouponDTO {
        @SerializedName("amount")
        private Double amount;
        @SerializedName("couponId")
        private Long couponId;
        @SerializedName("useNum")
        private Integer useNum;


        public ValvodexCouponDTO() {
        }

        /**
         * Parameters run amount, useNum, couponId, which is not the field order; Integer and Long
         * are not interchangeable, so the compiler rejects a swapped count and id.
         */
        public ValvodexCouponDTO(Double amount, Integer useNum, Long couponId) {
            this.amount = amount;
            this.useNum = useNum;
            this.couponId = couponId;
        }

        public Double getAmount() {
            return amount;
        }

        public Long getCouponId() {
            return couponId;
        }

        public Integer getUseNum() {
            return useNum;
        }


        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public void setCouponId(Long couponId) {
            this.couponId = couponId;
        }

        public void setUseNum(Integer useNum) {
            this.useNum = useNum;
        }
    }

    /**
     * productId has no getter or setter and is set only by the three-argument constructor; Gson
     * reads fields by reflection, so a productId set there still goes into the JSON.
     */
    public static class DatasDTO {
        @SerializedName("num")
        private Integer num;
        @SerializedName("productId")
        private Long productId;
        @SerializedName("skuId")
        private Long skuId;


        public DatasDTO() {
        }

        /**
         * The order is num, productId, skuId; productId and skuId are both Long, so swapping them
         * still compiles.
         */
        public DatasDTO(Integer num, Long productId, Long skuId) {
            this.num = num;
            this.productId = productId;
            this.skuId = skuId;
        }

        public Integer getNum() {
            return num;
        }

        public Long getSkuId() {
            return skuId;
        }

        public void setNum(Integer num) {
            this.num = num;
        }

        public void setSkuId(Long skuId) {
            this.skuId = skuId;
        }
    }
}
