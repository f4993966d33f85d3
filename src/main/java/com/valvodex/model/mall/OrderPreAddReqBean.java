/*
 * Request body made of a cart type, a group code and a list of SKU-id and quantity pairs, written
 * to JSON by Gson under the annotated keys.
 */
package com.valvodex.model.mall;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderPreAddReqBean {
    @SerializedName("cartType")
    private int cartType;
    @SerializedName("datas")
    private List<DatasDTO> datas;
    @SerializedName("groupCode")
    private String groupCode;

    public int getCartType() {
        return cartType;
    }

    public List<DatasDTO> getDatas() {
        return datas;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setCartType(int cartType) {
        this.cartType = cartType;
    }

    public void setDatas(List<DatasDTO> datas) {
        this.datas = datas;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public static class DatasDTO {
        @SerializedName("num")
        private Integer num;
        @SerializedName("skuId")
        private Long skuId;

        public DatasDTO(){}

        /**
         * Convenience constructor for building entries in code. The no-arg one above lets Gson or
         * callers create an empty entry and fill it through the setters.
         */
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
}
