// Stand-in for the camera SDK's split-screen description of a multi-lens device (split_info, align_info).
package com.calverex.smart.camera.camerasdk.bean;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class ThingVideoSplitInfo {

    private List<SplitInfo> split_info;
    private AlignInfo align_info;

    public List<SplitInfo> getSplit_info() { return split_info; }

    public void setSplit_info(List<SplitInfo> split_info) { this.split_info = split_info; }

    public AlignInfo getAlign_info() { return align_info; }

    public void setAlign_info(AlignInfo align_info) { this.align_info = align_info; }

    public static class SplitInfo {
        private int index;
        private int type;
        private int lens_type;
        private boolean zoom_enable;
        private List<String> support_directions;

        public int getIndex() { return index; }
        public void setIndex(int index) { this.index = index; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public int getLens_type() { return lens_type; }
        public void setLens_type(int lens_type) { this.lens_type = lens_type; }
        public boolean getZoom_enable() { return zoom_enable; }
        public void setZoom_enable(boolean zoom_enable) { this.zoom_enable = zoom_enable; }
        public List<String> getSupport_directions() { return support_directions; }
        public void setSupport_directions(List<String> support_directions) { this.support_directions = support_directions; }
    }

    public static class AlignInfo {
        private JSONArray align_group;
        private JSONArray localizer_group;

        public JSONArray getAlign_group() { return align_group; }
        public void setAlign_group(JSONArray align_group) { this.align_group = align_group; }
        public JSONArray getLocalizer_group() { return localizer_group; }
        public void setLocalizer_group(JSONArray localizer_group) { this.localizer_group = localizer_group; }
    }
}
