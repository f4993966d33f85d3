// Stand-in for the panel guide cloud API's answer: whether and when a product's guide shows, and what
// it shows (images, a video, a mini-app or a web page).
package com.calverex.smart.panel.common.guide;

import java.util.List;

public class PanelGuideResp {
    private boolean show;
    private int triggerType;
    private String triggerStartTime;
    private String triggerEndTime;
    private int type;
    private int screenType;
    private List<ImageItem> imageItemVo;
    private String videoUrl;
    private String videoClickUrl;
    private String videoClickH5Url;
    private String miniProUrl;
    private String h5Url;

    /** One image of a multi-image guide, and where a click on it leads. */
    public static class ImageItem {
        private String imageUrl;
        private String clickUrl;
        private String h5Url;

        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getClickUrl() { return clickUrl; }
        public void setClickUrl(String clickUrl) { this.clickUrl = clickUrl; }
        public String getH5Url() { return h5Url; }
        public void setH5Url(String h5Url) { this.h5Url = h5Url; }
    }

    public boolean isShow() { return show; }
    public void setShow(boolean show) { this.show = show; }
    public int getTriggerType() { return triggerType; }
    public void setTriggerType(int triggerType) { this.triggerType = triggerType; }
    public String getTriggerStartTime() { return triggerStartTime; }
    public void setTriggerStartTime(String triggerStartTime) { this.triggerStartTime = triggerStartTime; }
    public String getTriggerEndTime() { return triggerEndTime; }
    public void setTriggerEndTime(String triggerEndTime) { this.triggerEndTime = triggerEndTime; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getScreenType() { return screenType; }
    public void setScreenType(int screenType) { this.screenType = screenType; }
    public List<ImageItem> getImageItemVo() { return imageItemVo; }
    public void setImageItemVo(List<ImageItem> imageItemVo) { this.imageItemVo = imageItemVo; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getVideoClickUrl() { return videoClickUrl; }
    public void setVideoClickUrl(String videoClickUrl) { this.videoClickUrl = videoClickUrl; }
    public String getVideoClickH5Url() { return videoClickH5Url; }
    public void setVideoClickH5Url(String videoClickH5Url) { this.videoClickH5Url = videoClickH5Url; }
    public String getMiniProUrl() { return miniProUrl; }
    public void setMiniProUrl(String miniProUrl) { this.miniProUrl = miniProUrl; }
    public String getH5Url() { return h5Url; }
    public void setH5Url(String h5Url) { this.h5Url = h5Url; }
}
