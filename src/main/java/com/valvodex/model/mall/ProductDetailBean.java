/*
 * Mirrors a product JSON object for Gson: product-level text, prices and counts, plus a list of
 * SKU variants, attribute pairs and a map from each attribute name to a list of strings. Each SKU
 * in SkuListDTO carries its own prices, stock counts, images, attribute values and labels. Of its
 * nested types, only SkuListDTO holds logic: a shallow clone and a toString. Fields typed as
 * Object take whatever generic value Gson builds for them. Gson writes fields by reflection, so
 * the setters matter only to code that builds or edits instances itself.
 */
package com.valvodex.model.mall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ProductDetailBean implements Serializable {
    /**
     * The serialization version tag for this class only. The nested SkuListDTO, SkuAttrValuesDTO
     * and LabelDto declare none, so their tags are computed from their class shape and change
     * whenever their fields change.
     */
    private static final long serialVersionUID = -3445246332193468169L;
    @SerializedName("name")
    private String name;
    @SerializedName("subTitle")
    private String subTitle;
    /**
     * The product id is a String here, but SkuListDTO.id and productId are Long. Comparing the two
     * needs a conversion, for example Long.parseLong(getId()).
     */
    @SerializedName("id")
    private String id;
    @SerializedName("pic")
    private String pic;
    /**
     * Typed Object, so Gson puts in a string, a map, a list, a double or a boolean, matching
     * whatever the JSON holds. Callers must check the runtime type before use.
     */
    @SerializedName("mobilePic")
    private Object mobilePic;
    /**
     * Held as one raw string, not a list. No splitting is done here, so any list inside it must be
     * parsed by the caller.
     */
    @SerializedName("albumPics")
    private String albumPics;
    @SerializedName("albumMobilePics")
    private String albumMobilePics;
    @SerializedName("detailDesc")
    private String detailDesc;
    @SerializedName("detailMobileDesc")
    private String detailMobileDesc;
    @SerializedName("keywords")
    private String keywords;
    @SerializedName("note")
    private String note;
    /**
     * Both prices are primitive doubles and read 0.0 when missing, so 0.0 cannot be told apart
     * from an absent price.
     */
    @SerializedName("price")
    private double price;
    @SerializedName("originalPrice")
    private double originalPrice;
    @SerializedName("productSn")
    private String productSn;
    /**
     * Nullable Integer. A missing key gives null, and unboxing null into an int throws.
     */
    @SerializedName("sale")
    private Integer sale;
    @SerializedName("productCategoryId")
    private Integer productCategoryId;
    @SerializedName("productCategoryName")
    private String productCategoryName;
    @SerializedName("commentCount")
    private Integer commentCount;
    /**
     * A primitive double that reads 0.0 when missing, so 0.0 does not show whether any rating
     * exists. commentCount, a nullable Integer, does.
     */
    @SerializedName("commentStar")
    private double commentStar;
    /**
     * The variant list. Each element is a SkuListDTO with its own price and stock, which can
     * differ from the product-level price above.
     */
    @SerializedName("skuList")
    private List<SkuListDTO> skuList;
    @SerializedName("productAttrs")
    private List<ProductAttrDTO> productAttrs;
    /**
     * Each attribute name maps to a list of strings. The map and its lists are null or empty
     * exactly as the JSON gives them, and nothing here checks them against skuList.
     */
    @SerializedName("attrSalesMap")
    private Map<String, List<String>> attrSalesMap;
    /**
     * Typed Object for the same reason as mobilePic: the runtime type follows the JSON value.
     */
    @SerializedName("unit")
    private Object unit;

    public String getAlbumMobilePics() {
        return albumMobilePics;
    }

    public String getAlbumPics() {
        return albumPics;
    }

    public Map<String, List<String>> getAttrSalesMap() {
        return attrSalesMap;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public double getCommentStar() {
        return commentStar;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public String getDetailMobileDesc() {
        return detailMobileDesc;
    }

    public String getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public Object getMobilePic() {
        return mobilePic;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public String getPic() {
        return pic;
    }

    public double getPrice() {
        return price;
    }

    public List<ProductAttrDTO> getProductAttrs() {
        return productAttrs;
    }

    public Integer getProductCategoryId() {
        return productCategoryId;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductSn() {
        return productSn;
    }

    public Integer getSale() {
        return sale;
    }

    public List<SkuListDTO> getSkuList() {
        return skuList;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Object getUnit() {
        return unit;
    }

    public void setAlbumMobilePics(String albumMobilePics) {
        this.albumMobilePics = albumMobilePics;
    }

    public void setAlbumPics(String albumPics) {
        this.albumPics = albumPics;
    }

    public void setAttrSalesMap(Map<String, List<String>> attrSalesMap) {
        this.attrSalesMap = attrSalesMap;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentStar(double commentStar) {
        this.commentStar = commentStar;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public void setDetailMobileDesc(String detailMobileDesc) {
        this.detailMobileDesc = detailMobileDesc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setMobilePic(Object mobilePic) {
        this.mobilePic = mobilePic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductAttrs(List<ProductAttrDTO> productAttrs) {
        this.productAttrs = productAttrs;
    }

    public void setProductCategoryId(Integer productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public void setSale(Integer sale) {
        this.sale = sale;
    }

    public void setSkuList(List<SkuListDTO> skuList) {
        this.skuList = skuList;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setUnit(Object unit) {
        this.unit = unit;
    }

    /**
     * Non-static, unlike the other nested types, so every instance is bound to an enclosing
     * ProductDetailBean instance and can be built only through one. It has no serialVersionUID of
     * its own.
     */
    public class ProductAttrDTO implements Serializable {

        @SerializedName("value")
        private String value;
        @SerializedName("name")
        private String name;

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One purchasable variant. Implementing Cloneable is what lets clone reach Object.clone
     * without a CloneNotSupportedException.
     */
    public static class SkuListDTO implements Cloneable, Serializable {
        @SerializedName("id")
        private Long id;
        @SerializedName("productId")
        private Long productId;
        @SerializedName("productCategoryId")
        private Long productCategoryId;
        @SerializedName("sale")
        private Integer sale;
        /**
         * Three primitive price fields that each read 0.0 when missing. sharePrice further down
         * follows the same rule.
         */
        @SerializedName("price")
        private double price;
        @SerializedName("originalPrice")
        private double originalPrice;
        @SerializedName("discountPrice")
        private double discountPrice;
        /**
         * stock, lockStock and lowStock are nullable Integers. No arithmetic on them happens here,
         * so callers that combine them must handle null first.
         */
        @SerializedName("stock")
        private Integer stock;
        @SerializedName("lockStock")
        private Integer lockStock;
        @SerializedName("lowStock")
        private Integer lowStock;
        @SerializedName("pic")
        private String pic;
        @SerializedName("mobilePic")
        private Object mobilePic;
        @SerializedName("albumPics")
        private String albumPics;
        @SerializedName("albumMobilePics")
        private String albumMobilePics;
        /**
         * detailTitle and detailSubTitle are typed Object, so they hold whatever generic value
         * Gson builds for them.
         */
        @SerializedName("detailTitle")
        private Object detailTitle;
        @SerializedName("detailSubTitle")
        private Object detailSubTitle;
        @SerializedName("atmosphereMobilePic")
        private String atmosphereMobilePic;
        @SerializedName("detailDesc")
        private String detailDesc;
        @SerializedName("detailMobileDesc")
        private String detailMobileDesc;
        @SerializedName("state")
        private Integer state;
        @SerializedName("favoriteState")
        private Integer favoriteState;
        @SerializedName("skuAttrValues")
        private List<SkuAttrValuesDTO> skuAttrValues;
        @SerializedName("labels")
        private List<LabelDto> labels;

        /**
         * The copy shares every reference field with the original: the skuAttrValues and labels
         * lists, their elements and the Object fields. Adding a label to the clone's list also
         * changes the original. Only primitive fields such as price are truly separate. The result
         * is an Object and must be cast to SkuListDTO.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {  //浅复制
            return super.clone();
        }

        public String getAlbumMobilePics() {
            return albumMobilePics;
        }

        public String getAlbumPics() {
            return albumPics;
        }

        public String getAtmosphereMobilePic() {
            return atmosphereMobilePic;
        }

        public String getDetailDesc() {
            return detailDesc;
        }

        public String getDetailMobileDesc() {
            return detailMobileDesc;
        }

        public Object getDetailSubTitle() {
            return detailSubTitle;
        }

        public Object getDetailTitle() {
            return detailTitle;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public Integer getFavoriteState() {
            return favoriteState;
        }

        public Long getId() {
            return id;
        }

        public List<LabelDto> getLabels() {
            return labels;
        }

        public Integer getLockStock() {
            return lockStock;
        }

        public Integer getLowStock() {
            return lowStock;
        }

        public Object getMobilePic() {
            return mobilePic;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public String getPic() {
            return pic;
        }

        public double getPrice() {
            return price;
        }

        public Long getProductCategoryId() {
            return productCategoryId;
        }

        public Long getProductId() {
            return productId;
        }

        public Integer getSale() {
            return sale;
        }

        /**
         * Reads sharePrice, which is declared just below. Declaration order inside the class body
         * does not affect access.
         */
        public double getSharePrice() {
            return sharePrice;
        }

        /**
         * Primitive, so a missing "sharePrice" key reads 0.0.
         */
        @SerializedName("sharePrice")
        private double sharePrice;

        public void setSharePrice(double sharePrice) {
            this.sharePrice = sharePrice;
        }



        public List<SkuAttrValuesDTO> getSkuAttrValues() {
            return skuAttrValues;
        }

        public Integer getState() {
            return state;
        }

        public Integer getStock() {
            return stock;
        }

        public void setAlbumMobilePics(String albumMobilePics) {
            this.albumMobilePics = albumMobilePics;
        }

        public void setAlbumPics(String albumPics) {
            this.albumPics = albumPics;
        }

        public void setAtmosphereMobilePic(String atmosphereMobilePic) {
            this.atmosphereMobilePic = atmosphereMobilePic;
        }

        public void setDetailDesc(String detailDesc) {
            this.detailDesc = detailDesc;
        }

        public void setDetailMobileDesc(String detailMobileDesc) {
            this.detailMobileDesc = detailMobileDesc;
        }

        public void setDetailSubTitle(Object detailSubTitle) {
            this.detailSubTitle = detailSubTitle;
        }

        public void setDetailTitle(Object detailTitle) {
            this.detailTitle = detailTitle;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setFavoriteState(Integer favoriteState) {
            this.favoriteState = favoriteState;
        }

        public void setId(Long id) {
            this.id = id;
        }


        public void setLabels(List<LabelDto> labels) {
            this.labels = labels;
        }

        public void setLockStock(Integer lockStock) {
            this.lockStock = lockStock;
        }

        public void setLowStock(Integer lowStock) {
            this.lowStock = lowStock;
        }

        public void setMobilePic(Object mobilePic) {
            this.mobilePic = mobilePic;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setProductCategoryId(Long productCategoryId) {
            this.productCategoryId = productCategoryId;
        }

        public void setProductId(Long productId) {
            this.productId = productId;
        }

        public void setSale(Integer sale) {
            this.sale = sale;
        }

        public void setSkuAttrValues(List<SkuAttrValuesDTO> skuAttrValues) {
            this.skuAttrValues = skuAttrValues;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public void setStock(Integer stock) {
            this.stock = stock;
        }

        /**
         * Prints the listed fields. sharePrice and atmosphereMobilePic are not included. Strings
         * are quoted and nulls print as null. The two nested lists print their elements through
         * SkuAttrValuesDTO and LabelDto, which don't override toString, so each element shows as a
         * class name and hash code.
         */
        @Override
        public String toString() {
            return "SkuListDTO{" +
                    "id=" + id +
                    ", productId=" + productId +
                    ", productCategoryId=" + productCategoryId +
                    ", sale=" + sale +
                    ", price=" + price +
                    ", originalPrice=" + originalPrice +
                    ", discountPrice=" + discountPrice +
                    ", stock=" + stock +
                    ", lockStock=" + lockStock +
                    ", lowStock=" + lowStock +
                    ", pic='" + pic + '\'' +
                    ", mobilePic=" + mobilePic +
                    ", albumPics='" + albumPics + '\'' +
                    ", albumMobilePics='" + albumMobilePics + '\'' +
                    ", detailTitle=" + detailTitle +
                    ", detailSubTitle=" + detailSubTitle +
                    ", detailDesc='" + detailDesc + '\'' +
                    ", detailMobileDesc='" + detailMobileDesc + '\'' +
                    ", skuAttrValues=" + skuAttrValues +
                    ", state=" + state +
                    ", labels=" + labels +
                    ", favoriteState=" + favoriteState +
                    '}';
        }

        /**
         * A single name/value pair of strings for one attribute of a SKU.
         */
        public static class SkuAttrValuesDTO implements Serializable {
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

        /**
         * Display data for one SKU label. bgColor and config are public fields and also have
         * getters and setters, so either way of access reaches the same value.
         */
        public static class LabelDto implements Serializable{

            @SerializedName("icon")
            private String icon;
            @SerializedName("name")
            private String name;
            /**
             * Only a string. Nothing here parses or checks it as a color.
             */
            @SerializedName("bgColor")
            public String bgColor;
            @SerializedName("config")
            public String config;

            public String getBgColor() {
                return bgColor;
            }

            public String getConfig() {
                return config;
            }

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public void setBgColor(String bgColor) {
                this.bgColor = bgColor;
            }

            public void setConfig(String config) {
                this.config = config;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
