/*
 * Holds one seckill order item parsed from JSON by Gson: sku id, name, subtitle, picture,
 * quantity, state, a list price and a discount price. Its attribute values reuse
 * ProductDetailBean's nested SkuAttrValuesDTO type. Labels are left untyped. Only getters and
 * setters.
 */
package com.valvodex.model.mall;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MallSecKillOrderItemDto {

    private static final long serialVersionUID = 6039668363572557186L;

    @SerializedName("attrs")
    private List<ProductDetailBean.SkuListDTO.SkuAttrValuesDTO> attrs;
    @SerializedName("discountPrice")
    private Double discountPrice;
    /**
     * Declared with a wildcard, so Gson fills elements with its generic representations, such as
     * maps, strings or numbers, and callers must cast.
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
    private Double price;
    /**
     * A Long here, whereas the order list's ItemsDTO holds skuId as an Integer.
     */
    @SerializedName("skuId")
    private Long skuId;
    @SerializedName("state")
    private Integer state;
    @SerializedName("subTitle")
    private String subTitle;

    public List<ProductDetailBean.SkuListDTO.SkuAttrValuesDTO> getAttrs() {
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

    /**
     * Returns a primitive, so the boxed price is unboxed and a null price throws
     * NullPointerException; getDiscountPrice instead returns the boxed value and can yield null.
     */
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

    public void setAttrs(List<ProductDetailBean.SkuListDTO.SkuAttrValuesDTO> attrs) {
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

    public void setPrice(Double price) {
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
