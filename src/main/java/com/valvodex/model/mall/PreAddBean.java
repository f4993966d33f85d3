/*
 * Mirrors one JSON object for Gson: a price summary, a list of addresses, two separately typed
 * coupon lists, the cart items and two unannotated scalars. Every nested type is a static class
 * that implements Serializable, so the whole tree can go through Java serialization as long as the
 * List instances it holds are serializable too. None of the types does any work beyond storing
 * values. The only derived value is ValvodexCouponDTO.isCashCoupon. Gson fills the fields directly
 * by reflection, so the setters are only for code that builds or edits an instance by hand.
 */
package com.valvodex.model.mall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PreAddBean implements Serializable {
    /**
     * The Java serialization version tag. If it changes, bytes written under the old value fail to
     * read back and throw InvalidClassException, so leave it fixed unless old streams no longer
     * matter.
     */
    private static final long serialVersionUID = -1194122756853815144L;

    /**
     * A single object, not a list. It stays null when the JSON has no "price" key, so a caller
     * chaining getPrice().getPayPrice() needs a null check first.
     */
    @SerializedName("price")
    private PriceDTO price;
    /**
     * Like the other lists here, this is null rather than empty when the key is missing from the
     * JSON, so loops over it need a null guard.
     */
    @SerializedName("addresses")
    private List<AddressesDTO> addresses;
    /**
     * This list and coupons below are kept apart and have different element types. Only
     * ValvodexCouponDTO carries deductionType, num and useNum, and only CouponsDTO carries
     * useState.
     */
    @SerializedName("valvodexCoupons")
    private List<ValvodexCouponDTO> valvodexCoupons;
    @SerializedName("coupons")
    private List<CouponsDTO> coupons;
    /**
     * The JSON key keeps the odd plural spelling. Renaming the field is safe, but the annotation
     * value must stay as it is or Gson will stop matching it.
     */
    @SerializedName("cartItemDtos")
    private List<CartItemDtosDTO> cartItemDtos;
    private int cartType;
    private String groupCode;

    public List<AddressesDTO> getAddresses() {
        return addresses;
    }

    public List<ValvodexCouponDTO> getValvodexCoupons() {
        return valvodexCoupons;
    }

    public List<CartItemDtosDTO> getCartItemDtos() {
        return cartItemDtos;
    }

    public int getCartType() {
        return cartType;
    }

    public List<CouponsDTO> getCoupons() {
        return coupons;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public PriceDTO getPrice() {
        return price;
    }

    public void setAddresses(List<AddressesDTO> addresses) {
        this.addresses = addresses;
    }

    public void setValvodexCoupons(List<ValvodexCouponDTO> valvodexCoupons) {
        this.valvodexCoupons = valvodexCoupons;
    }

    public void setCartItemDtos(List<CartItemDtosDTO> cartItemDtos) {
        this.cartItemDtos = cartItemDtos;
    }

    public void setCartType(int cartType) {
        this.cartType = cartType;
    }

    public void setCoupons(List<CouponsDTO> coupons) {
        this.coupons = coupons;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setPrice(PriceDTO price) {
        this.price = price;
    }

    /**
     * Mixes primitive doubles with Integer wrappers. A missing couponUseNum or points stays null,
     * which can be told apart from 0. A missing price always reads 0.0, so an absent price cannot
     * be told apart from a zero price.
     */
    public static class PriceDTO implements Serializable {
        private static final long serialVersionUID = 3222737202338739280L;

        @SerializedName("couponUseNum")
        private Integer couponUseNum;
        /**
         * Amounts are binary doubles, so a value such as 0.1 is not exact and a sum like 0.1 + 0.2
         * gives 0.30000000000000004. Round or format these before showing or comparing them.
         */
        @SerializedName("payPrice")
        private double payPrice;
        @SerializedName("promotionPrice")
        private double promotionPrice;
        @SerializedName("totalPrice")
        private double totalPrice;
        @SerializedName("points")
        private Integer points;
        @SerializedName("msg")
        private String msg;

        /**
         * Returns the wrapper, possibly null. Assigning it straight to an int unboxes it and
         * throws NullPointerException when the key was absent.
         */
        public Integer getCouponUseNum() {
            return couponUseNum;
        }

        public String getMsg() {
            return msg;
        }

        public double getPayPrice() {
            return payPrice;
        }

        public Integer getPoints() {
            return points;
        }

        public double getPromotionPrice() {
            return promotionPrice;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setCouponUseNum(Integer couponUseNum) {
            this.couponUseNum = couponUseNum;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setPayPrice(double payPrice) {
            this.payPrice = payPrice;
        }

        public void setPoints(Integer points) {
            this.points = points;
        }

        public void setPromotionPrice(double promotionPrice) {
            this.promotionPrice = promotionPrice;
        }


        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }
    }

    /**
     * One address entry. Each field is nullable because all of them are reference types.
     */
    public static class AddressesDTO implements Serializable {

        private static final long serialVersionUID = 7046439857437053219L;
        @SerializedName("id")
        private Long id;
        @SerializedName("memberId")
        private Long memberId;
        @SerializedName("areaCode")
        private String areaCode;
        @SerializedName("name")
        private String name;
        @SerializedName("phone")
        private String phone;
        @SerializedName("defaultStatus")
        private Integer defaultStatus;
        @SerializedName("province")
        private String province;
        @SerializedName("city")
        private String city;
        @SerializedName("region")
        private String region;
        @SerializedName("detailAddress")
        private String detailAddress;

        /**
         * Reads addressName, which is declared further down. Java allows a member to be used
         * before it is declared in the class body.
         */
        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        private String addressName;

        public String getAreaCode() {
            return areaCode;
        }

        public String getCity() {
            return city;
        }

        public Integer getDefaultStatus() {
            return defaultStatus;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public Long getId() {
            return id;
        }

        public Long getMemberId() {
            return memberId;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getRegion() {
            return region;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDefaultStatus(Integer defaultStatus) {
            this.defaultStatus = defaultStatus;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setMemberId(Long memberId) {
            this.memberId = memberId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setRegion(String region) {
            this.region = region;
        }
    }

    /**
     * A coupon entry with its own type code, counts and validity window. isCashCoupon is its only
     * logic.
     */
    public static class ValvodexCouponDTO implements Serializable {

        private static final long serialVersionUID = 54751949718390048L;
        /**
         * This is a nullable Double, while CouponsDTO.amount is a primitive int. A missing amount
         * here is null, but there it is 0.
         */
        @SerializedName("amount")
        private Double amount;
        @SerializedName("couponId")
        private Long couponId;
        @SerializedName("couponName")
        private String couponName;
        @SerializedName("deductionType")
        private Integer deductionType;
        @SerializedName("endTimestamp")
        private Long endTimestamp;
        @SerializedName("num")
        private Integer num;
        @SerializedName("startTimestamp")
        private Long startTimestamp;
        @SerializedName("useNum")
        private Integer useNum;
        @SerializedName("useType")
        private Integer useType;

        public Double getAmount() {
            return amount;
        }

        public Long getCouponId() {
            return couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public Integer getDeductionType() {
            return deductionType;
        }

        public Long getEndTimestamp() {
            return endTimestamp;
        }

        public Integer getNum() {
            return num;
        }

        public Long getStartTimestamp() {
            return startTimestamp;
        }

        public Integer getUseNum() {
            return useNum;
        }

        public Integer getUseType() {
            return useType;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public void setCouponId(Long couponId) {
            this.couponId = couponId;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public void setDeductionType(Integer deductionType) {
            this.deductionType = deductionType;
        }

        public void setEndTimestamp(Long endTimestamp) {
            this.endTimestamp = endTimestamp;
        }

        public void setNum(Integer num) {
            this.num = num;
        }

        public void setStartTimestamp(Long startTimestamp) {
            this.startTimestamp = startTimestamp;
        }

        public void setUseNum(Integer useNum) {
            this.useNum = useNum;
        }

        public void setUseType(Integer useType) {
            this.useType = useType;
        }

        /**
         * 优惠券类型 0 代金券
         * @return true 代金券
         */
        public boolean isCashCoupon() {
            // The == 0 comparison unboxes deductionType, so this call throws NullPointerException
            // if the JSON left deductionType out. Any value other than 0 returns false.
            return deductionType == 0;
        }
    }

    /**
     * A coupon entry that has a useState field and lacks deductionType, so there is no cash-coupon
     * test on this type.
     */
    public static class CouponsDTO implements Serializable {

        private static final long serialVersionUID = 6114912542033582043L;
        /**
         * A primitive int, so a missing or null "amount" reads 0. A fractional JSON value such as
         * 5.5 makes Gson fail the parse, because Gson does not truncate it.
         */
        @SerializedName("amount")
        private int amount;
        @SerializedName("couponName")
        private String couponName;
        @SerializedName("endTimestamp")
        private Long endTimestamp;
        @SerializedName("id")
        private Long id;
        @SerializedName("startTimestamp")
        private Long startTimestamp;
        @SerializedName("useState")
        private Integer useState;
        @SerializedName("useType")
        private Integer useType;

        public int getAmount() {
            return amount;
        }

        public String getCouponName() {
            return couponName;
        }

        public Long getEndTimestamp() {
            return endTimestamp;
        }

        public Long getId() {
            return id;
        }

        public Long getStartTimestamp() {
            return startTimestamp;
        }

        public Integer getUseState() {
            return useState;
        }

        public Integer getUseType() {
            return useType;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public void setEndTimestamp(Long endTimestamp) {
            this.endTimestamp = endTimestamp;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setStartTimestamp(Long startTimestamp) {
            this.startTimestamp = startTimestamp;
        }

        public void setUseState(Integer useState) {
            this.useState = useState;
        }

        public void setUseType(Integer useType) {
            this.useType = useType;
        }
    }

    /**
     * One cart line: a product reference by skuId, its quantity, its prices and its display data.
     */
    public static class CartItemDtosDTO implements Serializable {

        private static final long serialVersionUID = 6039668363572557186L;
        @SerializedName("attrs")
        private List<AttrsDTO> attrs;
        /**
         * A nullable Double beside a primitive price. A missing discount stays null, while a
         * missing price reads 0.0.
         */
        @SerializedName("discountPrice")
        private Double discountPrice;
        /**
         * The element type is unknown, so Gson fills the list with its generic forms: maps for
         * objects, strings, doubles for numbers, and nested lists. Callers must inspect and cast
         * each element.
         */
        @SerializedName("labels")
        private List<?> labels;
        @SerializedName("name")
        private String name;
        @SerializedName("num")
        private Integer num;
        @SerializedName("pic")
        private String pic;
        @SerializedName("price")
        private double price;
        @SerializedName("skuId")
        private Long skuId;
        @SerializedName("state")
        private Integer state;
        @SerializedName("subTitle")
        private String subTitle;

        public List<AttrsDTO> getAttrs() {
            return attrs;
        }

        public Double getDiscountPrice() {
            return discountPrice;
        }

        public List<?> getLabels() {
            return labels;
        }

        public String getName() {
            return name;
        }

        public Integer getNum() {
            return num;
        }

        public String getPic() {
            return pic;
        }

        public double getPrice() {
            return price;
        }

        public Long getSkuId() {
            return skuId;
        }

        public Integer getState() {
            return state;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setAttrs(List<AttrsDTO> attrs) {
            this.attrs = attrs;
        }

        public void setDiscountPrice(Double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setLabels(List<?> labels) {
            this.labels = labels;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(Integer num) {
            this.num = num;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * An overload of the double setter. The Integer is unboxed and widened, so null throws
         * NullPointerException. Calling setPrice(5) picks setPrice(double), because widening wins
         * over boxing, while setPrice(Integer.valueOf(5)) picks this one. Both store 5.0.
         */
        public void setPrice(Integer price) {
            this.price = price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setSkuId(Long skuId) {
            this.skuId = skuId;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    }

    /**
     * A name/value pair for one attribute of a cart item. Both parts are plain strings that are
     * never parsed here.
     */
    public static class AttrsDTO implements Serializable {
        private static final long serialVersionUID = 8330631726559005233L;
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
