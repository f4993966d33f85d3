package com.valvodex.model.control;

import java.util.List;

/**
 * Body of the product resource query: one entry per device model with the resource version the
 * app already holds.
 */
public class ResRequest {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String model;
        private int version;
        private Integer smallColor;

        public ListBean(String model, int version) {
            this.model = model;
            this.version = version;
        }

        public ListBean(String model, int version, Integer smallColor) {
            this(model, version);
            this.smallColor = smallColor;
        }

        public String getModel() {
            return model;
        }

        public int getVersion() {
            return version;
        }

        public Integer getSmallColor() {
            return smallColor;
        }
    }
}
