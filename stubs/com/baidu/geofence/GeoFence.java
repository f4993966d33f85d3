// Stand-in for the Baidu geofence SDK's GeoFence: one round fence.
package com.baidu.geofence;

import com.baidu.geofence.model.DPoint;

public class GeoFence {
    private String customId;
    private DPoint center;
    private float radius;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String id) {
        customId = id;
    }

    public DPoint getCenter() {
        return center;
    }

    void setCenter(DPoint point) {
        center = point;
    }

    public float getRadius() {
        return radius;
    }

    void setRadius(float metres) {
        radius = metres;
    }
}
