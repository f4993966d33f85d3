/*
 * Mutable holder for one lens of a multi-camera view, filled by setters and read by getters. No
 * setter checks its input, so each field keeps the value last set. Until then the ints are 0,
 * zoomEnable is false and the references are null.
 */
package com.calverex.smart.camera.middleware.widget;

import com.calverex.smart.camera.ipccamerasdk.monitor.AbsMonitorViewProxy;

/**
 * One lens of a multi-camera view: its split-info index and type, its 1-based place in the split
 * list, its name, and the monitor that shows it.
 */
public class ThingMultiCameraBean {

    private int index;
    private int type;
    private int fullSort;
    private int lenType;
    private boolean zoomEnable;
    private String lenName;
    /**
     * Kept as the string it was given; nothing here parses it.
     */
    private String supportDirections;
    /**
     * The bean only keeps this reference; it neither creates the monitor proxy nor releases it.
     */
    private AbsMonitorViewProxy monitorViewProxy;

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public int getFullSort() { return fullSort; }

    public void setFullSort(int fullSort) { this.fullSort = fullSort; }

    public int getLenType() { return lenType; }

    public void setLenType(int lenType) { this.lenType = lenType; }

    public boolean getZoomEnable() { return zoomEnable; }

    public void setZoomEnable(boolean zoomEnable) { this.zoomEnable = zoomEnable; }

    public String getLenName() { return lenName; }

    public void setLenName(String lenName) { this.lenName = lenName; }

    public String getSupportDirections() { return supportDirections; }

    public void setSupportDirections(String supportDirections) { this.supportDirections = supportDirections; }

    public AbsMonitorViewProxy getMonitorViewProxy() { return monitorViewProxy; }

    public void setMonitorViewProxy(AbsMonitorViewProxy monitorViewProxy) { this.monitorViewProxy = monitorViewProxy; }
}
