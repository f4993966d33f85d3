/*
 * Models a three-level category tree. An AddDevicesListBean top category holds a child list of
 * AddDevicesRightTitBean subcategories, each subcategory holds a products list of
 * AddDevicesRightBean entries, and each product may list ColorObj colour options. All classes are
 * Serializable getter and setter holders. Lists are null until set, and nothing here sorts by the
 * sort fields or checks the links between levels.
 */
package com.valvodex.model.control;

import java.io.Serializable;
import java.util.List;

public class AddDevicesListBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps older serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 3344166929682351987L;


    /**
     * parentId and categoryId are stored exactly as given; nothing here checks that a child's
     * parentId matches its parent's categoryId.
     */
    private int parentId;
    private int categoryId;
    private String name;
    /**
     * Stored as is; no ordering is applied here, so callers that need order must sort by it
     * themselves.
     */
    private int sort;
    private int type;
    //二级标题
    private List<AddDevicesRightTitBean> child;


    public int getCategoryId() {
        return categoryId;
    }

    public List<AddDevicesRightTitBean> getChild() {
        return child;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setChild(List<AddDevicesRightTitBean> child) {
        this.child = child;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * ColorObj is an inner, non-static class, so each instance holds a hidden reference to an
     * enclosing AddDevicesListBean and must be created through one, as in outer.new ColorObj().
     * Java serialization of a ColorObj also writes that enclosing instance.
     */
    public class ColorObj implements Serializable{
        private int color ;
        /**
         * Defaults to the empty string rather than null, so getUrl returns non-null until setUrl
         * is given null.
         */
        private String url="" ;

        public int getColor() {
            return color;
        }

        public String getUrl() {
            return url;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    //三级数据实体
    public static class AddDevicesRightBean implements Serializable{

        private String prodName;
        private String model;
        private String des;
        private String videoUrl;
        private String videoPic;
        private String icon;
        /**
         * Starts as the empty string, unlike icon, which starts as null.
         */
        private String iconLarge="";
        private int type;
        /**
         * A long here, while categoryId is an int in AddDevicesListBean and in
         * AddDevicesRightTitBean.
         */
        private long categoryId;
        private int visitor;
        /**
         * Holds ColorObj entries, and each of them is tied to an enclosing AddDevicesListBean
         * instance.
         */
        private List<ColorObj> colorList;

        public long getCategoryId() {
            return categoryId;
        }

        public List<ColorObj> getColorList() {
            return colorList;
        }

        public String getDes() {
            return des;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconLarge() {
            return iconLarge;
        }

        public String getModel() {
            return model;
        }

        public String getProdName() {
            return prodName;
        }

        public int getType() {
            return type;
        }

        public String getVideoPic() {
            return videoPic;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public int getVisitor() {
            return visitor;
        }

        public void setCategoryId(long categoryId) {
            this.categoryId = categoryId;
        }

        public void setColorList(List<ColorObj> colorList) {
            this.colorList = colorList;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIconLarge(String iconLarge) {
            this.iconLarge = iconLarge;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setProdName(String prodName) {
            this.prodName = prodName;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVideoPic(String videoPic) {
            this.videoPic = videoPic;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setVisitor(int visitor) {
            this.visitor = visitor;
        }
    }

    /**
     * Second-level entry in the tree; its products list holds the third-level AddDevicesRightBean
     * items. It keeps its own parentId, categoryId, type and sort, mirroring the top level.
     */
    public static class AddDevicesRightTitBean implements Serializable{
        private int parentId;
        private int categoryId;
        private String name;
        private String icon;
        private int type;
        private List<AddDevicesRightBean> products;
        private int sort;

        public int getCategoryId() {
            return categoryId;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getParentId() {
            return parentId;
        }

        public List<AddDevicesRightBean> getProducts() {
            return products;
        }

        public int getSort() {
            return sort;
        }

        public int getType() {
            return type;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setProducts(List<AddDevicesRightBean> products) {
            this.products = products;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
