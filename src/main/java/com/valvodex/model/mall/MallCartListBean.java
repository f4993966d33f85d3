/*
 * Models one page of cart items as Gson reads it from JSON. The outer class holds the paging
 * counters and a list of ContentDTO entries; each entry holds one SKU's name, picture, prices,
 * quantity, selection flag and a list of AttrsDTO name and value pairs. The classes only store
 * what they are given. No counter is checked against the list, and every value passes through
 * plain getters and setters. All three classes are Serializable, so a page can be passed along
 * whole.
 */
package com.valvodex.model.mall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MallCartListBean implements Serializable {

    private static final long serialVersionUID = 252485156105462977L;

    /**
     * Stays null when the "content" key is absent, so callers must check for null before
     * iterating; an empty page and a missing list are different states.
     */
    @SerializedName("content")
    private List<ContentDTO> content;
    /**
     * All four paging counters are boxed Integers. A missing key gives null, and unboxing that
     * into an int throws NullPointerException.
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
     * Declares no serialVersionUID, so the JVM computes one from the class shape. Adding, removing
     * or retyping a member changes that value, and instances serialized before the change no
     * longer read back. The same holds for AttrsDTO.
     */
    public static class ContentDTO implements Serializable {

        @SerializedName("attrs")
        private List<AttrsDTO> attrs;
        private double discountPrice;
        /**
         * Because the element type is unbound, Gson reads each label as a plain Object: a String,
         * a Double for any number, or a map or list for nested JSON. Callers must check the type
         * before casting.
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
        /**
         * Also unannotated, and a primitive int, so a missing "selected" key reads as 0. The class
         * places no limit on the values it holds.
         */
        private int selected;
        @SerializedName("skuId")
        private Long skuId;
        @SerializedName("state")
        private Integer state;
        @SerializedName("subTitle")
        private String subTitle;

        public List<AttrsDTO> getAttrs() {
            return attrs;
        }

        public double getDiscountPrice() {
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

        public int getSelected() {
            return selected;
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

        public void setDiscountPrice(double discountPrice) {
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

        public void setPrice(double price) {
            this.price = price;
        }

        public void setSelected(int selected) {
            this.selected = selected;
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

        /**
         * Holds one attribute of the cart item as two strings, a name and a value, each null when
         * its key is absent.
         */
        public static class AttrsDTO implements Serializable {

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
}
