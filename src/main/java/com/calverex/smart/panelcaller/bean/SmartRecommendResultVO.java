/*
 * Holds one cloud recommendation for a device as a plain bean with getters and setters: a
 * Recommend with two display codes and a TargetMiniAppInfo with the link to open. Any field can be
 * null, the codes included, as they are boxed Integers.
 */
package com.calverex.smart.panelcaller.bean;

/**
 * One recommendation the cloud gives for a device: how it is shown and the mini app it opens.
 */
public class SmartRecommendResultVO {
    private Recommend recommend;
    private TargetMiniAppInfo targetMiniAppInfo;

    public Recommend getRecommend() {
        return recommend;
    }

    public void setRecommend(Recommend recommend) {
        this.recommend = recommend;
    }

    public TargetMiniAppInfo getTargetMiniAppInfo() {
        return targetMiniAppInfo;
    }

    public void setTargetMiniAppInfo(TargetMiniAppInfo targetMiniAppInfo) {
        this.targetMiniAppInfo = targetMiniAppInfo;
    }

    public static class Recommend {
        /**
         * Boxed, so an absent value stays null instead of reading as 0; callers must check before
         * unboxing.
         */
        private Integer displayEffect;
        private Integer contentForm;

        public Integer getDisplayEffect() {
            return displayEffect;
        }

        public void setDisplayEffect(Integer displayEffect) {
            this.displayEffect = displayEffect;
        }

        public Integer getContentForm() {
            return contentForm;
        }

        public void setContentForm(Integer contentForm) {
            this.contentForm = contentForm;
        }
    }

    public static class TargetMiniAppInfo {
        private String fullLink;

        public String getFullLink() {
            return fullLink;
        }

        public void setFullLink(String fullLink) {
            this.fullLink = fullLink;
        }
    }
}
