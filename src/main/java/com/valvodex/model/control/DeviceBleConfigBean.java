/*
 * Serializable holder for Bluetooth LE settings: a DeviceUuidBean with service, notify and write
 * UUID strings, plus two lists of device strings, deviceArr and useSelfUuidDevices. It only stores
 * these values; deciding which device uses which UUIDs is left to callers. Both lists and the UUID
 * bean are null until set.
 */
package com.valvodex.model.control;

import java.io.Serializable;
import java.util.List;

public class DeviceBleConfigBean implements Serializable {

    private DeviceUuidBean deviceUuid;
    private List<String> deviceArr;
    private List<String> useSelfUuidDevices;

    public List<String> getDeviceArr() {
        return deviceArr;
    }

    public DeviceUuidBean getDeviceUuid() {
        return deviceUuid;
    }

    public List<String> getUseSelfUuidDevices() {
        return useSelfUuidDevices;
    }

    public void setDeviceArr(List<String> deviceArr) {
        this.deviceArr = deviceArr;
    }

    public void setDeviceUuid(DeviceUuidBean deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setUseSelfUuidDevices(List<String> useSelfUuidDevices) {
        this.useSelfUuidDevices = useSelfUuidDevices;
    }

    /**
     * Groups the three UUID strings that are used together for one service.
     */
    public static class DeviceUuidBean implements Serializable {

        /**
         * UUIDs are kept as plain strings; nothing here checks their format, so a bad value
         * surfaces only when a caller parses it.
         */
        private String notifyUuid;
        private String serviceUuid;
        private String writeUuid;

        public String getNotifyUuid() {
            return notifyUuid;
        }

        public String getServiceUuid() {
            return serviceUuid;
        }

        public String getWriteUuid() {
            return writeUuid;
        }

        public void setNotifyUuid(String notifyUuid) {
            this.notifyUuid = notifyUuid;
        }

        public void setServiceUuid(String serviceUuid) {
            this.serviceUuid = serviceUuid;
        }

        public void setWriteUuid(String writeUuid) {
            this.writeUuid = writeUuid;
        }
    }
}
