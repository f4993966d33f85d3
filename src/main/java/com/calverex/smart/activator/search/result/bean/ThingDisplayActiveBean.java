/*
 * Keeps one row of the search result list: the scan bean behind it, the shown name, icon and room,
 * a pairing state with its error, and a countdown. The four constructors build title or entry
 * rows, scanned devices, devices the cloud reported and devices refused by a limit. Most checks
 * read the state field or the scan bean's lists of modes and scan types, so changing either
 * changes the row's answers at once.
 */
package com.calverex.smart.activator.search.result.bean;

import com.calverex.smart.activator.core.kit.bean.SuccessDeviceMoreInfoBean;
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean;
import com.calverex.smart.activator.core.kit.bean.ThingDeviceActiveLimitBean;
import com.calverex.smart.activator.core.kit.constant.ThingActivatorScanType;
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum;
import com.calverex.smart.activator.search.result.plug.api.enums.ThingDeviceStateEnum;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One row of the search result list: a found device with its pairing state, or a title or entry row. */
public class ThingDisplayActiveBean implements Serializable {

    /** The row kinds; the item type is the list's view type. */
    public enum DeviceItemType {
        /**
         * The numbers run 0 to 3 and are read through getItemType as view types, so each must stay
         * unique.
         */
        NORMAL_ITEM_TYPE(0), NORMAL_TITLE_ITEM_TYPE(1), SUCCESS_TITLE_ITEM_TYPE(2), PAIRING_ASSISTANT_ENTRY_ITEM_TYPE(3);

        private final int itemType;

        DeviceItemType(int itemType) {
            this.itemType = itemType;
        }

        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Only the item-type constructor changes this, so every device row is a normal item.
     */
    private DeviceItemType deviceItemType = DeviceItemType.NORMAL_ITEM_TYPE;
    private ThingActivatorScanDeviceBean scanDeviceBean;
    private String deviceName;
    private String deviceIcon;
    private String deviceRoomName;
    /**
     * A new row starts as addible until the pairing flow sets another state.
     */
    private ThingDeviceStateEnum deviceState = ThingDeviceStateEnum.DEVICE_ADD_STATE;
    private String errorCode;
    private String errorMsg;
    private String errorDesc;
    private String successDevId;
    private SuccessDeviceMoreInfoBean successDeviceMoreInfoBean;
    private ThingDeviceActiveModeEnum selectedActiveModeEnum;
    /**
     * timeOut is the seconds left, totalTimeOut the length of the current countdown, and process
     * the last progress read or set; setTimeOut and setProcess keep the first two in step.
     */
    private int timeOut;
    private int totalTimeOut;
    private float process;
    private boolean fourGFirstActivating;
    private boolean fourGAttempted;
    private boolean plugPlay;
    private boolean alreadyActiveSuccess;
    private boolean startDoubleCheck;

    /**
     * Title and entry rows get an empty scan bean so the methods that read scanDeviceBean have an
     * object to read.
     */
    public ThingDisplayActiveBean(DeviceItemType deviceItemType) {
        this.deviceItemType = deviceItemType;
        this.scanDeviceBean = new ThingActivatorScanDeviceBean();
    }

    /**
     * Name and icon are copied once, so a later setScanDeviceBean leaves them as they were; the
     * row counts as plug-and-play when the supported mode list holds MULT_MODE.
     */
    public ThingDisplayActiveBean(ThingActivatorScanDeviceBean scanDeviceBean) {
        this.scanDeviceBean = scanDeviceBean;
        this.deviceName = scanDeviceBean.getName();
        this.deviceIcon = scanDeviceBean.getIcon();
        this.plugPlay = scanDeviceBean.getSupprotActivatorTypeList().contains(ThingDeviceActiveModeEnum.MULT_MODE);
    }

    /** A device that paired without being found by this page's scan (a cloud report). */
    public ThingDisplayActiveBean(DeviceBean deviceBean) {
        // The device id serves as the unique id and as successDevId, so isAlreadyActiveSuccess
        // holds whenever that id is non-empty, while the state stays at its default.
        this(scanBean(deviceBean.getDevId(), deviceBean.getName(), deviceBean.getIconUrl()));
        this.successDevId = deviceBean.getDevId();
    }

    /** A device the cloud refused (over a limit), shown failed. */
    public ThingDisplayActiveBean(ThingDeviceActiveLimitBean limitBean) {
        // The unique id comes from the limit bean's getUniqueId but successDevId from its getId;
        // with successDevId set, isAlreadyActiveSuccess also holds when that id is non-empty.
        this(scanBean(limitBean.getUniqueId(), limitBean.getName(), limitBean.getIcon()));
        this.successDevId = limitBean.getId();
        this.deviceState = ThingDeviceStateEnum.DEVICE_FAIL_STATE;
        this.errorCode = limitBean.getErrorCode();
        this.errorMsg = limitBean.getErrorMsg();
    }

    private static ThingActivatorScanDeviceBean scanBean(String uniqueId, String name, String icon) {
        // A null unique id becomes an empty string, so getUniqueId on these rows does not return
        // null.
        return new ThingActivatorScanDeviceBean(uniqueId == null ? "" : uniqueId, name, icon, new ArrayList<>(),
                new ArrayList<>(), "", false, false, null, 0, false, null, null);
    }

    public DeviceItemType getDeviceItemType() { return deviceItemType; }
    public ThingActivatorScanDeviceBean getScanDeviceBean() { return scanDeviceBean; }
    public void setScanDeviceBean(ThingActivatorScanDeviceBean scanDeviceBean) { this.scanDeviceBean = scanDeviceBean; }
    /**
     * Read through the scan bean, so setting a new scan bean also changes the row's id.
     */
    public String getUniqueId() { return scanDeviceBean.getUniqueId(); }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getDeviceIcon() { return deviceIcon; }
    public void setDeviceIcon(String deviceIcon) { this.deviceIcon = deviceIcon; }
    public String getDeviceRoomName() { return deviceRoomName; }
    public void setDeviceRoomName(String deviceRoomName) { this.deviceRoomName = deviceRoomName; }
    public ThingDeviceStateEnum getDeviceState() { return deviceState; }
    public void setDeviceState(ThingDeviceStateEnum deviceState) { this.deviceState = deviceState; }
    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public String getErrorDesc() { return errorDesc; }
    public void setErrorDesc(String errorDesc) { this.errorDesc = errorDesc; }
    public String getSuccessDevId() { return successDevId; }
    public void setSuccessDevId(String successDevId) { this.successDevId = successDevId; }
    public SuccessDeviceMoreInfoBean getSuccessDeviceMoreInfoBean() { return successDeviceMoreInfoBean; }
    public void setSuccessDeviceMoreInfoBean(SuccessDeviceMoreInfoBean bean) { this.successDeviceMoreInfoBean = bean; }
    public ThingDeviceActiveModeEnum getSelectedActiveModeEnum() { return selectedActiveModeEnum; }
    public void setSelectedActiveModeEnum(ThingDeviceActiveModeEnum mode) { this.selectedActiveModeEnum = mode; }
    public boolean isPlugPlay() { return plugPlay; }
    public void setPlugPlay(boolean plugPlay) { this.plugPlay = plugPlay; }
    public boolean is4GFirstActivating() { return fourGFirstActivating; }
    public void set4GFirstActivating(boolean value) { this.fourGFirstActivating = value; }
    public boolean is4GAttempted() { return fourGAttempted; }
    public void set4GAttempted(boolean value) { this.fourGAttempted = value; }
    public boolean getSupportProductReplace() { return scanDeviceBean.getSupportProductReplace(); }
    public String getPriorBindPid() { return scanDeviceBean.getPriorProductId(); }

    /** Seconds left of the pairing time; a larger value than before starts a new countdown. */
    public int getTimeOut() { return timeOut; }
    /**
     * The comparison is with the seconds left, not the total. Example: from 0, setTimeOut(120)
     * makes the total 120; setTimeOut(90) keeps it; setTimeOut(150) then starts a new countdown of
     * 150.
     */
    public void setTimeOut(int timeOut) {
        if (timeOut > this.timeOut) totalTimeOut = timeOut;
        this.timeOut = timeOut;
    }

    /** Progress of the countdown in thousandths: 1000 when the time is up. */
    public float getProcess() {
        // Recomputed on every read once a total exists, overwriting any value set before. Example:
        // a total of 120 with 30 left gives (120 - 30) * 1000 / 120 = 750. With a total of 0 the
        // last stored value is returned.
        if (totalTimeOut > 0) process = (totalTimeOut - timeOut) * 1000f / totalTimeOut;
        return process;
    }
    public void setProcess(float process) {
        this.process = process;
        // Setting 0 restarts the countdown from the seconds now left: with 60 left, the total
        // becomes 60 and the next read gives 0.
        if (process == 0f) totalTimeOut = timeOut;
    }

    public boolean isSupport(ThingDeviceActiveModeEnum mode) {
        return scanDeviceBean.getSupprotActivatorTypeList().contains(mode);
    }

    /**
     * The warning state counts as still pairing here.
     */
    public boolean isActiving() {
        return deviceState == ThingDeviceStateEnum.DEVICE_PROCESS_STATE
                || deviceState == ThingDeviceStateEnum.DEVICE_PROCESSING_STATE
                || deviceState == ThingDeviceStateEnum.DEVICE_LOADING_STATE
                || deviceState == ThingDeviceStateEnum.WARNING_STATE;
    }

    /** Waiting to be started again: listed, paused, or asking for Wi-Fi again. */
    public boolean isActivatable() {
        // The add state is not among these, so a listed row is addible but not activatable.
        return deviceState == ThingDeviceStateEnum.DEVICE_PAUSE_STATE
                || deviceState == ThingDeviceStateEnum.DEVICE_WIFI_RETRY_STATE
                || deviceState == ThingDeviceStateEnum.DEVICE_RETRY_STATE;
    }

    /** Listed with its add button. */
    public boolean isAddible() {
        return deviceState == ThingDeviceStateEnum.DEVICE_ADD_STATE;
    }

    public boolean isActiveSuccess() { return deviceState == ThingDeviceStateEnum.DEVICE_COMPLETE_STATE; }
    public boolean isFailure() { return deviceState == ThingDeviceStateEnum.DEVICE_FAIL_STATE; }
    public boolean isRetryState() { return deviceState == ThingDeviceStateEnum.DEVICE_RETRY_STATE; }
    public boolean isLoading() { return deviceState == ThingDeviceStateEnum.DEVICE_LOADING_STATE; }

    /** The device paired already, in this search or before (it reports a device id). */
    public boolean isAlreadyActiveSuccess() {
        // An empty successDevId counts as not paired unless the flag was set.
        return alreadyActiveSuccess || (successDevId != null && !successDevId.isEmpty());
    }
    public void setAlreadyActiveSuccess(boolean value) { this.alreadyActiveSuccess = value; }

    /** The device is being checked a second time by the cloud before it counts as paired. */
    public boolean isStartDoubleCheck() { return startDoubleCheck; }
    public void setStartDoubleCheck(boolean value) { this.startDoubleCheck = value; }

    public boolean isStrongBindError() {
        // Calling equals on the constants makes a null errorCode give false.
        return "GUEST_NOT_SUPPORT_STRONG_BIND".equals(errorCode) || "DEVICE_ALREADY_BIND".equals(errorCode);
    }

    /** Modes that need the home Wi-Fi's name and password. */
    public boolean isNeedWifiDevice() {
        // && binds tighter than ||, so the Matter Thread exclusion applies only to the
        // MATTER_DISCOVERY term. Example: a Matter Thread device that also supports EZ still needs
        // Wi-Fi.
        return isSupport(ThingDeviceActiveModeEnum.BLE_WIFI) || isSupport(ThingDeviceActiveModeEnum.MULT_MODE)
                || isSupport(ThingDeviceActiveModeEnum.BLE_WIFI_BATCH) || isSupport(ThingDeviceActiveModeEnum.EZ)
                || isSupport(ThingDeviceActiveModeEnum.MATTER_DISCOVERY) && !isMatterThreadBleDevice();
    }

    /** Devices whose pairing reports back later (one at a time), as against a scan-and-bind batch. */
    public boolean isASyncDevice() {
        // True unless the row supports one of the five sub-device, mesh or lightning modes, so a
        // row with none of the listed modes counts as asynchronous.
        return !(isSupport(ThingDeviceActiveModeEnum.SUB) || isSupport(ThingDeviceActiveModeEnum.ZIGBEE_SUB)
                || isSupport(ThingDeviceActiveModeEnum.SIGMESH_SUB) || isSupport(ThingDeviceActiveModeEnum.MESH_SUB)
                || isSupport(ThingDeviceActiveModeEnum.LIGHTNING));
    }

    public boolean isMultiModeDevice() {
        return isSupport(ThingDeviceActiveModeEnum.MULT_MODE) || isSupport(ThingDeviceActiveModeEnum.BLE_WIFI)
                || isSupport(ThingDeviceActiveModeEnum.BLE_WIFI_BATCH);
    }

    public boolean isBlueToothTypeDevice() {
        return scanDeviceBean.getScanDeviceTypeList().contains(ThingActivatorScanType.BLUETOOTH);
    }

    /** A wired Bluetooth device for which the user chose to pair over Wi-Fi. */
    public boolean isBleWiredDeviceUseBleWifi() {
        // A null chosen mode gives false even when BLE_WIRED is supported.
        return isSupport(ThingDeviceActiveModeEnum.BLE_WIRED) && selectedActiveModeEnum == ThingDeviceActiveModeEnum.BLE_WIFI;
    }

    public boolean isMatterDevice() {
        return isSupport(ThingDeviceActiveModeEnum.MATTER_DISCOVERY) || scanDeviceBean.getMatterInfoExtra() != null;
    }

    public boolean isMatterThreadBleDevice() {
        return isMatterDevice() && scanDeviceBean.getMatterDeviceType() == com.calverex.smart.sdk.enums.MatterDeviceTypeEnum.THREAD;
    }

    public boolean isMatterThreadSub() {
        return isMatterThreadBleDevice();
    }

    public boolean isSigMeshSubOrMeshSubOrMeshGW() {
        // Also true for the SIGMESH gateway mode, not only for mesh sub-devices.
        return isSupport(ThingDeviceActiveModeEnum.SIGMESH_SUB) || isSupport(ThingDeviceActiveModeEnum.MESH_SUB)
                || isSupport(ThingDeviceActiveModeEnum.SIGMESH);
    }

    /** A replaceable product's pid is bound last, once the user picked it. */
    public boolean isPidBindLast() {
        String pid = scanDeviceBean.getPriorProductId();
        // Null or empty gives false; getPriorBindPid returns the same value.
        return pid != null && !pid.isEmpty();
    }

    @Override
    public String toString() {
        return "ThingDisplayActiveBean(" + deviceItemType + ", uniqueId=" + getUniqueId() + ", name=" + deviceName
                + ", state=" + deviceState + ")";
    }
}
