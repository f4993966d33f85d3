package com.valvodex.model.control;

/**
 * State of one geofence of a device: customerId is the fence id, status 1 inside, 0 outside and -1
 * not known yet; startTime/endTime bound the daily period in which the fence alarms.
 */
public class FenceStatusBean {

    private String customerId;
    private int status;
    private String startTime;
    private String endTime;

    public FenceStatusBean(String customerId, int status, String startTime, String endTime) {
        this.customerId = customerId;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getCustomerId() {
        return customerId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
