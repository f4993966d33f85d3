/*
 * Holds one order's details as an object graph that Gson fills from JSON. The outer bean carries
 * order-level flags, state codes, amounts and timestamps. It links to nested types for line items,
 * return applications, the receiving address and an invoice, and the invoice in turn lists orders
 * with their SKU name and image. JSON keys come from the @SerializedName values, or for
 * unannotated fields from the field name under Gson's default naming. Every type in the graph
 * implements Serializable, so a filled bean can also go through Java serialization. Only
 * isCanUpdateAddress derives a value; every other method reads or assigns one field.
 */
package com.valvodex.model.mall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the graph. Gson creates it through the implicit no-arg constructor and then writes
 * fields directly by reflection, bypassing the setters, so logic added to a setter will not run
 * while a response is parsed.
 */
public class OrderDetailBean implements Serializable {
    /**
     * Fixed so that serialized forms stay readable while this class keeps compatible fields. The
     * nested classes declare none, so Java computes their version ids from their structure, and
     * any field change in them alters those ids.
     */
    private static final long serialVersionUID = 1647448370305613789L;
    /**
     * The int flags and counters are primitives, so a key missing from the JSON leaves them at 0
     * rather than null. The same holds for canRefunds, canReturnGoods, canUpdateAddress, payType
     * and points, and isCanUpdateAddress depends on that default.
     */
    private int canMakeOrderBill;
    private int canRefunds;
    private int canReturnGoods;
    private int canUpdateAddress;
    /**
     * Boxed fields such as this Long stay null when their key is absent, so check them before
     * unboxing; an auto-unboxing read of a null value throws NullPointerException.
     */
    @SerializedName("createTimestamp")
    private Long createTimestamp;
    @SerializedName("deliveryCompany")
    private String deliveryCompany;
    @SerializedName("deliverySn")
    private String deliverySn;
    @SerializedName("id")
    private Long id;
    /**
     * Not annotated, so it is read from the key "orderState1" as written. The same applies to
     * orderState2, paymentDeadline, returnApplyState, note and the coupon, freight and promotion
     * amounts.
     */
    private int orderState1;
    private int payType;
    private int points;
    /**
     * Each ItemsDTO carries its own returnId and return statuses, held apart from the application
     * records in orderReturnApplyDtos.
     */
    @SerializedName("items")
    private List<ItemsDTO> items;
    @SerializedName("orderReturnApplyDtos")
    private List<OrderReturnApplyDtosDTO> orderReturnApplyDtos;
    @SerializedName("receiveAddress")
    private ReceiveAddressDTO receiveAddress;
    /**
     * Not annotated, so its JSON key is "orderBillDto" even though the field type is InvoiceDto;
     * Gson picks the nested class from the declared field type.
     */
    private InvoiceDto orderBillDto;
    @SerializedName("orderSn")
    private String orderSn;
    @SerializedName("orderState")
    private Integer orderState;
    private Integer orderState2;
    private Long paymentDeadline;
    @SerializedName("showState")
    private Integer showState;
    private Integer returnApplyState;
    private String note;
    /**
     * Money values are Double, so they carry binary floating-point rounding, and a missing key
     * leaves them null. Any sum or equality check done on them elsewhere has to allow for both.
     */
    @SerializedName("realPayAmount")
    private Double realPayAmount;
    @SerializedName("totalAmount")
    private Double totalAmount;
    private Double couponAmount;
    private Double freightAmount;
    private Double promotionAmount;

    /**
     * Invoice attached to the order. Its orders list ties this one invoice to a list of orders,
     * each with the SKUs it covers.
     */
    public static class InvoiceDto implements Serializable {
        @SerializedName("amount")
        private double amount;
        @SerializedName("billCompany")
        private String billCompany;
        @SerializedName("billCompanyNo")
        private String billCompanyNo;
        @SerializedName("billContent")
        private String billContent;
        @SerializedName("billHeader")
        private String billHeader;
        @SerializedName("billHeaderType")
        private Integer billHeaderType;
        @SerializedName("billReceiverEmail")
        private String billReceiverEmail;
        @SerializedName("billReceiverPhone")
        private String billReceiverPhone;
        @SerializedName("billType")
        private Integer billType;
        @SerializedName("billUrl")
        private String billUrl;
        @SerializedName("createTimestamp")
        private Long createTimestamp;
        @SerializedName("id")
        private Long id;
        @SerializedName("makeOutTimestamp")
        private Long makeOutTimestamp;
        @SerializedName("orders")
        private List<OrdersDTO> orders;
        @SerializedName("state")
        private Integer state;

        public double getAmount() {
            return amount;
        }

        public String getBillCompany() {
            return billCompany;
        }

        public String getBillCompanyNo() {
            return billCompanyNo;
        }

        public String getBillContent() {
            return billContent;
        }

        public String getBillHeader() {
            return billHeader;
        }

        public Integer getBillHeaderType() {
            return billHeaderType;
        }

        public String getBillReceiverEmail() {
            return billReceiverEmail;
        }

        public String getBillReceiverPhone() {
            return billReceiverPhone;
        }

        public Integer getBillType() {
            return billType;
        }

        public String getBillUrl() {
            return billUrl;
        }

        public Long getCreateTimestamp() {
            return createTimestamp;
        }

        public Long getId() {
            return id;
        }

        public Long getMakeOutTimestamp() {
            return makeOutTimestamp;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it alter this bean.
         * The same holds for every list getter and setter in this file.
         */
        public List<OrdersDTO> getOrders() {
            return orders;
        }

        public Integer getState() {
            return state;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setBillCompany(String billCompany) {
            this.billCompany = billCompany;
        }

        public void setBillCompanyNo(String billCompanyNo) {
            this.billCompanyNo = billCompanyNo;
        }

        public void setBillContent(String billContent) {
            this.billContent = billContent;
        }

        public void setBillHeader(String billHeader) {
            this.billHeader = billHeader;
        }

        public void setBillHeaderType(Integer billHeaderType) {
            this.billHeaderType = billHeaderType;
        }

        public void setBillReceiverEmail(String billReceiverEmail) {
            this.billReceiverEmail = billReceiverEmail;
        }

        public void setBillReceiverPhone(String billReceiverPhone) {
            this.billReceiverPhone = billReceiverPhone;
        }

        public void setBillType(Integer billType) {
            this.billType = billType;
        }

        public void setBillUrl(String billUrl) {
            this.billUrl = billUrl;
        }

        public void setCreateTimestamp(Long createTimestamp) {
            this.createTimestamp = createTimestamp;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setMakeOutTimestamp(Long makeOutTimestamp) {
            this.makeOutTimestamp = makeOutTimestamp;
        }

        public void setOrders(List<OrdersDTO> orders) {
            this.orders = orders;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        /**
         * Order entry inside an invoice. Its billId and orderId are Integer while the outer bean's
         * id is Long, and Integer.equals(Long) is always false, so compare them by numeric value.
         */
        public static class OrdersDTO implements Serializable {
            @SerializedName("billId")
            private Integer billId;
            @SerializedName("orderId")
            private Integer orderId;
            @SerializedName("orderSn")
            private String orderSn;
            @SerializedName("skuInfos")
            private List<SkuInfosDTO> skuInfos;

            public Integer getBillId() {
                return billId;
            }

            public Integer getOrderId() {
                return orderId;
            }

            public String getOrderSn() {
                return orderSn;
            }

            public List<SkuInfosDTO> getSkuInfos() {
                return skuInfos;
            }

            public void setBillId(Integer billId) {
                this.billId = billId;
            }

            public void setOrderId(Integer orderId) {
                this.orderId = orderId;
            }

            public void setOrderSn(String orderSn) {
                this.orderSn = orderSn;
            }

            public void setSkuInfos(List<SkuInfosDTO> skuInfos) {
                this.skuInfos = skuInfos;
            }

            /**
             * Keeps only a name and an image per SKU, a lighter view than ItemsDTO.
             */
            public static class SkuInfosDTO implements Serializable {
                @SerializedName("img")
                private String img;
                @SerializedName("name")
                private String name;

                public String getImg() {
                    return img;
                }

                public String getName() {
                    return name;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }

    public Integer getReturnApplyState() {
        return returnApplyState;
    }

    public void setReturnApplyState(Integer returnApplyState) {
        this.returnApplyState = returnApplyState;
    }

    /**
     * Declared among the methods but handled like any other field: a primitive long read from the
     * key "updateAddressConfigTime", and 0 when that key is absent.
     */
    private long updateAddressConfigTime;

    public long getUpdateAddressConfigTime() {
        return updateAddressConfigTime;
    }

    public void setUpdateAddressConfigTime(long updateAddressConfigTime) {
        this.updateAddressConfigTime = updateAddressConfigTime;
    }

    public Integer getShowState() {
        return showState;
    }

    public void setShowState(Integer showState) {
        this.showState = showState;
    }
    public Long getPaymentDeadline() {
        return paymentDeadline;
    }

    public void setPaymentDeadline(Long paymentDeadline) {
        this.paymentDeadline = paymentDeadline;
    }
    public int getCanUpdateAddress() {
        return canUpdateAddress;
    }

    public void setCanUpdateAddress(int canUpdateAddress) {
        this.canUpdateAddress = canUpdateAddress;
    }

    /**
     * Turns the int flag into a Boolean by treating 0 as allowed. For example, canUpdateAddress 0
     * gives true, while 1 or any other value gives false. Because the field is primitive, a
     * response without the key also yields true. The result is boxed but never null.
     */
    public Boolean isCanUpdateAddress(){
        return canUpdateAddress == 0;
    }

    public Integer getOrderState2() {
        return orderState2;
    }

    public void setOrderState2(Integer orderState2) {
        this.orderState2 = orderState2;
    }

    public int getOrderState1() {
        return orderState1;
    }

    public void setOrderState1(int orderState1) {
        this.orderState1 = orderState1;
    }

    public InvoiceDto getOrderBillDto() {
        return orderBillDto;
    }

    /**
     * Coupon, freight and promotion amounts are kept as sent. Nothing here adds them up or checks
     * them against totalAmount or realPayAmount.
     */
    public Double getCouponAmount() {
        return couponAmount;
    }

    public Double getFreightAmount() {
        return freightAmount;
    }

    public Double getPromotionAmount() {
        return promotionAmount;
    }



    public int getCanMakeOrderBill() {
        return canMakeOrderBill;
    }

    public int getCanRefunds() {
        return canRefunds;
    }

    public int getCanReturnGoods() {
        return canReturnGoods;
    }

    public Long getCreateTimestamp() {
        return createTimestamp;
    }

    public String getDeliveryCompany() {
        return deliveryCompany;
    }

    public String getDeliverySn() {
        return deliverySn;
    }

    public Long getId() {
        return id;
    }

    /**
     * Null when the key is absent. When the key is present, Gson builds an ArrayList for this List
     * field.
     */
    public List<ItemsDTO> getItems() {
        return items;
    }

    public String getNote() {
        return note;
    }

    public List<OrderReturnApplyDtosDTO> getOrderReturnApplyDtos() {
        return orderReturnApplyDtos;
    }

    public String getOrderSn() {
        return orderSn;
    }

    /**
     * Boxed, unlike getOrderState1, so this getter can return null.
     */
    public Integer getOrderState() {
        return orderState;
    }

    public ReceiveAddressDTO getReceiveAddress() {
        return receiveAddress;
    }


    public int getPayType() {
        return payType;
    }

    public int getPoints() {
        return points;
    }

    public Double getRealPayAmount() {
        return realPayAmount;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setCanMakeOrderBill(int canMakeOrderBill) {
        this.canMakeOrderBill = canMakeOrderBill;
    }

    public void setCanRefunds(int canRefunds) {
        this.canRefunds = canRefunds;
    }

    public void setCanReturnGoods(int canReturnGoods) {
        this.canReturnGoods = canReturnGoods;
    }

    public void setCreateTimestamp(Long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setDeliveryCompany(String deliveryCompany) {
        this.deliveryCompany = deliveryCompany;
    }

    public void setDeliverySn(String deliverySn) {
        this.deliverySn = deliverySn;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setItems(List<ItemsDTO> items) {
        this.items = items;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderState(Integer orderState) {
        this.orderState = orderState;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setRealPayAmount(Double realPayAmount) {
        this.realPayAmount = realPayAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setOrderReturnApplyDtos(List<OrderReturnApplyDtosDTO> orderReturnApplyDtos) {
        this.orderReturnApplyDtos = orderReturnApplyDtos;
    }

    public void setReceiveAddress(ReceiveAddressDTO receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public void setOrderBillDto(InvoiceDto orderBillDto) {
        this.orderBillDto = orderBillDto;
    }

    public void setCouponAmount(Double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setFreightAmount(Double freightAmount) {
        this.freightAmount = freightAmount;
    }

    public void setPromotionAmount(Double promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    /**
     * One purchased SKU line with prices, quantity, comment id and return info. Gson fills one
     * instance per element of the "items" array.
     */
    public static class ItemsDTO implements Serializable{
        @SerializedName("commentId")
        private Long commentId;
        @SerializedName("labels")
        private List<?> labels;
        @SerializedName("realAmount")
        private Double realAmount;
        @SerializedName("returnId")
        private Integer returnId;
        @SerializedName("returnStatus")
        private Integer returnStatus;
        @SerializedName("showReturnStatus")
        private Integer showReturnStatus;
        @SerializedName("skuAttrs")
        private List<SkuAttrsDTO> skuAttrs;
        @SerializedName("skuDiscountPrice")
        private Double skuDiscountPrice;
        @SerializedName("skuId")
        private Long skuId;
        @SerializedName("skuName")
        private String skuName;
        @SerializedName("skuPic")
        private String skuPic;
        @SerializedName("skuPrice")
        private Double skuPrice;
        @SerializedName("skuQuantity")
        private Integer skuQuantity;
        @SerializedName("spuId")
        private Long spuId;
        /**
         * Not annotated, so Gson reads it from a key named "isFinishOrder". The initializer makes
         * it false when that key is absent, because Gson builds ItemsDTO through its implicit
         * no-arg constructor. Its accessors are named getFinishOrder and setFinishOrder, so tools
         * that derive property names from accessors see "finishOrder", while Gson goes by the
         * field name.
         */
        private Boolean isFinishOrder = false;

        public Long getCommentId() {
            return commentId;
        }

        public Boolean getFinishOrder() {
            return isFinishOrder;
        }

        public List<?> getLabels() {
            return labels;
        }

        public Double getRealAmount() {
            return realAmount;
        }

        public Integer getReturnId() {
            return returnId;
        }

        public Integer getReturnStatus() {
            return returnStatus;
        }

        public Integer getShowReturnStatus() {
            return showReturnStatus;
        }

        public List<SkuAttrsDTO> getSkuAttrs() {
            return skuAttrs;
        }

        public Double getSkuDiscountPrice() {
            return skuDiscountPrice;
        }

        public Long getSkuId() {
            return skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getSkuPic() {
            return skuPic;
        }

        public Double getSkuPrice() {
            return skuPrice;
        }

        public Integer getSkuQuantity() {
            return skuQuantity;
        }

        public Long getSpuId() {
            return spuId;
        }

        public void setCommentId(Long commentId) {
            this.commentId = commentId;
        }

        /**
         * Accepts null, which replaces the false default. getFinishOrder then returns null, and
         * unboxing that result throws.
         */
        public void setFinishOrder(Boolean finishOrder) {
            isFinishOrder = finishOrder;
        }

        public void setLabels(List<?> labels) {
            this.labels = labels;
        }

        public void setRealAmount(Double realAmount) {
            this.realAmount = realAmount;
        }

        public void setReturnId(Integer returnId) {
            this.returnId = returnId;
        }

        public void setReturnStatus(Integer returnStatus) {
            this.returnStatus = returnStatus;
        }

        public void setShowReturnStatus(Integer showReturnStatus) {
            this.showReturnStatus = showReturnStatus;
        }

        public void setSkuAttrs(List<SkuAttrsDTO> skuAttrs) {
            this.skuAttrs = skuAttrs;
        }

        public void setSkuDiscountPrice(Double skuDiscountPrice) {
            this.skuDiscountPrice = skuDiscountPrice;
        }

        public void setSkuId(Long skuId) {
            this.skuId = skuId;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public void setSkuPic(String skuPic) {
            this.skuPic = skuPic;
        }

        public void setSkuPrice(Double skuPrice) {
            this.skuPrice = skuPrice;
        }

        public void setSkuQuantity(Integer skuQuantity) {
            this.skuQuantity = skuQuantity;
        }

        public void setSpuId(Long spuId) {
            this.spuId = spuId;
        }

        /**
         * A name/value pair for one attribute of the SKU, kept in the order the JSON array lists
         * them.
         */
        public static class SkuAttrsDTO implements Serializable{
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


    /**
     * The X-suffixed fields map back to the keys createTimestamp, id and orderSn through their
     * annotations. Renaming these Java fields or their accessors keeps the JSON mapping, but
     * editing the annotation values breaks it.
     */
    public static class OrderReturnApplyDtosDTO implements Serializable{
        @SerializedName("createTimestamp")
        private Long createTimestampX;
        @SerializedName("handleNote")
        private String handleNote;
        @SerializedName("id")
        private Long idX;
        @SerializedName("num")
        private Integer num;
        @SerializedName("orderSn")
        private String orderSnX;
        @SerializedName("reason")
        private String reason;
        @SerializedName("returnAmount")
        private Double returnAmount;
        @SerializedName("returnSn")
        private String returnSn;
        @SerializedName("status")
        private Integer status;
        @SerializedName("type")
        private Integer type;
        @SerializedName("updateTimestamp")
        private Long updateTimestamp;

        public Long getCreateTimestampX() {
            return createTimestampX;
        }

        public String getHandleNote() {
            return handleNote;
        }

        public Long getIdX() {
            return idX;
        }

        public Integer getNum() {
            return num;
        }

        public String getOrderSnX() {
            return orderSnX;
        }

        public String getReason() {
            return reason;
        }

        public Double getReturnAmount() {
            return returnAmount;
        }

        public String getReturnSn() {
            return returnSn;
        }

        public Integer getStatus() {
            return status;
        }

        public Integer getType() {
            return type;
        }

        public Long getUpdateTimestamp() {
            return updateTimestamp;
        }

        public void setCreateTimestampX(Long createTimestampX) {
            this.createTimestampX = createTimestampX;
        }

        public void setHandleNote(String handleNote) {
            this.handleNote = handleNote;
        }

        public void setIdX(Long idX) {
            this.idX = idX;
        }

        public void setNum(Integer num) {
            this.num = num;
        }

        public void setOrderSnX(String orderSnX) {
            this.orderSnX = orderSnX;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setReturnAmount(Double returnAmount) {
            this.returnAmount = returnAmount;
        }

        public void setReturnSn(String returnSn) {
            this.returnSn = returnSn;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public void setUpdateTimestamp(Long updateTimestamp) {
            this.updateTimestamp = updateTimestamp;
        }
    }

    /**
     * Delivery address carried inside the order. It repeats orderSn and orderId, but this class
     * never checks them against the outer bean's orderSn or id.
     */
    public static class ReceiveAddressDTO implements Serializable {
        @SerializedName("city")
        private String city;
        @SerializedName("detailAddress")
        private String detailAddress;
        @SerializedName("id")
        private Long id;
        @SerializedName("name")
        private String name;
        @SerializedName("orderId")
        private Integer orderId;
        @SerializedName("orderSn")
        private String orderSn;
        @SerializedName("phone")
        private String phone;
        @SerializedName("postCode")
        private String postCode;
        @SerializedName("province")
        private String province;
        @SerializedName("region")
        private String region;

        public String getCity() {
            return city;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Integer getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getPhone() {
            return phone;
        }

        public String getPostCode() {
            return postCode;
        }

        public String getProvince() {
            return province;
        }

        public String getRegion() {
            return region;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderId(Integer orderId) {
            this.orderId = orderId;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPostCode(String postCode) {
            this.postCode = postCode;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setRegion(String region) {
            this.region = region;
        }
    }

}
