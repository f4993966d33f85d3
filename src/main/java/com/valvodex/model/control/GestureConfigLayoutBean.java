/*
 * Holds a tree of gesture layout data: the outer bean keeps a list of GestureDataBean, and each of
 * those carries one DefaultFuntionBean, a multi-function flag, a list of Integer layout types and
 * a list of String models. DefaultFuntionBean stores fifteen int slots. Ten of them form left and
 * right pairs for single click, double click, long press, triple click and single press, and five
 * are dual slots. Data comes in only through setters or deserialization and goes out through
 * getters; nothing validates or links the levels.
 */
package com.valvodex.model.control;

import java.io.Serializable;
import java.util.List;

/**
 * This outer class and both nested classes implement Serializable.
 */
public class GestureConfigLayoutBean implements Serializable {
    /**
     * Null until set; the getter returns the list itself, so changes made through it affect this
     * bean.
     */
    private List<GestureDataBean> gestureData;

    public List<GestureDataBean> getGestureData() {
        return gestureData;
    }

    public void setGestureData(List<GestureDataBean> gestureData) {
        this.gestureData = gestureData;
    }

    public static class GestureDataBean implements Serializable {
        /**
         * Null until set, so callers must check getDefaultFuntion() for null before reading any
         * slot.
         */
        private DefaultFuntionBean defaultFuntion;
        /**
         * Read with isIsMultiFunctionType and written with setIsMultiFunctionType; defaults to
         * false.
         */
        private boolean isMultiFunctionType;
        /**
         * Elements are boxed Integer and may be null; unboxing a null element into an int throws
         * NullPointerException.
         */
        private List<Integer> layoutType;
        /**
         * Nothing checks that model and layoutType match in length or order.
         */
        private List<String> model;

        public DefaultFuntionBean getDefaultFuntion() {
            return this.defaultFuntion;
        }

        public List<Integer> getLayoutType() {
            return this.layoutType;
        }

        public List<String> getModel() {
            return this.model;
        }

        public boolean isIsMultiFunctionType() {
            return this.isMultiFunctionType;
        }

        /**
         * Keeps the given reference, so later changes to that DefaultFuntionBean show through this
         * bean.
         */
        public void setDefaultFuntion(DefaultFuntionBean defaultFuntionBean) {
            this.defaultFuntion = defaultFuntionBean;
        }

        public void setIsMultiFunctionType(boolean isMultiFunctionType) {
            this.isMultiFunctionType = isMultiFunctionType;
        }

        public void setLayoutType(List<Integer> layoutType) {
            this.layoutType = layoutType;
        }

        public void setModel(List<String> model) {
            this.model = model;
        }

        /**
         * Every slot starts at -1 instead of Java's default 0, so a slot no setter has touched
         * reads -1 and can be told apart from one set to 0.
         */
        public static class DefaultFuntionBean implements Serializable {
            private int singleClickLeft = -1;
            private int singleClickRight = -1;
            private int doubleClickLeft = -1;
            private int doubleClickRight = -1;
            private int longPressLeft = -1;
            private int longPressRight = -1;
            private int tripleClickLeft = -1;
            private int tripleClickRight = -1;
            private int singlePressLeft = -1;
            private int singlePressRight = -1;
            /**
             * The five dual slots have no left or right variant.
             */
            private int dualTripleClick = -1;
            private int dualSingleClick = -1;
            private int dualDoubleClick = -1;
            private int dualLongPress = -1;
            private int dualSinglePressClick = -1;

            /**
             * Getters return the int as stored, -1 included.
             */
            public int getDoubleClickLeft() {
                return this.doubleClickLeft;
            }

            public int getDoubleClickRight() {
                return this.doubleClickRight;
            }

            public int getDualDoubleClick() {
                return this.dualDoubleClick;
            }

            public int getDualLongPress() {
                return this.dualLongPress;
            }

            public int getDualSingleClick() {
                return this.dualSingleClick;
            }

            public int getDualSinglePressClick() {
                return this.dualSinglePressClick;
            }

            public int getDualTripleClick() {
                return this.dualTripleClick;
            }

            public int getLongPressLeft() {
                return this.longPressLeft;
            }

            public int getLongPressRight() {
                return this.longPressRight;
            }

            public int getSingleClickLeft() {
                return this.singleClickLeft;
            }

            public int getSingleClickRight() {
                return this.singleClickRight;
            }

            public int getSinglePressLeft() {
                return this.singlePressLeft;
            }

            public int getSinglePressRight() {
                return this.singlePressRight;
            }

            public int getTripleClickLeft() {
                return this.tripleClickLeft;
            }

            public int getTripleClickRight() {
                return this.tripleClickRight;
            }

            /**
             * Setters take any int, with no range check.
             */
            public void setDoubleClickLeft(int doubleClickLeft) {
                this.doubleClickLeft = doubleClickLeft;
            }

            public void setDoubleClickRight(int doubleClickRight) {
                this.doubleClickRight = doubleClickRight;
            }

            public void setDualDoubleClick(int dualDoubleClick) {
                this.dualDoubleClick = dualDoubleClick;
            }

            public void setDualLongPress(int dualLongPress) {
                this.dualLongPress = dualLongPress;
            }

            public void setDualSingleClick(int dualSingleClick) {
                this.dualSingleClick = dualSingleClick;
            }

            public void setDualSinglePressClick(int dualSinglePressClick) {
                this.dualSinglePressClick = dualSinglePressClick;
            }

            public void setDualTripleClick(int dualTripleClick) {
                this.dualTripleClick = dualTripleClick;
            }

            public void setLongPressLeft(int longPressLeft) {
                this.longPressLeft = longPressLeft;
            }

            public void setLongPressRight(int longPressRight) {
                this.longPressRight = longPressRight;
            }

            public void setSingleClickLeft(int singleClickLeft) {
                this.singleClickLeft = singleClickLeft;
            }

            public void setSingleClickRight(int singleClickRight) {
                this.singleClickRight = singleClickRight;
            }

            public void setSinglePressLeft(int singlePressLeft) {
                this.singlePressLeft = singlePressLeft;
            }

            public void setSinglePressRight(int singlePressRight) {
                this.singlePressRight = singlePressRight;
            }

            public void setTripleClickLeft(int tripleClickLeft) {
                this.tripleClickLeft = tripleClickLeft;
            }

            /**
             * Last of the fifteen setters; passing -1 puts a slot back to its starting value.
             */
            public void setTripleClickRight(int tripleClickRight) {
                this.tripleClickRight = tripleClickRight;
            }
        }
    }
}
