/*
 * Holds one attribute group: a group name, a list of AttrsBean values and an optional parallel
 * list of plain value names. Each AttrsBean carries its own name plus selected and in-stock flags.
 * The constructors fill the fields at once, and the setters replace them later.
 */
package com.valvodex.model.mall;

import java.io.Serializable;
import java.util.List;

public class MallCategoryAttrsBean implements Serializable {

    private static final long serialVersionUID = -2200433251310285892L;
    private String attrsName;
    private List<AttrsBean> attrsContent;
    /**
     * Only the three-argument constructor sets this; the other two leave it null, so readers must
     * check for null. Nothing here keeps it in step with attrsContent.
     */
    private List<String> attrsContentNames;

    public MallCategoryAttrsBean() {
    }

    public MallCategoryAttrsBean(String attrsName, List<AttrsBean> attrsContent) {
        this.attrsName = attrsName;
        this.attrsContent = attrsContent;
    }

    public MallCategoryAttrsBean(String attrsName, List<AttrsBean> attrsContent,
                                 List<String> attrsContentNames) {
        this.attrsName = attrsName;
        this.attrsContent = attrsContent;
        this.attrsContentNames = attrsContentNames;
    }

    public List<AttrsBean> getAttrsContent() {
        return attrsContent;
    }

    public List<String> getAttrsContentNames() {
        return attrsContentNames;
    }

    public String getAttrsName() {
        return attrsName;
    }

    public void setAttrsContent(List<AttrsBean> attrsContent) {
        this.attrsContent = attrsContent;
    }

    public void setAttrsContentNames(List<String> attrsContentNames) {
        this.attrsContentNames = attrsContentNames;
    }

    public void setAttrsName(String attrsName) {
        this.attrsName = attrsName;
    }

    /**
     * Has no serialVersionUID, so the JVM derives one from the class shape, and any change to its
     * members alters that value.
     */
    public static class AttrsBean implements Serializable {
        private String attrsName;
        private boolean isSelected;
        private boolean hasStock;

        public AttrsBean() {
        }

        /**
         * Leaves hasStock at false, so isHasStock() returns false until setHasStock(true) is
         * called.
         */
        public AttrsBean(String attrsName, boolean isSelected) {
            this.attrsName = attrsName;
            this.isSelected = isSelected;
        }

        public AttrsBean(String attrsName, boolean isSelected, boolean hasStock) {
            this.attrsName = attrsName;
            this.isSelected = isSelected;
            this.hasStock = hasStock;
        }

        public String getAttrsName() {
            return attrsName;
        }

        public boolean isHasStock() {
            return hasStock;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setAttrsName(String attrsName) {
            this.attrsName = attrsName;
        }

        public void setHasStock(boolean hasStock) {
            this.hasStock = hasStock;
        }

        /**
         * The parameter is named selected, not isSelected, so the assignment needs no "this." and
         * writes the isSelected field that isSelected() returns.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
