/*
 * Holds one pop view together with its priority, uid and display flags. A nested Builder collects
 * these, and build() copies them into a new instance through the private constructor. After that,
 * public setters can change any field independently of the builder. The isShowing flag is never
 * set by the builder; it starts false and only setShowing changes it.
 */
package com.calverex.smart.homepage.popview.api;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
public class PopViewParam {

    /**
     * Each priority constant sets a single bit, and each step is 16 times the one before. In
     * ascending order they are OTHER (16), AD (256), BUSSNISS (4096), GUIDE (65536), ALERT
     * (1048576), APP (16777216) and SYYSTEM (268435456).
     */
    public static final int AD_PRIORITY = 0x00000100;

    private String uid;

    private IPopView popView;

    /**
     * pop view priority level
     *
     * @see PopViewParam#AD_PRIORITY
     */
    private int priority;

    private boolean prepareShow;

    private boolean isCrowdOutOtherView;

    /**
     * Not copied from the Builder, so every new instance starts with false here.
     */
    private boolean isShowing;

    /**
     * Copies each builder field once. Changing the builder after build() does not alter instances
     * already built, although the popView reference is shared.
     */
    private PopViewParam(Builder builder) {
        this.popView = builder.popView;
        this.priority = builder.priority;
        this.prepareShow = builder.prepareShow;
        this.uid = builder.uid;
        this.isCrowdOutOtherView = builder.isCrowdOutOtherView;
    }

    /**
     * App-level stack type priority
     *
     */
    public static final int APP_PRIORITY = 0x01000000;

    /**
     * System level stack type priority
     *
     */
    public static final int SYYSTEM_PRIORITY = 0x10000000;

    /**
     * It is mainly used to guide users. users can jump from one guide stack to
     * another guide stack
     */
    public static final int GUIDE_PRIORITY = 0x00010000;

    /**
     * Alert level priority
     *
     */
    public static final int ALERT_PRIORITY = 0x00100000;

    /**
     * Business layer type priority
     *
     */
    public static final int BUSSNISS_PRIORITY = 0x00001000;

    /**
     * Other types are generally low priority
     *
     */
     public static final int OTHER_PRIORITY  = 0x00000010;

    /**
     * SOURCE retention means this check exists only for lint at compile time. At runtime any int
     * is accepted, including the Builder's default of 0, which is not in the list.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AD_PRIORITY,APP_PRIORITY, SYYSTEM_PRIORITY, GUIDE_PRIORITY, ALERT_PRIORITY,  BUSSNISS_PRIORITY,  OTHER_PRIORITY})
    public @interface PopViewLevel {
    }


    public static class Builder {

        /**
         * Taken from the clock when the Builder is created. For example, two builders created in
         * the same millisecond get equal uids unless uid() is called on them.
         */
        private String uid = String.valueOf(System.currentTimeMillis());

        private IPopView popView;

        /**
         * Stays 0 if priority() is never called.
         */
        @PopViewLevel
        private int priority;

        /**
         * Defaults to true, unlike the crowd-out flag below, which defaults to false.
         */
        private boolean prepareShow = true;

        private boolean isCrowdOutOtherView = false;

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * Accepts any IPopView, not only dialog-backed ones.
         */
        public Builder dialog(IPopView popView) {
            this.popView = popView;
            return this;
        }

        public Builder priority(@PopViewLevel int priority) {
            this.priority = priority;
            return this;
        }

        public Builder prepareShow(boolean prepareShow) {
            this.prepareShow = prepareShow;
            return this;
        }

        public Builder crowdOutOtherView( boolean isCrowdOutOtherView ){
            this.isCrowdOutOtherView = isCrowdOutOtherView;
            return this;
        }


        /**
         * Each call returns a new instance reflecting the builder's values at that moment.
         */
        public PopViewParam build() {
            return new PopViewParam(this);
        }

    }

    public IPopView getPopView() {
        return popView;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isPrepareShow() {
        return prepareShow;
    }

    public boolean isCrowdOutOtherView() {
        return isCrowdOutOtherView;
    }

    public String getUid() {
        return uid;
    }

    public boolean isShowing(){
        return isShowing;
    }

    public void setShowing(boolean isShowing){
        this.isShowing = isShowing;
    }

    public void setCrowdOutOtherView(boolean crowdOutOtherView) {
        isCrowdOutOtherView = crowdOutOtherView;
    }

    public void setPopView(IPopView popView) {
        this.popView = popView;
    }

    public void setPrepareShow(boolean prepareShow) {
        this.prepareShow = prepareShow;
    }

    public void setPriority(@PopViewLevel int priority) {
        this.priority = priority;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
