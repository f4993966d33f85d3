/*
 * Bridges plugin channel requests about device groups to the shared device-core cache and the
 * group SDK. Each request validates a group id string, looks the group up in the cache, and then
 * either answers from cached beans or starts an asynchronous publish, property or count call whose
 * outcome reaches the caller's success or error callback. Two converters flatten group and device
 * beans into response beans, parsing schema JSON and filling mesh-specific fields. Per-group
 * listeners turn SDK change notifications into named event-bus events, and the IThingGroup handles
 * they use are kept in a map until the group is removed or all are unregistered. Successful dp
 * publishes also build operation-log entries from the group's dp parsers and hand them to the
 * on-app recommendation service.
 */
package com.calverex.smart.plugin.tunigroupcontrolmanager;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.group_ui_api.GroupManagerService;
import com.calverex.group_ui_api.IGroupManager;
import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.blemesh.IMeshCommonControl;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.device.bean.ValueSchemaBean;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.commonbiz.api.AbsDeviceService;
import com.calverex.smart.dp.parser.api.IDeviceDpParser;
import com.calverex.smart.dp.parser.api.IDpParser;
import com.calverex.smart.home.sdk.bean.DeviceBizPropBean;
import com.calverex.smart.sdk.bean.ProductRefBean;
import com.calverex.smart.home.sdk.utils.SchemaMapper;
import com.calverex.smart.interior.api.IThingBlePlugin;
import com.calverex.smart.interior.api.IThingBlueMeshPlugin;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.modular.annotation.ThingRequireApi;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.DeviceInfo;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.DeviceListResponse;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.DeviceNumResponse;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.DpCodeParams;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GetGroupPropertyResponse;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GetGroupSupportDPCodeDeviceCountParams;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GetGroupSupportDPCodeDeviceCountResponse;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupDpCodeBean;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupDpDataBean;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupIdListBean;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupInfo;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupInfoList;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupInfoResponse;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.MeshLocalGroupParams;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.SetGroupPropertyBean;
import com.calverex.smart.plugin.tunigroupcontrolmanager.bean.SigMeshMultiDpDataParams;
import com.calverex.smart.plugin.tunigroupcontrolmanager.business.TUNIGroupControlBusiness;
import com.calverex.smart.sdk.api.IGroupListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingGroup;
import com.calverex.smart.sdk.api.bluemesh.IThingBlueMesh;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.smart.sdk.bean.ShortCutBean;
import com.calverex.smart.thingappai.api.OnAppAiDevOpRecService;
import com.calverex.smart.thingappai.recommendationservice.model.TAAIDPOperationLog;
import com.calverex.smart.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Declares GroupManagerService as a required API; openMeshLocalGroup looks that service up at
 * runtime by its interface name.
 */
@ThingRequireApi(types = GroupManagerService.class)
public class TUNIGroupControlManager extends ThingBaseUniPlugin implements ITUNIGroupControlManagerSpec {
    private static final String TAG = "TUNIGroupControl";

    /**
     * Written only by getGroupInfo, which stores the numeric id of the last group it resolved
     * successfully; it stays null until then.
     */
    private Long cGroupId = null;

    /**
     * Created lazily by setGroupProperty, getGroupProperty and getGroupSupportDPCodeDeviceCount on
     * first use and reused after that, so those requests share one business instance.
     */
    private TUNIGroupControlBusiness mThingGroupControlBusiness;

    /**
     * Holds the devices of the group most recently converted by getGroupInfoFromGroupBean. That
     * method clears and refills it on every call, so after getGroupInfoList it holds only the last
     * group's non-null devices.
     */
    private List<DeviceBean> currentDevices = new ArrayList<>();

    /**
     * IThingGroup handles that have a registered listener, keyed by the decimal group id string.
     * registerGroupChange adds entries, a group-removed notification removes its own entry, and
     * unRegisterGroupChange empties the map. Registering the same id again replaces the stored
     * handle.
     */
    private Map<String, IThingGroup> registerMap = new HashMap<>();



    public TUNIGroupControlManager(TUNIContext mTUNIContext) {
        super(mTUNIContext);
    }

    /**
     * Returns every cached device of the group converted to DeviceInfo, in the cache's list order,
     * with the requested group id on the response. Unlike getGroupInfo, the per-device groupId
     * field is not filled here.
     */
    @Override
    public void getGroupDeviceList(@NonNull com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupBean data, ITUNIChannelCallback<ThingPluginResult<DeviceListResponse>> commonCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // checkGroupId returns true once it has already sent the error, so returning here is
        // enough. Once it passes, the id parses to a positive long, so the Long.parseLong below
        // cannot throw NumberFormatException.
        if (checkGroupId(data.groupId, errorCallback))
            return;

        List<DeviceBean> deviceBeans = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupDeviceList(Long.parseLong(data.groupId));
        DeviceListResponse deviceListResponse = new DeviceListResponse();
        deviceListResponse.deviceList = new ArrayList<>();
        deviceListResponse.groupId = data.groupId;
        for (DeviceBean deviceBean : deviceBeans) {
            DeviceInfo deviceInfo = getDeviceInfoFromDeviceBean(deviceBean);
            deviceListResponse.deviceList.add(deviceInfo);
        }

        TUNIResultUtil.success(commonCallback, deviceListResponse);
    }

    /**
     * Reports the group's device count from the cached GroupBean and writes the same value to both
     * devieNum and deviceNum. A missing bean yields 0 rather than an error, even though
     * checkGroupId has already required an IThingGroup for the id.
     */
    @Override
    public void getGroupDeviceNum(@NonNull com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupBean data, ITUNIChannelCallback<ThingPluginResult<DeviceNumResponse>> commonCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (checkGroupId(data.groupId, errorCallback))
            return;

        DeviceNumResponse numModel = new DeviceNumResponse();
        GroupBean groupBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(Long.parseLong(data.groupId));
        if (groupBean == null) {
            numModel.devieNum = 0;
            numModel.deviceNum = 0;
        } else {
            numModel.devieNum = groupBean.getDeviceNum();
            numModel.deviceNum = groupBean.getDeviceNum();
        }
        TUNIResultUtil.success(commonCallback, numModel);
    }

    /**
     * Builds the full GroupInfo for one group on the calling worker thread. Empty or non-numeric
     * ids and groups missing from the cache are reported as errors; only a successful lookup
     * records the id in cGroupId before the conversion.
     */
    @WorkerThread
    @Override
    public void getGroupInfo(@NonNull com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupBean data, ITUNIChannelCallback<ThingPluginResult<GroupInfo>> commonCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        String groupId = data.groupId;
        if (TextUtils.isEmpty(groupId)) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
            return;
        }
        GroupBean model;
        // Parsing and lookup share one try, so an id such as "12a" ends in
        // DEVICEKIT_GROUP_ID_INVALID rather than an uncaught exception. Unlike checkGroupId, this
        // check does not reject zero or negative ids; they go on to the cache lookup.
        try {
            long longGroupId = Long.parseLong(groupId);
            model = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(longGroupId);
        } catch (NumberFormatException e) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
            return;
        }
        if (model == null) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL);
            return;
        }
        // Assigned only after the bean is found, by parsing the same string a second time.
        cGroupId = Long.parseLong(groupId);
        GroupInfo groupInfo = getGroupInfoFromGroupBean(model);
        TUNIResultUtil.success(commonCallback, groupInfo);
    }

    /**
     * Counts, from the local cache only, the group's devices whose product schema declares the
     * requested dp code. Example: in a group of three devices where two products' dpCodeSchemaMap
     * contain "switch_led", the answer for that code is 2. Devices without a ProductBean or
     * SchemaInfo are not counted.
     */
    @Override
    public void getDeviceNumWithDpCode(@NonNull DpCodeParams data, ITUNIChannelCallback<ThingPluginResult<DeviceNumResponse>> commonCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (checkGroupId(data.groupId, errorCallback))
            return;
        if (TextUtils.isEmpty(data.dpCode)) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_DP_CODE_INVALID);
            return;
        }
        int count = 0;
        long groupId = Long.parseLong(data.groupId);
        GroupBean groupBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
        if (groupBean == null) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL);
            return;
        }
        // A shared group gets DEVICEKIT_GROUP_GET_DEVICE_NUM_ERROR here.
        // getGroupSupportDPCodeDeviceCount instead asks the server for such groups.
        if (groupBean.isShare()) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_GET_DEVICE_NUM_ERROR, "Shared group not support");
        } else {
            List<DeviceBean> deviceBeans = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupDeviceList(groupId);
            if (deviceBeans != null && deviceBeans.size() > 0) {
                for (DeviceBean deviceBean : deviceBeans) {
                    ProductBean productBean = deviceBean.getProductBean();
                    if (productBean != null) {
                        ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
                        if (schemaInfo != null) {
                            if (schemaInfo.getDpCodeSchemaMap().containsKey(data.dpCode)) {
                                count++;
                            }
                        }

                    }
                }
            }
            DeviceNumResponse numModel = new DeviceNumResponse();
            numModel.devieNum = count;
            numModel.deviceNum = count;
            TUNIResultUtil.success(commonCallback, numModel);

        }
    }

    /**
     * Forwards a dp-code change to the event bus under this event name. When no uni context is
     * attached, the event is dropped without an error. The three other on... event methods follow
     * the same pattern with their own names.
     */
    @Override
    public void onGroupDpCodeChange(GroupDpCodeBean data) {
        if (getUniContext() != null)
            TUNIEventBus.sendEvent(getUniContext(), "TUNIGroupControlManager.onGroupDpCodeChange", data);
    }

    @Override
    public void onGroupInfoChange(GroupInfoResponse data) {
        if (getUniContext() != null)
            TUNIEventBus.sendEvent(getUniContext(), "TUNIGroupControlManager.onGroupInfoChange", data);
    }

    @Override
    public void onGroupRemovedEvent(com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupBean data) {
        if (getUniContext() != null)
            TUNIEventBus.sendEvent(getUniContext(), "TUNIGroupControlManager.onGroupRemovedEvent", data);
    }

    /**
     * Attaches one IGroupListener per listed group, stores each handle in registerMap, and reports
     * success once for the whole list. Ids are processed in order, and the first invalid,
     * unparsable or uncached id ends the call with an error. Groups earlier in the list keep their
     * listeners and map entries.
     */
    @Override
    public void registerGroupChange(@NonNull GroupIdListBean data, ITUNIChannelCallback<ThingPluginResult> commonCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        List<String> gidList = data.groupIdList;
        // An empty list is reported as an error, not treated as a successful no-op.
        if (gidList.isEmpty()) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_CONTROL_ERROR, "registerGroupDpDataChange list is empty");
        } else {
            for (int i = 0; i < gidList.size(); i++) {
                long groupId = 0L;
                GroupBean model;
                try {
                    groupId = Long.parseLong(gidList.get(i));
                    model = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
                } catch (NumberFormatException e) {
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
                    return;
                }
                if (model == null) {
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL);
                    return;
                }
                // The GroupBean and the IThingGroup must both exist. A missing handle gets the
                // same model-null code plus the "IThingGroup is null" message, so the two failures
                // can be told apart.
                IThingGroup iThingGroup = BusinessInjectManager.getInstance().getDeviceCoreCache().getThingGroup(groupId);
                if (iThingGroup == null) {
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL, "IThingGroup is null");
                    return;
                }
                // Each SDK notification is wrapped in the matching plugin bean and routed through
                // this instance's on... method. It therefore reaches the event bus with the group
                // id converted to a string.
                iThingGroup.registerGroupListener(new IGroupListener() {
                    @Override
                    public void onDpCodeUpdate(long groupId, Map<String, Object> dpCodes) {
                        GroupDpCodeBean dpCodeBean = new GroupDpCodeBean();
                        dpCodeBean.groupId = String.valueOf(groupId);
                        dpCodeBean.dpCodes = dpCodes;
                        TUNIGroupControlManager.this.onGroupDpCodeChange(dpCodeBean);
                    }

                    @Override
                    public void onDpUpdate(long groupId, String dps) {
                        GroupDpDataBean groupDpDataBean = new GroupDpDataBean();
                        groupDpDataBean.groupId = groupId + "";
                        // The SDK delivers dps as a JSON string. It is parsed into a JSON object
                        // so that listeners receive a map of dp id to value; for example,
                        // {"1":true} becomes a map with key "1" and value true.
                        groupDpDataBean.dps = JSON.parseObject(dps);
                        TUNIGroupControlManager.this.onGroupDpDataChangeEvent(groupDpDataBean);
                    }

                    @Override
                    public void onGroupInfoUpdate(long groupId) {
                        GroupInfoResponse groupInfoResponse = new GroupInfoResponse();
                        groupInfoResponse.groupId = String.valueOf(groupId);
                        TUNIGroupControlManager.this.onGroupInfoChange(groupInfoResponse);
                    }

                    @Override
                    public void onGroupRemoved(long groupId) {
                        com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupBean groupBean = new com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupBean();
                        groupBean.groupId = groupId + "";
                        TUNIGroupControlManager.this.onGroupRemovedEvent(groupBean);
                        // After the event is sent, the removed group's handle is dropped from
                        // registerMap and its listener is released and destroyed, so a later
                        // unRegisterGroupChange no longer touches it.
                        registerMap.remove(groupId + "");
                        iThingGroup.unRegisterGroupListener();
                        iThingGroup.onDestroy();
                    }
                });
                // The key uses the same decimal string as the removal callback, so onGroupRemoved
                // finds and removes exactly this entry.
                registerMap.put(groupId + "", iThingGroup);
            }
            TUNIResultUtil.success(commonCallback);
        }
    }

    @Override
    public void onGroupDpDataChangeEvent(GroupDpDataBean data) {
        if (getUniContext() != null)
            TUNIEventBus.sendEvent(getUniContext(), "TUNIGroupControlManager.onGroupDpDataChangeEvent", data);
    }

    /**
     * Releases and destroys every stored handle, then empties the map. It reports success in every
     * case, including when nothing was registered.
     */
    @Override
    public void unRegisterGroupChange(ITUNIChannelCallback<ThingPluginResult> commonCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        for (String key : registerMap.keySet()) {
            IThingGroup iThingGroup = registerMap.get(key);
            if (iThingGroup != null) {
                iThingGroup.unRegisterGroupListener();
                iThingGroup.onDestroy();
            }
        }
        registerMap.clear();
        TUNIResultUtil.success(commonCallback);
    }

    /**
     * Opens the group manager's mesh-local group creation screen for a device, passing every
     * parameter through a Bundle. Device id, local id and vendor ids are required, and an Activity
     * must be available.
     */
    @Override
    public void openMeshLocalGroup(@NonNull MeshLocalGroupParams data, ITUNIChannelCallback<ThingPluginResult> commonCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (TextUtils.isEmpty(data.vendorIds) || TextUtils.isEmpty(data.localId) || TextUtils.isEmpty(data.deviceId)) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INCORRECT_PARAM, "deviceId or localId or vendorIds can't empty");
        } else {
            if (getActivity() == null) {
                TUNIResultUtil.error(errorCallback, TUNIPluginError.ACTIVITY_IS_INVALID);
                return;
            }
            // The service is looked up by interface name on each call. A missing implementation is
            // reported with DEVICEKIT_GROUP_MODEL_NULL and a message naming the service.
            IGroupManager groupManagerService = (GroupManagerService) MicroContext.findServiceByInterface(GroupManagerService.class.getName());
            if (groupManagerService == null) {
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL, "GroupManagerService is null");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("devId", data.deviceId);
            bundle.putString("vendorIds", data.vendorIds);
            bundle.putString("localId", data.localId);
            bundle.putBoolean("isSupportLowPower", data.isSupportLowPower);

            ArrayList<String> pccList = new ArrayList<>();
            ArrayList<String> codeList = new ArrayList<>();
            if (!TextUtils.isEmpty(data.categoryCode)) {
                bundle.putString("categoryCode", data.categoryCode);
            }
            if (!TextUtils.isEmpty(data.type)) {
                bundle.putString("type", data.type);
            }
            if (data.pccs != null && data.pccs.size() > 0) {
                pccList.addAll(data.pccs);
            }
            if (data.codes != null && data.codes.size() > 0) {
                codeList.addAll(data.codes);
            }
            // pccs and codes are always put, as empty String arrays when the caller's lists are
            // null or empty. By contrast, categoryCode and type are left out of the Bundle when
            // empty.
            bundle.putStringArray("pccs", pccList.toArray(new String[0]));
            bundle.putStringArray("codes", codeList.toArray(new String[0]));

            groupManagerService.createMeshLocal(getActivity(), bundle);
        }
    }

    /**
     * Saves one code/value property for the group through TUNIGroupControlBusiness, after
     * confirming the id parses and the group is cached. The request's result, not the cache,
     * decides success.
     */
    @Override
    public void setGroupProperty(@NonNull SetGroupPropertyBean data, ITUNIChannelCallback<ThingPluginResult> commonCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        String groupIdStr = data.groupId;
        if (TextUtils.isEmpty(groupIdStr)) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
            return;
        }
        long groupId;
        try {
            groupId = Long.parseLong(groupIdStr);
            GroupBean model = null;
            model = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
            if (model == null) {
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL);
                return;
            }
        } catch (NumberFormatException e) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
            return;
        }
        // Created once on first need and kept in the field; the other property and count requests
        // use the same instance.
        if (mThingGroupControlBusiness == null)
            mThingGroupControlBusiness = new TUNIGroupControlBusiness();
        // The leading 1 and the group id string are passed to saveDeviceProperty as given. On
        // failure, the error code and message come from the BusinessResponse, along with the fixed
        // text "saveDeviceProperty failed".
        mThingGroupControlBusiness.saveDeviceProperty(1, groupIdStr, data.code, data.value, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean b, String errorMessage) {
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_CONTROL_ERROR
                        , "saveDeviceProperty failed"
                        , bizResponse.errorCode
                        , bizResponse.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bo, String errorMessage) {
                TUNIResultUtil.success(commonCallback);
            }
        });
    }

    /**
     * Fetches the group's stored properties from the business layer and returns the resulting Map
     * as GetGroupPropertyResponse.result. Validation is the same as in setGroupProperty.
     */
    @Override
    public void getGroupProperty(@NonNull com.calverex.smart.plugin.tunigroupcontrolmanager.bean.GroupBean data, ITUNIChannelCallback<ThingPluginResult<GetGroupPropertyResponse>> commonCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        String groupIdStr = data.groupId;
        if (TextUtils.isEmpty(groupIdStr)) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
            return;
        }
        GroupBean model = null;
        long groupId;
        try {
            groupId = Long.parseLong(groupIdStr);
            model = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
            if (model == null) {
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL);
                return;
            }
        } catch (NumberFormatException e) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
            return;
        }
        if (mThingGroupControlBusiness == null)
            mThingGroupControlBusiness = new TUNIGroupControlBusiness();
        // On success only the Map is used. The error path forwards the response's code and message
        // without the extra text that setGroupProperty adds.
        mThingGroupControlBusiness.getDeviceProperty(1, groupIdStr, new Business.ResultListener<Map>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Map map, String s) {
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_CONTROL_ERROR
                        , bizResponse.errorCode
                        , bizResponse.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Map map, String s) {
                GetGroupPropertyResponse model = new GetGroupPropertyResponse();
                model.result = map;
                TUNIResultUtil.success(commonCallback, model);
            }
        });

    }

    /**
     * Validates a group id and reports any failure itself: it returns true after sending an error
     * and false when the id is usable. Examples: "", "0" and "-7" give DEVICEKIT_GROUP_ID_INVALID.
     * "12x" throws inside and gives the same code. "42" with no cached IThingGroup gives
     * DEVICEKIT_GROUP_MODEL_NULL with "IThingGroup is null". Only the IThingGroup is checked, not
     * the GroupBean.
     */
    private boolean checkGroupId(@NonNull String groupId, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        try {
            if (TextUtils.isEmpty(groupId) || Long.parseLong(groupId) <= 0) {
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
                return true;
            }
            if (BusinessInjectManager.getInstance().getDeviceCoreCache().getThingGroup(Long.parseLong(groupId)) == null) {
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL, "IThingGroup is null");
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
            return true;
        }
    }

    /**
     * Flattens a cached GroupBean into GroupInfo, converts each non-null member device, and
     * rebuilds currentDevices as a side effect. Product info and schema first come from the
     * group's own productId. For standard groups, or groups with an empty productId, of type 1 or
     * 3, they are then replaced with the product of a member device.
     */
    @NonNull
    private GroupInfo getGroupInfoFromGroupBean(@NonNull GroupBean groupBean) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.groupId = String.valueOf(groupBean.getId());
        groupInfo.productId = groupBean.getProductId();
        groupInfo.name = groupBean.getName();
        groupInfo.time = groupBean.getTime();
        groupInfo.iconUrl = groupBean.getIconUrl();
        groupInfo.type = groupBean.getGroupType();
        groupInfo.isShare = groupBean.isShare();
        groupInfo.dps = groupBean.getDps();
        groupInfo.dpCodes = groupBean.getDpCodes();
        groupInfo.deviceNum = groupBean.getDeviceNum();
        groupInfo.localKey = groupBean.getLocalKey();
        groupInfo.pv = NumberUtils.toDouble(groupBean.getPv());
        // Looks up the product by the group's productId. When the cache has no such product, pcc
        // and schema stay unset unless the mesh override below supplies them.
        groupInfo.productInfo = BusinessInjectManager.getInstance().getDeviceCoreCache().getProductBean(groupInfo.productId);
        groupInfo.dpName = groupBean.getDpName();
        groupInfo.localId = groupBean.getLocalId();
        if (groupInfo.productInfo != null) {
            groupInfo.pcc = groupInfo.productInfo.getMeshCategory();
            groupInfo.schema = groupInfo.productInfo.getSchemaInfo() == null ? null : JSON.parseArray(groupInfo.productInfo.getSchemaInfo().getSchema());
        }
        groupInfo.meshId = groupBean.getMeshId();
        groupInfo.groupKey = groupBean.getGroupKey();
        // Cleared before refilling so the list reflects only this group. A group with no devices
        // leaves it empty and leaves deviceList unset.
        currentDevices.clear();
        List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
        DeviceBean sigmeshProductBean = null;
        if (deviceBeans != null && !deviceBeans.isEmpty()) {
            List<DeviceInfo> deviceList = new ArrayList<>(deviceBeans.size());
            for (DeviceBean deviceBean : deviceBeans) {
                if (deviceBean == null) {
                    continue;
                }
                currentDevices.add(deviceBean);
                DeviceInfo deviceInfo = getDeviceInfoFromDeviceBean(deviceBean);
                deviceInfo.groupId = groupInfo.groupId;
                deviceList.add(deviceInfo);
                //mesh群组的productId是群组新建时的productId，使用group返回的productId构建schema不准确，需要重新构建
                if (sigmeshProductBean == null && deviceBean.isSigMesh() && deviceBean.isOnline()) {
                    // The first online SigMesh member becomes the product source, and later
                    // members never replace it. Example: for members [offline A, online SigMesh B,
                    // online SigMesh C], B is chosen.
                    sigmeshProductBean = deviceBean;
                }
            }
            groupInfo.deviceList = deviceList;
        }
        //标准群组
        if (groupBean.isStandard() || TextUtils.isEmpty(groupInfo.productId)) {
            // Type 1 and type 3 groups are treated as mesh groups here. Other standard groups keep
            // the product data derived from their own productId.
            if (groupBean.getGroupType() == 1 || groupBean.getGroupType() == 3) {
                // mesh group
                if (sigmeshProductBean == null) {
                    // With no online SigMesh member, the first device in the group's list is used,
                    // whatever its protocol or online state.
                    deviceBeans = groupBean.getDeviceBeans();
                    if (deviceBeans != null && !deviceBeans.isEmpty()) {
                        sigmeshProductBean = deviceBeans.get(0);
                    }
                }
                // The override always replaces productId, dps and dpCodes with the chosen device's
                // values. pcc, productInfo and schema are replaced only when that device has a
                // ProductBean; otherwise they keep the values derived from the group's productId.
                if (sigmeshProductBean != null) {
                    groupInfo.productId = sigmeshProductBean.getProductId();
                    groupInfo.dps = sigmeshProductBean.getDps();
                    groupInfo.dpCodes = sigmeshProductBean.getDpCodes();
                    ProductBean sigmeshProduct = sigmeshProductBean.getProductBean();
                    if (sigmeshProduct != null) {
                        // 修改pcc
                        groupInfo.pcc = sigmeshProduct.getMeshCategory();
                        // 修改pid,同时修改schema
                        groupInfo.productInfo = sigmeshProduct;
                        groupInfo.schema = sigmeshProduct.getSchemaInfo() == null ? null : JSON.parseArray(sigmeshProduct.getSchemaInfo().getSchema());
                    }
                }
            }
        }
        return groupInfo;
    }

    private String getSigMeshProductType(String sigmeshUUID) {
        if (!TextUtils.isEmpty(sigmeshUUID) && sigmeshUUID.length() == 4) {
            return sigmeshUUID.substring(3, 4) + sigmeshUUID.substring(0, 1);
        }
        return "";
    }

    private String getSigMeshSmallProductType(String sigmeshUUID) {
        if (!TextUtils.isEmpty(sigmeshUUID) && sigmeshUUID.length() == 4) {
            return sigmeshUUID.substring(1, 2);
        }
        return "";
    }

    /**
     * Copies device and product fields into a DeviceInfo. Several fields are derived rather than
     * copied: a binary string of the attribute, gateway and linkage flags from the connection
     * type, OTA support from the upgrade modes, and module type and config metas looked up through
     * plugins.
     */
    @NonNull
    private DeviceInfo getDeviceInfoFromDeviceBean(@NonNull DeviceBean deviceBean) {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (deviceBean == null) {
            return deviceInfo;
        }
        deviceInfo.ability = deviceBean.getAbility();
        deviceInfo.activeTime = deviceBean.getTime();
        deviceInfo.attribute = deviceBean.getAttribute();
        // Binary rendering of the attribute bits; for example, 5 becomes "101" and 0 becomes "0".
        deviceInfo.attributeString = Long.toBinaryString(deviceInfo.attribute);
        deviceInfo.baseAttribute = deviceBean.getBaseAttribute();
        deviceInfo.bv = deviceBean.getBv();
        deviceInfo.category = deviceBean.getDeviceCategory();
        deviceInfo.devAttribute = deviceBean.getDevAttribute();
        deviceInfo.devId = deviceBean.getDevId();
        deviceInfo.dpCodes = deviceBean.getDpCodes();
        deviceInfo.dpName = deviceBean.getDpName();
        deviceInfo.dps = deviceBean.getDps();
        deviceInfo.icon = deviceBean.getIconUrl();
        deviceInfo.isLocalOnline = deviceBean.isLocalOnline();
        deviceInfo.isOnline = deviceBean.isOnline();
        deviceInfo.isShare = deviceBean.isShare();
        deviceInfo.meshId = deviceBean.getMeshId();
        deviceInfo.sigmeshId = deviceBean.getMeshId();
        deviceInfo.name = deviceBean.getName();
        deviceInfo.meta = deviceBean.getMeta();
        deviceInfo.pcc = deviceBean.getCategory();
        deviceInfo.nodeId = deviceBean.getNodeId();
        deviceInfo.productId = deviceBean.getProductId();
        deviceInfo.productVer = deviceBean.getProductVer();
        deviceInfo.parentId = deviceBean.getParentId();
        if (!TextUtils.isEmpty(deviceBean.getSchema())) {
            deviceInfo.schema = JSON.parseArray(deviceBean.getSchema());
        }
        deviceInfo.panelConfig = deviceBean.getPanelConfig();
        deviceInfo.uuid = deviceBean.getUuid();
        deviceInfo.verSw = deviceBean.getVerSw();
        deviceInfo.standSchemaModel = deviceBean.getProductStandardConfig();
        deviceInfo.devTimezoneId = deviceBean.getTimezoneId();
        // dpsTime is never null in the result. A missing or empty map becomes a new empty map;
        // otherwise the values are copied into an Object-valued map.
        if (deviceBean.getDpsTime() != null && !deviceBean.getDpsTime().isEmpty()) {
            deviceInfo.dpsTime = getDpsTime(deviceBean.getDpsTime());
        } else {
            deviceInfo.dpsTime = new HashMap<>();
        }
        deviceInfo.latitude = deviceBean.getLat();
        deviceInfo.longitude = deviceBean.getLon();
        deviceInfo.ip = deviceBean.getIp();
        deviceInfo.isVirtualDevice = deviceBean.isVirtual();
        deviceInfo.isCloudOnline = deviceBean.isCloudOnline();
        deviceInfo.protocolAttribute = deviceBean.getProtocolAttribute();
        deviceInfo.mac = deviceBean.getMac();
        deviceInfo.connectionStatus = deviceBean.getConnectionStatus();
        deviceInfo.isTripartiteMatter = deviceBean.isTripartiteMatter();
        // The device counts as a gateway when any of the five hybrid Wi-Fi types applies. Example:
        // a ZigBee-Wi-Fi device gets isGW true and isSupportLink false, while a SigMesh-Wi-Fi
        // device gets true for both.
        deviceInfo.isGW = deviceBean.isBleMeshWifi()
                || deviceBean.isSigMeshWifi()
                || deviceBean.is433Wifi()
                || deviceBean.isZigBeeWifi()
                || deviceBean.isInfraredWifi();
        deviceInfo.isSupportLink = !(
                deviceBean.is433Wifi()
                        || deviceBean.isZigBeeWifi()
                        || deviceBean.isInfraredWifi()
        );
        deviceInfo.isSupportGroup = deviceBean.isSupportGroup();
        deviceInfo.isZigBeeSubDev = deviceBean.isZigBeeSubDev();
        deviceInfo.cadv = deviceBean.getCadv();
        deviceInfo.iconUrl = deviceBean.iconUrl;
        // OTA support means at least one upgrade mode is listed; a null or empty list gives false.
        deviceInfo.isSupportOTA = deviceBean.getOtaUpgradeModes() != null && !deviceBean.getOtaUpgradeModes().isEmpty();
        ProductBean productBean = deviceBean.getProductBean();
        if (productBean != null) {
            deviceInfo.capability = productBean.getCapability();
            deviceInfo.hasWifi = productBean.hasWifi();
            deviceInfo.bizAttribute = productBean.getBizAttribute();
            ShortCutBean shortCutBean = productBean.getShortcut();
            if (shortCutBean != null) {
                deviceInfo.switchDp = shortCutBean.getSwitchDp();
                deviceInfo.switchDps = shortCutBean.getSwitchDps();
            }

        }
        DeviceBizPropBean deviceBizPropBean = deviceBean.getDeviceBizPropBean();
        // Without biz props, only isZigbeeInstallCode is set (to false); bluetoothCapability and
        // yuNetState keep DeviceInfo's defaults.
        if (deviceBizPropBean == null) {
            deviceInfo.isZigbeeInstallCode = false;
        } else {
            deviceInfo.isZigbeeInstallCode = deviceBizPropBean.isZigbeeInstallCode();
            deviceInfo.bluetoothCapability = deviceBizPropBean.getBluetoothCapability();
            deviceInfo.yuNetState = deviceBizPropBean.getYuNetState();
        }
        deviceInfo.wifiEnableState = deviceBean.getWifiEnableState();
        deviceInfo.configMetas = getDeviceConfigMetas(deviceBean);
        deviceInfo.isMatter = deviceBean.isMatter();
        deviceInfo.extModuleType = getExtModuleType(deviceBean);
        deviceInfo.isSupportProxyAndRelay = deviceBean.isSupportProxyAndRelay();
        deviceInfo.isProxyOpen = deviceBean.isProxyOpen();
        deviceInfo.isRelayOpen = deviceBean.isRelayOpen();
        deviceInfo.secCategory = deviceBean.getDeviceCategory();
        deviceInfo.originJson = new HashMap<>();
        return deviceInfo;
    }

    /**
     * Widens Map<String, Long> to Map<String, Object> by copying each entry into a new HashMap,
     * leaving the caller's map unchanged.
     */
    private static Map<String, Object> getDpsTime(Map<String, Long> dpsTime) {
        Map<String, Object> returnMap = new HashMap<>();
        for (String key : dpsTime.keySet()) {
            returnMap.put(key, dpsTime.get(key));
        }
        return returnMap;
    }

    /**
     * Asks the BLE plugin for the device's extension module type. Returns 0 when the plugin or its
     * manager is unavailable.
     */
    private static int getExtModuleType(DeviceBean deviceBean) {
        IThingBlePlugin thingBlePlugin = PluginManager.service(IThingBlePlugin.class);
        if (thingBlePlugin != null && thingBlePlugin.getThingBleManager() != null) {
            return thingBlePlugin.getThingBleManager().getExtModuleType(deviceBean.devId);
        }
        return 0;
    }

    /**
     * Returns the config metas of the device's product reference, or null when the device, the
     * device plugin, its instance or the product reference is missing.
     */
    private static Map<String, Object> getDeviceConfigMetas(DeviceBean deviceBean) {
        if (deviceBean == null) return null;
        IThingDevicePlugin devicePlugin = PluginManager.service(IThingDevicePlugin.class);
        ProductRefBean beanRef = null;
        if (devicePlugin != null && devicePlugin.getThingSmartDeviceInstance() != null) {
            beanRef = devicePlugin.getThingSmartDeviceInstance().getProductRefBean(deviceBean.getProductId());
        }
        if (beanRef == null) {
            return null;
        }
        return beanRef.getConfigMetas();
    }

    /**
     * Matches type 3 groups that are not standard. publishGroupDps sends these groups, together
     * with type 1 groups, over mesh multicast.
     */
    private boolean isSigMeshLegacyGroup(GroupBean group) {
        return group.getGroupType() == 3 && !group.isStandard();
    }

    /**
     * Publishes dp values to a group in one of two ways: by mesh multicast through one member
     * device, or through the group's cloud IThingGroup. On success the caller is told first, and
     * an operation log is built afterwards from the same dps.
     */
    @Override
    public void publishGroupDps(@NonNull GroupDpDataBean data, ITUNIChannelCallback<ThingPluginResult> commonCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        L.i(TAG, "publishGroupDps enter, groupId=" + data.groupId + ", dps=" + (data.dps == null ? "null" : data.dps.toString()));
        try {
            // Rejects empty, non-numeric and non-positive ids. This check is the only part inside
            // the try, and once it passes, the later parse of the same string cannot throw.
            if (TextUtils.isEmpty(data.groupId) || Long.parseLong(data.groupId) <= 0) {
                L.w(TAG, "publishGroupDps early return: invalid groupId=" + data.groupId);
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
                return;
            }
        } catch (NumberFormatException e) {
            L.w(TAG, "publishGroupDps early return: NumberFormatException groupId=" + data.groupId);
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
            return;
        }
        long groupId = Long.parseLong(data.groupId);
        GroupBean model = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
        if (model == null) {
            L.w(TAG, "publishGroupDps early return: groupBean null, groupId=" + groupId);
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL);
            return;
        }
        // The mesh branch needs a non-empty meshId and either type 1 or a legacy SigMesh group.
        // Example: a type 3 group with isStandard true, or any group with an empty meshId, goes to
        // the cloud branch.
        if (!TextUtils.isEmpty(model.getMeshId())
                && (model.getGroupType() == 1 || isSigMeshLegacyGroup(model))
        ) {
            // mesh
            L.i(TAG, "publishGroupDps branch=mesh, meshId=" + model.getMeshId() + ", groupType=" + model.getGroupType());
            if (model.getDeviceBeans() != null && model.getDeviceBeans().size() > 0) {
                // first online device, otherwise the first device
                String devId = null;
                for (DeviceBean deviceBean : model.getDeviceBeans()) {
                    if (deviceBean.isOnline()) {
                        devId = deviceBean.getDevId();
                        break;
                    }
                }
                if (devId == null) {
                    devId = model.getDeviceBeans().get(0).devId;
                }
                // The chosen id is looked up again in the device cache. Both the mesh control and
                // the category sent with the multicast come from this cached bean.
                DeviceBean deviceBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId);
                if (deviceBean == null) {
                    L.w(TAG, "publishGroupDps early return: deviceBean null, devId=" + devId);
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
                    return;
                }

                IThingBlueMeshPlugin thingBlueMeshPlugin = PluginManager.service(IThingBlueMeshPlugin.class);
                if (thingBlueMeshPlugin == null) {
                    L.w(TAG, "publishGroupDps early return: IThingBlueMeshPlugin null");
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "IThingBlueMeshPlugin is null");
                    return;
                }

                // getMeshControl is keyed by the member device id, but multicastDps below targets
                // the group's localId rather than that device.
                IMeshCommonControl meshControl = thingBlueMeshPlugin.getMeshControl(devId);
                if (meshControl == null) {
                    L.w(TAG, "publishGroupDps early return: IMeshCommonControl null, devId=" + devId);
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "IMeshCommonControl is null");
                    return;
                }
                // dps is serialized once, so the multicast sends, and the op log parses back, the
                // same JSON text.
                String dps = JSON.toJSONString(data.dps);
                L.i(TAG, "publishGroupDps invoke meshControl.multicastDps, groupId=" + groupId
                        + ", localId=" + model.getLocalId()
                        + ", category=" + deviceBean.getCategory()
                        + ", dps=" + dps);
                meshControl.multicastDps(model.getLocalId(), deviceBean.getCategory(), dps, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        L.e(TAG, "publishGroupDps(mesh) onError, groupId=" + groupId
                                + ", code=" + code + ", error=" + error);
                        TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_CONTROL_ERROR, code, error);
                    }

                    @Override
                    public void onSuccess() {
                        L.i(TAG, "publishGroupDps(mesh) onSuccess, groupId=" + groupId);
                        TUNIResultUtil.success(commonCallback);
                        // Logging starts only after success has been reported, using dps parsed
                        // back from the sent string. The caller's result is therefore settled
                        // before any log work runs.
                        buildAndInsertOpLog(String.valueOf(groupId), JSON.parseObject(dps));
                    }
                });
            } else {
                L.w(TAG, "publishGroupDps early return: mesh group devList empty, groupId=" + groupId);
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_CONTROL_ERROR, "Group devList is empty");
            }
        } else {
            //cloud
            L.i(TAG, "publishGroupDps branch=cloud, groupId=" + groupId + ", groupType=" + model.getGroupType());
            // Cloud branch: used for every other group type, or any group without a meshId. It
            // publishes through the cached IThingGroup.
            IThingGroup iThingGroup = BusinessInjectManager.getInstance().getDeviceCoreCache().getThingGroup(groupId);
            if (iThingGroup == null) {
                L.w(TAG, "publishGroupDps early return: IThingGroup null, groupId=" + groupId);
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "IThingGroup is null");
                return;
            }
            String dps = JSON.toJSONString(data.dps);
            L.i(TAG, "publishGroupDps invoke mThingGroup.publishDps, groupId=" + groupId
                    + ", dps=" + dps);
            // The cloud path sends the same JSON string and reports errors as
            // DEVICEKIT_GROUP_CONTROL_ERROR, passing the SDK's code and message through.
            iThingGroup.publishDps(dps, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    L.e(TAG, "publishGroupDps(cloud) onError, groupId=" + groupId
                            + ", code=" + code + ", error=" + error);
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_CONTROL_ERROR, code, error);
                }

                @Override
                public void onSuccess() {
                    L.i(TAG, "publishGroupDps(cloud) onSuccess, groupId=" + groupId);
                    TUNIResultUtil.success(commonCallback);
                    buildAndInsertOpLog(String.valueOf(groupId), JSON.parseObject(dps));
                }
            });
        }
    }

    /**
     * Publishes dp codes, not dp ids, through the group's IThingGroup. Unlike publishGroupDps,
     * there is no mesh branch and no operation log.
     */
    @Override
    public void publishGroupDpCodes(@NonNull GroupDpCodeBean data, ITUNIChannelCallback<ThingPluginResult> commonCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        L.i(TAG, "publishGroupDpCodes enter, groupId=" + data.groupId + ", dpCodes=" + (data.dpCodes == null ? "null" : data.dpCodes.toString()));
        if (checkGroupId(data.groupId, errorCallback)) {
            L.w(TAG, "publishGroupDpCodes early return: invalid groupId=" + data.groupId);
            return;
        }
        long groupId = Long.parseLong(data.groupId);
        // The handle is fetched again after checkGroupId has already required it; this second null
        // check reports the same code and message.
        IThingGroup iThingGroup = BusinessInjectManager.getInstance().getDeviceCoreCache().getThingGroup(groupId);
        if (iThingGroup == null) {
            L.w(TAG, "publishGroupDpCodes early return: IThingGroup null, groupId=" + groupId);
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL, "IThingGroup is null");
            return;
        }
        L.i(TAG, "publishGroupDpCodes invoke mThingGroup.publishDpCodes, groupId=" + groupId);
        // Errors here use DEVICEKIT_PUBLISH_GROUP_DPS_ERROR with the SDK's code and message.
        iThingGroup.publishDpCodes(data.dpCodes, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.e(TAG, "publishGroupDpCodes onError, groupId=" + groupId
                        + ", code=" + code + ", error=" + error);
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_PUBLISH_GROUP_DPS_ERROR, code, error);
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "publishGroupDpCodes onSuccess, groupId=" + groupId);
                TUNIResultUtil.success(commonCallback);
            }
        });
    }


    /**
     * Returns how many group members support a dp code. Shared groups are counted by the server
     * through getGroupDpCountByDpCode. Other groups are counted from cached product schemas,
     * exactly as in getDeviceNumWithDpCode.
     */
    @WorkerThread
    public void getGroupSupportDPCodeDeviceCount(@NonNull GetGroupSupportDPCodeDeviceCountParams data,
                                                 ITUNIChannelCallback<ThingPluginResult<GetGroupSupportDPCodeDeviceCountResponse>> commonCallback,
                                                 ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (TextUtils.isEmpty(data.groupId)) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
            return;
        }
        long groupId;
        GroupBean model;
        try {
            groupId = Long.parseLong(data.groupId);
            model = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
            if (model == null) {
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL);
                return;
            }
        } catch (NumberFormatException e) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
            return;
        }
        String dpCode = null;
        try {
            dpCode = data.dpCode;
            // Only a null dpCode is rejected, with LACK_OF_PARAM. An empty string passes and is
            // looked up as a key.
            Objects.requireNonNull(dpCode);
        } catch (Exception e) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.LACK_OF_PARAM, "dpCode is not present");
            return;
        }

        // For a shared group, the local device list is not consulted at all. The count arrives
        // asynchronously, and the method returns right after starting the request.
        if (model.isShare()) {
            if (mThingGroupControlBusiness == null) mThingGroupControlBusiness = new TUNIGroupControlBusiness();
            mThingGroupControlBusiness.getGroupDpCountByDpCode(groupId, dpCode, new Business.ResultListener<Integer>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Integer integer, String s) {
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GET_GROUP_SUPPORT_DPCODE_DEVICE_COUNT_ERROR
                            ,bizResponse.errorCode
                            ,bizResponse.errorMsg);
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, Integer integer, String s) {
                    GetGroupSupportDPCodeDeviceCountResponse model = new GetGroupSupportDPCodeDeviceCountResponse();
                    model.count = integer;
                    TUNIResultUtil.success(commonCallback, model);
                }
            });
            return;
        }
        // Example: members whose schemas declare {switch_led, bright_value}, {switch_led} and no
        // schema give 2 for "switch_led" and 1 for "bright_value".
        int count = 0;
        List<DeviceBean> deviceBeans = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupDeviceList(groupId);
        if (deviceBeans != null && deviceBeans.size() > 0) {
            for (DeviceBean item : deviceBeans) {
                ProductBean productBean = item.getProductBean();
                if (productBean != null) {
                    ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
                    if (schemaInfo != null) {
                        if (schemaInfo.getDpCodeSchemaMap().containsKey(dpCode)) {
                            count++;
                        }
                    }
                }
            }
        }
        GetGroupSupportDPCodeDeviceCountResponse countResponse = new GetGroupSupportDPCodeDeviceCountResponse();
        countResponse.count = count;
        TUNIResultUtil.success(commonCallback, countResponse);
    }

    /**
     * Multicasts dps to a SigMesh group using the caller's localId and pcc, not values from the
     * GroupBean. The mesh instance is created from the group's meshId.
     */
    @Override
    public void publishSigMeshMultiDps(@NonNull SigMeshMultiDpDataParams data, ITUNIChannelCallback<ThingPluginResult> commonCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        L.i(TAG, "publishSigMeshMultiDps enter, groupId=" + data.groupId
                + ", pcc=" + data.pcc + ", localId=" + data.localId
                + ", dps=" + (data.dps == null ? "null" : data.dps.toString()));
        if (checkGroupId(data.groupId, errorCallback)) {
            L.w(TAG, "publishSigMeshMultiDps early return: invalid groupId=" + data.groupId);
            return;
        }
        // pcc and localId are required because they are passed straight into multicastDps.
        if (TextUtils.isEmpty(data.pcc) || TextUtils.isEmpty(data.localId)) {
            L.w(TAG, "publishSigMeshMultiDps early return: empty pcc/localId");
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INCORRECT_PARAM);
            return;
        }

        long groupId = Long.parseLong(data.groupId);
        GroupBean groupBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
        if (groupBean == null) {
            L.w(TAG, "publishSigMeshMultiDps early return: groupBean null, groupId=" + groupId);
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL);
            return;
        } else {
            IThingBlueMesh iThingBlueMesh = BusinessInjectManager.getInstance().getDeviceCoreCache().newSigMeshDeviceInstance(groupBean.getMeshId());
            if (iThingBlueMesh == null) {
                L.w(TAG, "publishSigMeshMultiDps early return: IThingBlueMeshDevice null, meshId=" + groupBean.getMeshId());
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL, "IThingBlueMeshDevice is null");
                return;
            } else {
                String dps = JSON.toJSONString(data.dps);
                L.i(TAG, "publishSigMeshMultiDps invoke multicastDps, groupId=" + groupId
                        + ", localId=" + data.localId
                        + ", pcc=" + data.pcc
                        + ", dps=" + dps);
                iThingBlueMesh.multicastDps(data.localId, data.pcc, dps, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        L.e(TAG, "publishSigMeshMultiDps onError, groupId=" + groupId
                                + ", code=" + code + ", error=" + error);
                        TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_PUBLISH_SIGMESH_MULTI_DPS_ERROR, code, error);
                    }

                    @Override
                    public void onSuccess() {
                        L.i(TAG, "publishSigMeshMultiDps onSuccess, groupId=" + groupId);
                        TUNIResultUtil.success(commonCallback);
                        // Logged with data.dps exactly as the caller sent it, rather than a copy
                        // parsed back from the JSON string.
                        buildAndInsertOpLog(String.valueOf(groupId), data.dps);
                    }
                });
            }
        }
    }

    /**
     * Builds a GroupInfo for each id in order and answers only when all of them succeed. The first
     * empty, unparsable or uncached id reports an error, and no partial list is returned. An empty
     * id list answers with an empty list.
     */
    @Override
    public void getGroupInfoList(@NonNull GroupIdListBean data, ITUNIChannelCallback<ThingPluginResult<GroupInfoList>> commonCallback,
                                 ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        GroupInfoList groupInfoList = new GroupInfoList();
        groupInfoList.groupInfoList = new ArrayList<>();
        for (int i = 0; i < data.groupIdList.size(); i++) {
            String groupIdStr = data.groupIdList.get(i);
            if (TextUtils.isEmpty(groupIdStr)) {
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
                return;
            }
            long groupId;
            GroupBean model;
            try {
                groupId = Long.parseLong(groupIdStr);
                model = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
            } catch (NumberFormatException e) {
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
                return;
            }
            if (model == null) {
                TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_GROUP_MODEL_NULL);
                return;
            }
            // Each conversion resets currentDevices, so after the loop it holds the devices of the
            // last group.
            GroupInfo groupInfo = getGroupInfoFromGroupBean(model);
            groupInfoList.groupInfoList.add(groupInfo);
        }
        TUNIResultUtil.success(commonCallback, groupInfoList);
    }

    /**
     * Turns published dps into operation-log entries and passes them to OnAppAiDevOpRecService.
     * Each dp id must match a parser from the IDeviceDpParser, which is looked up with the group
     * id in place of a device id; dp ids without a parser are skipped.
     */
    private void buildAndInsertOpLog(String groupId, Map<String, Object> dps) {
        L.i(TAG, "buildAndInsertOpLog enter, groupId=" + groupId
                + ", dpsSize=" + (dps == null ? 0 : dps.size())
                + ", dps=" + (dps == null ? "null" : dps.toString()));
        List<TAAIDPOperationLog> taaidpOperationLogList = new ArrayList<>();
        // Nothing is logged when the group id is empty or the dps map is null or empty.
        if (TextUtils.isEmpty(groupId) || dps == null || dps.isEmpty()) {
            L.w(TAG, "buildAndInsertOpLog early return: empty groupId or dps");
            return;
        }

        // A missing AbsDeviceService or parser is only logged here. Either one leaves dpParserList
        // null, which ends the method below.
        AbsDeviceService detailService = (AbsDeviceService) MicroContext.findServiceByInterface(AbsDeviceService.class.getName());
        IDeviceDpParser deviceDpParser = detailService != null
                ? detailService.getParser(groupId)
                : null;
        if (detailService == null) {
            L.w(TAG, "buildAndInsertOpLog AbsDeviceService is null");
        }
        if (deviceDpParser == null) {
            L.w(TAG, "buildAndInsertOpLog deviceDpParser is null, groupId=" + groupId);
        }
        List<IDpParser<Object>> dpParserList = deviceDpParser != null ? deviceDpParser.getAllDp() : null;
        if (dpParserList == null) {
            L.w(TAG, "buildAndInsertOpLog early return: dpParserList null, groupId=" + groupId);
            return;
        }
        // All entries share one timestamp taken before the loop. If building throws, the entries
        // made so far are still ingested below.
        try {
            long eventTimeMs = System.currentTimeMillis();
            for (String dpId : dps.keySet()) {
                IDpParser<Object> dpParser = null;
                // Linear search by dp id string. For example, dps {"1": true, "3": 50} with
                // parsers for "1" and "2" only yield one entry, for "1", with dpValue "true".
                for (IDpParser<Object> parser : dpParserList) {
                    if (parser.getDpId().equals(dpId)) {
                        dpParser = parser;
                        break;
                    }
                }
                if (dpParser == null) {
                    L.w(TAG, "buildAndInsertOpLog skip dpId=" + dpId + ", parser not found");
                    continue;
                }
                Object value = dps.get(dpId);
                TAAIDPOperationLog taaidpOperationLog = new TAAIDPOperationLog();
                taaidpOperationLog.setEventTimeMs(eventTimeMs);
                taaidpOperationLog.setDevId(groupId);
                taaidpOperationLog.setDpId(dpId);
                taaidpOperationLog.setDpValue(String.valueOf(value));
                taaidpOperationLog.setDpType(dpParser.getType());
                // Only dps of type "value" carry a range. The schema property is mapped to a
                // ValueSchemaBean, and its min and max are stored as doubles; for example, 10 and
                // 1000 become 10.0 and 1000.0.
                if ("value".equals(taaidpOperationLog.getDpType())) {
                    ValueSchemaBean valueSchemaBean = SchemaMapper.toValueSchema(dpParser.getSchema().getProperty());
                    taaidpOperationLog.setValueMin((double) valueSchemaBean.getMin());
                    taaidpOperationLog.setValueMax((double) valueSchemaBean.getMax());
                }
                taaidpOperationLogList.add(taaidpOperationLog);
            }
        } catch (Exception e) {
            L.e(TAG, "buildAndInsertOpLog build log exception, groupId=" + groupId, e);
        }

        // When the service is absent, the built entries are discarded with a warning. When it is
        // present, the list is handed over even if every dp was skipped and it is empty.
        OnAppAiDevOpRecService aiDevOp = (OnAppAiDevOpRecService) MicroContext.findServiceByInterface(OnAppAiDevOpRecService.class.getName());
        if (aiDevOp != null) {
            L.i(TAG, "buildAndInsertOpLog ingestDPLogs, groupId=" + groupId + ", logCount=" + taaidpOperationLogList.size());
            aiDevOp.ingestDPLogs(taaidpOperationLogList);
        } else {
            L.w(TAG, "buildAndInsertOpLog OnAppAiDevOpRecService is null, logCount=" + taaidpOperationLogList.size());
        }
    }
}
