/*
 * Holds the filter, search, paging and sort criteria for a category listing query, mapped to JSON
 * keys through Gson's @SerializedName. A caller fills it through setters and nests a PageDTO for
 * the page number and size and a list of SortsDTO entries, each with a by and a name string, for
 * ordering. The attrs map groups lists of string values under string keys. Every field is a
 * nullable wrapper or reference, so an unset field stays null, and Gson leaves null fields out
 * unless its Gson instance was built with serializeNulls.
 */
package com.valvodex.model.mall;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class RequestCategoryJsonBean {

    /**
     * Each key maps to a list of accepted values, and Gson writes the map as a JSON object whose
     * members are string arrays, for example {"k":["a","b"]}.
     */
    @SerializedName("attrs")
    private Map<String, List<String>> attrs;

    @SerializedName("c1")
    private Integer c1;
    @SerializedName("c2")
    private Long c2;
    @SerializedName("c3")
    private List<Long> c3;
    @SerializedName("keywords")
    private String keywords;
    @SerializedName("labels")
    private List<String> labels;
    @SerializedName("page")
    private PageDTO page;
    /**
     * price is kept as a string rather than a number, so whatever text the caller sets is sent
     * unchanged, with no parsing or range check here.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("sorts")
    private List<SortsDTO> sorts;

    public Map<String, List<String>> getAttrs() {
        return attrs;
    }

    public Integer getC1() {
        return c1;
    }

    public Long getC2() {
        return c2;
    }

    public List<Long> getC3() {
        return c3;
    }

    public String getKeywords() {
        return keywords;
    }

    public List<String> getLabels() {
        return labels;
    }

    public PageDTO getPage() {
        return page;
    }

    public String getPrice() {
        return price;
    }

    public List<SortsDTO> getSorts() {
        return sorts;
    }

    public void setAttrs(Map<String, List<String>> attrs) {
        this.attrs = attrs;
    }

    public void setC1(Integer c1) {
        this.c1 = c1;
    }

    public void setC2(Long c2) {
        this.c2 = c2;
    }

    public void setC3(List<Long> c3) {
        this.c3 = c3;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setPage(PageDTO page) {
        this.page = page;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSorts(List<SortsDTO> sorts) {
        this.sorts = sorts;
    }

    @Override
    public String toString() {
        // keywords and price are wrapped in single quotes, so an empty string prints as '' and can
        // be told apart from null.
        return "RequestCategoryJsonBean{" +
                "attrs=" + attrs +
                ", c1=" + c1 +
                ", c2=" + c2 +
                ", c3=" + c3 +
                ", keywords='" + keywords + '\'' +
                ", page=" + page +
                ", price='" + price + '\'' +
                ", sorts=" + sorts +
                '}';
    }

    public static class AttrsDTO {

    }

    /**
     * Both values are boxed Integers, so leaving one unset keeps it null rather than zero.
     */
    public static class PageDTO {
        @SerializedName("page")
        private Integer page;
        @SerializedName("size")
        private Integer size;

        public Integer getPage() {
            return page;
        }

        public Integer getSize() {
            return size;
        }

        public void setPage(Integer page) {
            this.page = page;
        }

        public void setSize(Integer size) {
            this.size = size;
        }
    }

    public static class SortsDTO {
        @SerializedName("by")
        private String by;
        @SerializedName("name")
        private String name;

        public String getBy() {
            return by;
        }

        public String getName() {
            return name;
        }

        public void setBy(String by) {
            this.by = by;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
