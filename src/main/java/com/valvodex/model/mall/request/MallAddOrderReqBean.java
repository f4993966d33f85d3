/*
 * Builds the JSON body for placing a mall order, with Gson keys from @SerializedName: delivery
 * address, cart type, coupon ids, item lines, group code, note, pay price, points and a list of
 * coupon uses. Item lines are DatasDTO (quantity and SKU id), and coupon uses are
 * ValvodexCouponDTO (amount, use count, coupon id and deduction type). Fields are filled through
 * setters and sent as set; nothing here totals the items or checks payPrice against them.
 */
package com.valvodex.model.mall.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MallAddOrderReqBean {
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
     * payPrice is a Double, so binary floating point applies: 0.1 + 0.2 gives 0.30000000000000004,
     * and amounts summed before setting can carry such tails into the JSON.
     */
    @SerializedName("payPrice")
    private Double payPrice;
    @SerializedName("points")
    private Integer points;

    /**
     * valvodexCoupons is kept separate from couponId, and each entry carries its own amount and
     * use count.
     */
    @SerializedName("valvodexCoupons")
    private List<ValvodexCouponDTO> valvodexCoupons;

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
     * Returns List<?> although the field is List<Long>, so callers see the elements as Object and
     * must cast them to read them as Long.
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

    public String getNote() {
        return note;
    }

    public Double getPayPrice() {
        return payPrice;
    }

    public Integer getPoints() {
        return points;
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

    public void setNote(String note) {
        this.note = note;
    }

    public void setPayPrice(Double payPrice) {
        this.payPrice = payPrice;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    /**
     * DatasDTO is Serializable while the enclosing request is not, so the nested class can be
     * Java-serialized on its own.
     */
    public static class DatasDTO implements Serializable {
        @SerializedName("num")
        private Integer num;
        @SerializedName("skuId")
        private Long skuId;


        public DatasDTO() {
        }

        public DatasDTO(Integer num, Long skuId) {
            this.num = num;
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

    public static class ValvodexCouponDTO {
        @SerializedName("amount")
        private Double amount;
        @SerializedName("couponId")
        private Long couponId;
        @SerializedName("useNum")
        private Integer useNum;

        @SerializedName("deductionType")
        private Integer deductionType;

        public ValvodexCouponDTO() {
        }

        /**
         * This constructor leaves deductionType null, so set it before calling isCashCoupon.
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

        public Integer getDeductionType() {
            return deductionType;
        }

        public Integer getUseNum() {
            return useNum;
        }

        /**
         * Compares the boxed deductionType with 0 by unboxing it, so a null value throws
         * NullPointerException; only 0 counts as cash, and every other value returns false.
         */
        public boolean isCashCoupon() {
            return deductionType == 0;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public void setCouponId(Long couponId) {
            this.couponId = couponId;
        }

        public void setDeductionType(Integer deductionType) {
            this.deductionType = deductionType;
        }

        public void setUseNum(Integer useNum) {
            this.useNum = useNum;
        }
    }
}
