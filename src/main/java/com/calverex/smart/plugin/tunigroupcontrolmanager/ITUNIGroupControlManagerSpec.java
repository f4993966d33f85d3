/*
 * Declares what a mini-app can do with device groups. It can read a group's members, device
 * counts, info and properties, send dp values by id, by code or by sig mesh multicast, save a
 * property, and open a mesh local group. Calls that take a request bean answer through a success
 * callback, typed where data comes back, or through a fail callback. Methods starting with "on"
 * take no callbacks and return nothing. registerGroupChange names its groups by an id list, while
 * unRegisterGroupChange takes no bean and so names no group.
 */
package com.calverex.smart.plugin.tunigroupcontrolmanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.DeviceListResponse;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.DeviceNumResponse;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.DpCodeParams;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GetGroupPropertyResponse;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupBean;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupDpCodeBean;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupDpDataBean;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupIdListBean;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupInfo;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupInfoList;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupInfoResponse;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.MeshLocalGroupParams;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.SetGroupPropertyBean;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.SigMeshMultiDpDataParams;

/**
 * Contract for the group control plugin: a mini-app's lookups, controls and change events of device groups.
 */
public interface ITUNIGroupControlManagerSpec {
    /**
     * Answers with the group id and its member DeviceInfo list.
     */
    void getGroupDeviceList(@NonNull GroupBean data, ITUNIChannelCallback<ThingPluginResult<DeviceListResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void getGroupDeviceNum(@NonNull GroupBean data, ITUNIChannelCallback<ThingPluginResult<DeviceNumResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void getGroupInfo(@NonNull GroupBean data, ITUNIChannelCallback<ThingPluginResult<GroupInfo>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /**
     * Counts by group id and dp code together, answering in the same DeviceNumResponse as
     * getGroupDeviceNum.
     */
    void getDeviceNumWithDpCode(@NonNull DpCodeParams data, ITUNIChannelCallback<ThingPluginResult<DeviceNumResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /** Event: a group's dp codes changed. */
    void onGroupDpCodeChange(GroupDpCodeBean data);

    /** Event: a group's info changed. */
    void onGroupInfoChange(GroupInfoResponse data);

    /** Event: a group was removed. */
    void onGroupRemovedEvent(GroupBean data);

    /**
     * Success carries a bare ThingPluginResult with no typed data.
     */
    void registerGroupChange(@NonNull GroupIdListBean data, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /** Event: a group's dp values changed. */
    void onGroupDpDataChangeEvent(GroupDpDataBean data);

    void unRegisterGroupChange(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /**
     * Only success or failure comes back, and no data.
     */
    void openMeshLocalGroup(@NonNull MeshLocalGroupParams data, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /**
     * Saves one code and value for one group, with the value left as an untyped Object.
     */
    void setGroupProperty(@NonNull SetGroupPropertyBean data, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /**
     * The properties come back as the raw, untyped map in GetGroupPropertyResponse.
     */
    void getGroupProperty(@NonNull GroupBean data, ITUNIChannelCallback<ThingPluginResult<GetGroupPropertyResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /**
     * Sends values keyed by dp id, whereas publishGroupDpCodes sends them keyed by dp code.
     */
    void publishGroupDps(@NonNull GroupDpDataBean data, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void publishGroupDpCodes(@NonNull GroupDpCodeBean data, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /**
     * Besides the group id, the target is addressed by pcc and localId.
     */
    void publishSigMeshMultiDps(@NonNull SigMeshMultiDpDataParams data, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /**
     * Takes the same id-list bean as registerGroupChange, but answers with each group's full info.
     */
    void getGroupInfoList(@NonNull GroupIdListBean data, ITUNIChannelCallback<ThingPluginResult<GroupInfoList>> success, ITUNIChannelCallback<ThingPluginResult> fail);
}
