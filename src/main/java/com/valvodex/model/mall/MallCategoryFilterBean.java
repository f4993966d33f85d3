/*
 * Models one page of category or search results as Gson reads it from JSON. The outer class keeps
 * the paging counters, a map from each attribute name to its list of values, and a list of
 * ContentDTO products. Each product carries its category pair, rating, prices and a list of
 * SkusDTO variants; each variant carries its own prices, stock counts, a Lable list and an
 * AttrsMapDTO. Data flows one way, from JSON keys into fields, and nothing is computed or
 * cross-checked between levels.
 */
package com.valvodex.model.mall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MallCategoryFilterBean implements Serializable {

    /**
     * The explicit serialVersionUID keeps earlier serialized instances readable after compatible
     * changes such as adding a field. Removing or retyping a field can still make old forms fail
     * or lose data. Each nested class here declares its own value.
     */
    private static final long serialVersionUID = 5462827373664403462L;

    /**
     * Maps each key to the full list of values offered for it, in the order the JSON gives them. A
     * missing key leaves the whole map null rather than empty.
     */
    @SerializedName("attrsMap")
    private Map<String, List<String>> attrsMap;
    @SerializedName("content")
    private List<ContentDTO> content;
    @SerializedName("currPage")
    private Integer currPage;
    private String keywordName;
    /**
     * The paging counters are boxed Integers: an absent key yields null, and unboxing it into an
     * int throws NullPointerException. Nothing here checks them against the size of content.
     */
    @SerializedName("pageSize")
    private Integer pageSize;
    @SerializedName("totalElements")
    private Integer totalElements;
    @SerializedName("totalPage")
    private Integer totalPage;

    public Map<String, List<String>> getAttrsMap() {
        return attrsMap;
    }

    public List<ContentDTO> getContent() {
        return content;
    }

    public Integer getCurrPage() {
        return currPage;
    }

    public String getKeywordName() {
        return keywordName;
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

    public void setAttrsMap(Map<String, List<String>> attrsMap) {
        this.attrsMap = attrsMap;
    }

    public void setContent(List<ContentDTO> content) {
        this.content = content;
    }

    public void setCurrPage(Integer currPage) {
        this.currPage = currPage;
    }

    public void setKeywordName(String keywordName) {
        this.keywordName = keywordName;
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
     * Holds one product in the result list. Its own id and skuId sit beside the skus list, and
     * nothing here ties skuId to any entry in that list.
     */
    public static class ContentDTO implements Serializable {

        private static final long serialVersionUID = -333860222406317740L;

        @SerializedName("categoryOne")
        private String categoryOne;
        /**
         * Each category is kept twice, as a display string and as an Integer ID. The two are
         * stored separately, so calling the setter for one does not update the other.
         */
        @SerializedName("categoryOneId")
        private Integer categoryOneId;
        @SerializedName("categoryTwo")
        private String categoryTwo;
        @SerializedName("categoryTwoId")
        private Integer categoryTwoId;
        /**
         * commentCount is a boxed Integer that reads null when absent, while commentStar is a
         * primitive double that reads 0.0. A product with no rating data therefore shows a null
         * count beside a zero star value.
         */
        @SerializedName("commentCount")
        private Integer commentCount;
        @SerializedName("commentStar")
        private double commentStar;
        @SerializedName("discountPrice")
        private double discountPrice;
        @SerializedName("id")
        private Long id;
        @SerializedName("keywords")
        private String keywords;
        /**
         * Declared as Object, so Gson stores whatever JSON shape arrives: a String, a Double for
         * any number, a map for an object, or a list for an array. Callers must check the type
         * before casting.
         */
        @SerializedName("mobilePic")
        private Object mobilePic;
        @SerializedName("name")
        private String name;
        @SerializedName("pic")
        private String pic;
        /**
         * price and discountPrice at the product level are read independently of the variants in
         * skus, so variants may carry different amounts from these two.
         */
        @SerializedName("price")
        private double price;
        @SerializedName("productCategoryId")
        private Integer productCategoryId;
        @SerializedName("productCategoryName")
        private String productCategoryName;
        @SerializedName("sale")
        private Integer sale;
        @SerializedName("searchName")
        private String searchName;
        @SerializedName("skuId")
        private Long skuId;
        /**
         * Null when the key is absent. Each entry is one variant with its own prices and stock.
         */
        @SerializedName("skus")
        private List<SkusDTO> skus;
        @SerializedName("subTitle")
        private String subTitle;

        public String getCategoryOne() {
            return categoryOne;
        }

        public Integer getCategoryOneId() {
            return categoryOneId;
        }

        public String getCategoryTwo() {
            return categoryTwo;
        }

        public Integer getCategoryTwoId() {
            return categoryTwoId;
        }

        public Integer getCommentCount() {
            return commentCount;
        }

        public double getCommentStar() {
            return commentStar;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public Long getId() {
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

        public String getPic() {
            return pic;
        }

        public double getPrice() {
            return price;
        }

        public Integer getProductCategoryId() {
            return productCategoryId;
        }

        public String getProductCategoryName() {
            return productCategoryName;
        }

        public Integer getSale() {
            return sale;
        }

        public String getSearchName() {
            return searchName;
        }

        public Long getSkuId() {
            return skuId;
        }

        public List<SkusDTO> getSkus() {
            return skus;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setCategoryOne(String categoryOne) {
            this.categoryOne = categoryOne;
        }

        public void setCategoryOneId(Integer categoryOneId) {
            this.categoryOneId = categoryOneId;
        }

        public void setCategoryTwo(String categoryTwo) {
            this.categoryTwo = categoryTwo;
        }

        public void setCategoryTwoId(Integer categoryTwoId) {
            this.categoryTwoId = categoryTwoId;
        }

        public void setCommentCount(Integer commentCount) {
            this.commentCount = commentCount;
        }

        public void setCommentStar(double commentStar) {
            this.commentStar = commentStar;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setId(Long id) {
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

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setProductCategoryId(Integer productCategoryId) {
            this.productCategoryId = productCategoryId;
        }

        public void setProductCategoryName(String productCategoryName) {
            this.productCategoryName = productCategoryName;
        }

        public void setSale(Integer sale) {
            this.sale = sale;
        }

        public void setSearchName(String searchName) {
            this.searchName = searchName;
        }

        public void setSkuId(Long skuId) {
            this.skuId = skuId;
        }

        public void setSkus(List<SkusDTO> skus) {
            this.skus = skus;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        /**
         * Holds one variant of a product. It has an id of its own and a productId, and these,
         * along with the stock and price fields, are copied as given.
         */
        public static class SkusDTO implements Serializable {

            private static final long serialVersionUID = 8788109912344265773L;

            @SerializedName("atmosphereMobilePic")
            private String atmosphereMobilePic;
            /**
             * Shares its JSON key with the outer attrsMap but not its shape. There the value is a
             * map of lists; here it is an object read into AttrsMapDTO, whose single field takes
             * one string.
             */
            @SerializedName("attrsMap")
            private AttrsMapDTO attrsMap;
            @SerializedName("attrsStr")
            private String attrsStr;
            /**
             * This level has three price fields side by side: price, discountPrice and
             * originalPrice. Each is a primitive double that reads 0.0 when its key is missing,
             * and none is derived from another here.
             */
            @SerializedName("discountPrice")
            private double discountPrice;
            @SerializedName("id")
            private Long id;
            @SerializedName("labels")
            private List<Lable> labels;
            /**
             * The stock counts are boxed Integers and may be null. Nothing here relates stock,
             * lockStock and lowStock to one another, so any quantity built from them must handle a
             * null in each.
             */
            @SerializedName("lockStock")
            private Integer lockStock;
            @SerializedName("lowStock")
            private Integer lowStock;
            @SerializedName("mobilePic")
            private Object mobilePic;
            @SerializedName("name")
            private String name;
            @SerializedName("originalPrice")
            private double originalPrice;
            @SerializedName("pic")
            private String pic;
            @SerializedName("price")
            private double price;
            /**
             * This is an Integer while the product's id is a Long, so equals between them is false
             * even for the same number: Integer.valueOf(7).equals(Long.valueOf(7)) returns false.
             * Compare their numeric values, for example through longValue().
             */
            @SerializedName("productId")
            private Integer productId;
            /**
             * Typed Object here, although the product-level sale is Integer. Gson therefore hands
             * back a Double for a JSON number, so 12 arrives as 12.0, and a cast to Integer throws
             * ClassCastException.
             */
            @SerializedName("sale")
            private Object sale;
            @SerializedName("stock")
            private Integer stock;
            @SerializedName("subTitle")
            private String subTitle;

            public String getAtmosphereMobilePic() {
                return atmosphereMobilePic;
            }

            public AttrsMapDTO getAttrsMap() {
                return attrsMap;
            }

            public String getAttrsStr() {
                return attrsStr;
            }

            public double getDiscountPrice() {
                return discountPrice;
            }

            public Long getId() {
                return id;
            }

            public List<Lable> getLabels() {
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

            public String getName() {
                return name;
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

            public Integer getProductId() {
                return productId;
            }

            public Object getSale() {
                return sale;
            }

            public Integer getStock() {
                return stock;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setAtmosphereMobilePic(String atmosphereMobilePic) {
                this.atmosphereMobilePic = atmosphereMobilePic;
            }

            public void setAttrsMap(AttrsMapDTO attrsMap) {
                this.attrsMap = attrsMap;
            }

            public void setAttrsStr(String attrsStr) {
                this.attrsStr = attrsStr;
            }

            public void setDiscountPrice(double discountPrice) {
                this.discountPrice = discountPrice;
            }

            public void setId(Long id) {
                this.id = id;
            }

            public void setLabels(List<Lable> labels) {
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

            public void setName(String name) {
                this.name = name;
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

            public void setProductId(Integer productId) {
                this.productId = productId;
            }

            public void setSale(Object sale) {
                this.sale = sale;
            }

            public void setStock(Integer stock) {
                this.stock = stock;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            /**
             * Gson fills 颜色 only from a JSON key spelled exactly as its annotation gives it. Any
             * other key in that object has no matching field and is dropped while reading.
             */
            public static class AttrsMapDTO implements Serializable {

                private static final long serialVersionUID = 1465636948022163508L;

                @SerializedName("颜色")
                private String 颜色;

                public String get颜色() {
                    return 颜色;
                }

                public void set颜色(String 颜色) {
                    this.颜色 = 颜色;
                }
            }

            /**
             * The four string fields are public as well as having getters and setters, so code may
             * write them directly without going through the setters.
             */
            public static class Lable implements Serializable {
                private static final long serialVersionUID = 5037935001718015804L;
                public String bgColor;
                public String config;
                public String icon;
                public String name;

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
}
