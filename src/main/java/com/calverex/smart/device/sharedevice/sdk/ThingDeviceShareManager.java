/*
 * Exposes one share API over two backends: the business-data share manager and device detail
 * manager, both taken from DeviceBusinessDataManager, and an optional plugin share instance found
 * through PluginManager. Most public methods branch on the resource type (1 device, 2 group),
 * parse the string uid into a long for group calls, and turn Business.ResultListener outcomes into
 * IResultCallback or IThingResultCallback calls. Accepting a share takes two calls: parse the
 * code, then accept with the group id from the parse result. When a device share is accepted,
 * granted or removed, the Matter ACL is rewritten through DeviceShareDataHelper before success is
 * reported. Methods that use the plugin instance return without invoking any callback when it is
 * absent.
 */
package com.calverex.smart.device.sharedevice.sdk;

import android.text.TextUtils;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.device.DeviceBusinessDataManager;
import com.calverex.smart.device.detail.bean.ShareInfoBean;
import com.calverex.smart.device.group.IDeviceDetailManager;
import com.calverex.smart.device.share.IDeviceShareManager;
import com.calverex.smart.device.share.bean.AcceptShareRequestBean;
import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean;
import com.calverex.smart.device.share.bean.ShareShortLinkResult;
import com.calverex.smart.device.share.bean.SharedUserInfoListBean;
import com.calverex.smart.device.share.bean.ShortLinkScanBean;
import com.calverex.smart.device.sharedevice.sdk.bean.ShareMember;
import com.calverex.smart.device.sharedevice.sdk.bean.ShareReceiversResponse;
import com.calverex.smart.device.sharedevice.sdk.utils.BeanConversionUtil;
import com.calverex.smart.device.sharedevice.sdk.utils.MaskNumberUtil;
import com.calverex.smart.home.sdk.api.IThingHomeDeviceShare;
import com.calverex.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.interior.api.IThingDeviceSharePlugin;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class ThingDeviceShareManager extends IThingDeviceShareManager {
    private static final String TAG = "ThingDeviceShareManager";
    private final IDeviceDetailManager deviceDetailManager;
    /**
     * Set only in the constructor and left null when no IThingDeviceSharePlugin service is
     * registered; every use checks it for null first.
     */
    private IThingHomeDeviceShare mThingHomeDeviceShare;
    private final IDeviceShareManager mShareManager;
    /**
     * Type codes compared against the caller's type. getReceivers and removeReceiver treat any
     * value other than 1 as a group. getSharerName, isSupportDeviceShare, removeReceivedShare and
     * shareToUser do nothing, and call no callback, for values other than 1 or 2.
     */
    private static final int DEVICE_TYPE = 1;
    private static final int GROUP_TYPE = 2;

    /**
     * The plugin is looked up once here, so a service registered after construction is never used
     * by this instance.
     */
    public ThingDeviceShareManager() {
        mShareManager = DeviceBusinessDataManager.getInstance().getDeviceShareManager();
        IThingDeviceSharePlugin iThingPlugin = PluginManager.service(IThingDeviceSharePlugin.class);
        if (iThingPlugin != null) {
            mThingHomeDeviceShare = iThingPlugin.getShareInstance();
        }
        deviceDetailManager = DeviceBusinessDataManager.getInstance().getDeviceDetailManager();
    }

    /**
     * Accepts a share request to receive a shared device or group.
     *
     * @param acceptShareRequestBean Share request details.
     * @param info                   Result of the parsed short link.
     * @param callback               Result callback for the operation.
     */
    private void acceptSharedDevice(AcceptShareRequestBean acceptShareRequestBean, ShareShortLinkResult info, IResultCallback callback) {
        mShareManager.acceptSharedDevice(acceptShareRequestBean, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    // Server failures are forwarded as the response's error code and message; a
                    // null callback drops the outcome silently.
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                // The Matter ACL is written only for device shares with a non-empty resId,
                // and always before onSuccess. resId must be non-null here.
                if (info.getResType() == DEVICE_TYPE && !info.resId.isEmpty()) {
                    // No effect unless the device is in the local cache and is a Matter device.
                    matterDevWriteAcl(info.resId);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Checks whether the device supports sharing.
     *
     * @param uid     Device or group ID.
     * @param resType Resource type: 1 for device, 2 for group.
     * @param result  Callback to return result Boolean: true if supported, false otherwise.
     */
    private void checkDeviceSupportShare(String uid, int resType, IThingResultCallback<Boolean> result) {
        // Only reached from isSupportDeviceShare, after the local checks for a known, owned device
        // have passed, so the server decides the final answer.
        mShareManager.checkDeviceIsSupportShare(uid, resType, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (result != null) {
                    result.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (result != null) {
                    result.onSuccess(bizResult);
                }
            }
        });
    }

    /**
     * Creates and returns a listener to parse sharer info result.
     *
     * @param callback Result callback with extracted name string.
     * @return Configured result listener.
     */
    private Business.ResultListener<ShareInfoBean> createShareInfoResultListener(IThingResultCallback<String> callback) {
        return new Business.ResultListener<ShareInfoBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ShareInfoBean bizResult, String apiName) {
                // The callback is not null-checked in either branch, so getSharerName needs a
                // non-null result.
                callback.onError(bizResponse.errorCode, bizResponse.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ShareInfoBean bizResult, String apiName) {
                String name = extractSharerName(bizResult);
                if (name != null) {
                    callback.onSuccess(name);
                } else {
                    // An empty error code marks a locally produced failure, e.g. a bean whose
                    // name, mobile and email are all empty or null.
                    callback.onError("", "No valid user info available");
                }
            }
        };
    }

    /**
     * Extracts the sharer name from ShareInfoBean.
     * Priority: name → mobile (masked) → email (masked).
     * Returns null if all are empty.
     */
    private String extractSharerName(ShareInfoBean bizResult) {
        if (bizResult == null) {
            return null;
        }
        // TextUtils.isEmpty treats null and "" alike, so a bean with name "" and a mobile set
        // falls through to the masked mobile.
        if (!TextUtils.isEmpty(bizResult.name)) {
            return bizResult.name;
        } else if (!TextUtils.isEmpty(bizResult.mobile)) {
            return MaskNumberUtil.maskPhoneNumber(bizResult.mobile);
        } else if (!TextUtils.isEmpty(bizResult.email)) {
            return MaskNumberUtil.maskPhoneNumber(bizResult.email);
        }
        return null;
    }

    /**
     * uuId is a device id. A device that is missing from the cache or is not Matter is skipped
     * without any report.
     */
    private void matterDevWriteAcl(String uuId) {
        DeviceBean deviceBean = DeviceShareDataHelper.getDeviceBean(uuId);
        if (deviceBean != null && deviceBean.isMatter()) {
            DeviceShareDataHelper.writeAcl(uuId);
        }
    }

    @Override
    public void acceptShare(String code, IResultCallback callback) {
        // Accepting takes two steps because the group id and resource type come only from parsing
        // the code. If parsing fails the failure is logged and passed to callback's onError.
        mShareManager.parseSharedDeviceLinkResult(code, new Business.ResultListener<ShareShortLinkResult>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ShareShortLinkResult bizResult, String apiName) {
                // The failure is logged and then handed to callback; no accept request is sent.
                L.e(TAG, "matterDevWriteAclByCode,parseSharedDeviceLinkResult onFailure");
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ShareShortLinkResult bizResult, String apiName) {
                // Short link parsed; accept the share with its code and group id
                AcceptShareRequestBean acceptShareRequestBean = new AcceptShareRequestBean();
                // The same code is sent again with the accept request, together with the group id
                // the parse returned.
                acceptShareRequestBean.code = code;
                acceptShareRequestBean.gId = bizResult.groupId;
                // The parse result is passed along so the accept step can read resType and resId
                // for the Matter ACL check.
                acceptSharedDevice(acceptShareRequestBean, bizResult, callback);
            }
        });

    }

    @Override
    public void getReceivers(String uid, int type, int currentPage, int pageSize, IThingResultCallback<ShareReceiversResponse> result) {
        if (type == DEVICE_TYPE) {
            // Device receivers are paged on the server, so total is the server-side count and can
            // exceed the size of this page.
            mShareManager.queryDeviceSharedUserList(uid, type, currentPage, pageSize, new Business.ResultListener<SharedUserInfoListBean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, SharedUserInfoListBean bizResult, String apiName) {
                    if (result != null) {
                        result.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, SharedUserInfoListBean bizResult, String apiName) {
                    if (result != null) {
                        // Conversion runs only when result is non-null, so a null callback skips
                        // it.
                        List<ShareMember> shareMembers = BeanConversionUtil.InfoExtBeanListToShareMemberList(bizResult.list);
                        ShareReceiversResponse response = new ShareReceiversResponse();
                        response.setShareMembers(shareMembers);
                        response.setTotal(bizResult.total);
                        result.onSuccess(response);
                    }
                }
            });
        } else {
            if (mThingHomeDeviceShare == null) {
                return;
            }
            // Long.parseLong throws NumberFormatException on the caller's thread for a non-numeric
            // uid. This branch ignores currentPage and pageSize.
            mThingHomeDeviceShare.queryGroupSharedUserList(Long.parseLong(uid), new IThingResultCallback<List<SharedUserInfoBean>>() {
                @Override
                public void onSuccess(List<SharedUserInfoBean> sharedUsers) {
                    if (result != null) {
                        List<ShareMember> shareMembers = BeanConversionUtil.SharedUserInfoBeanListToShareMemberList(sharedUsers);

                        ShareReceiversResponse data = new ShareReceiversResponse();
                        data.setShareMembers(shareMembers);
                        // Total is the size of the returned list, e.g. 3 users give total 3,
                        // because this query is not paged.
                        data.setTotal(sharedUsers.size());
                        result.onSuccess(data);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (result != null) {
                        result.onError(errorCode, errorMessage);
                    }
                }
            });
        }
    }

    @Override
    public void getRelationMembers(IThingResultCallback<List<ShareMember>> result) {
        // Only the first page, with a page size of 60, is requested; contacts beyond that page are
        // not returned.
        mShareManager.queryShareDeviceContactListByPage(1, 60, new Business.ResultListener<ShareDevicesContactListResultBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ShareDevicesContactListResultBean bizResult, String apiName) {
                if (result != null) {
                    result.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ShareDevicesContactListResultBean bizResult, String apiName) {
                if (result != null) {
                    List<ShareMember> shareMembers = BeanConversionUtil.ContactBeanListToShareMemberList(bizResult.list);
                    result.onSuccess(shareMembers);
                }
            }
        });
    }

    @Override
    public void getShareReceivedUserList(IThingResultCallback<List<SharedUserInfoBean>> callback) {
        if (mThingHomeDeviceShare == null) {
            return;
        }
        // The callback goes straight to the plugin, so its null handling is the plugin's.
        mThingHomeDeviceShare.queryShareReceivedUserList(callback);
    }

    @Override
    public void getSharerInfoDetail(Long userUid, IThingResultCallback<ShareReceivedUserDetailBean> result) {
        if (mThingHomeDeviceShare == null) {
            return;
        }
        // Requires a non-null result, since it is used directly.
        mThingHomeDeviceShare.getReceivedShareInfo(userUid, new IThingResultCallback<ShareReceivedUserDetailBean>() {
            @Override
            public void onSuccess(ShareReceivedUserDetailBean response) {
                // result is dereferenced directly in both branches.
                result.onSuccess(response);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                result.onError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void getSharerName(String uid, int type, IThingResultCallback<String> result) {
        // The listener is built before the type check. For a type other than 1 or 2 no request is
        // made and result is never called.
        Business.ResultListener<ShareInfoBean> sharerNameListener = createShareInfoResultListener(result);
        if (type == DEVICE_TYPE) {
            deviceDetailManager.getShareDevSourceInfo(uid, sharerNameListener);
        } else if (type == GROUP_TYPE) {
            // Group ids are numeric; a non-numeric uid throws NumberFormatException here.
            deviceDetailManager.getShareGroupSourceInfo(Long.parseLong(uid), sharerNameListener);
        }
    }

    @Override
    public void isSupportDeviceShare(String uid, int type, IThingResultCallback<Boolean> result) {
        if (type == DEVICE_TYPE) {
            // Lookup uses only locally cached data; a device that is not cached is reported as
            // unsupported, not as an error.
            DeviceBean deviceBean = DeviceShareDataHelper.getDeviceBean(uid);

            if (deviceBean == null) {
                result.onSuccess(false);
                return;
            }

            //If the device is not the current user's but a shared device, it does not support sharing.
            if (deviceBean.isShare) {
                result.onSuccess(false);
                return;
            }

            // The server's Boolean is passed unchanged to result.
            checkDeviceSupportShare(uid, type, result);
        } else if (type == GROUP_TYPE) {
            // Group support is decided entirely from the cached GroupBean, with no server call.
            GroupBean groupBean = DeviceShareDataHelper.getGroupBean(Long.parseLong(uid));

            if (groupBean == null) {
                result.onSuccess(false);
                return;
            }

            //If the group is not the current user's but a shared group, it does not support sharing.
            if (groupBean.isShare()) {
                result.onSuccess(false);
                return;
            }

            //Only groups of type 0 support sharing.
            if (groupBean.getGroupType() != 0) {
                result.onSuccess(false);
                return;
            }
            // Reached only for a cached, owned group of type 0.
            result.onSuccess(true);
        }
    }

    @Override
    public void parseShortLinkAvailability(String shortLink, IThingResultCallback<Boolean> shortLinkResult) {
        mShareManager.parseShortLinkScanResult(shortLink, new Business.ResultListener<ShortLinkScanBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ShortLinkScanBean bizResult, String apiName) {
                if (shortLinkResult != null) {
                    shortLinkResult.onError(bizResponse.errorCode, bizResponse.errorMsg);
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ShortLinkScanBean bizResult, String apiName) {
                if (shortLinkResult != null) {
                    User user = DeviceShareDataHelper.getCurrentUser();
                    // A link counts as usable only when the current user's region code equals the
                    // link's deploy value and the action is "APP_DEVICE_SHARE". A missing user or
                    // domain, or a matching action in a different region, yields false rather than
                    // an error.
                    if (user != null && user.getDomain() != null && TextUtils.equals(user.getDomain().getRegionCode(), bizResult.getDeploy())
                            && "APP_DEVICE_SHARE".equals(bizResult.getActionName())) {
                        shortLinkResult.onSuccess(true);
                    } else {
                        shortLinkResult.onSuccess(false);
                    }
                }
            }
        });
    }

    @Override
    public void removeReceivedShare(String uid, int type, IResultCallback callback) {
        // Devices are removed through the plugin and groups through deviceDetailManager.
        if (type == DEVICE_TYPE) {
            if (mThingHomeDeviceShare == null) {
                return;
            }
            // The callback goes to the plugin unchanged.
            mThingHomeDeviceShare.removeReceivedDevShare(uid, callback);
        } else if (type == GROUP_TYPE) {
            // The callback is used here without a null check, so a group removal needs a non-null
            // callback.
            deviceDetailManager.removeShareGroup(Long.parseLong(uid), new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                    callback.onError(bizResponse.errorCode, bizResponse.errorMsg);
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                    callback.onSuccess();
                }
            });
        }
    }

    @Override
    public void removeReceivedUserShare(Long uid, IResultCallback resultCallback) {
        if (mThingHomeDeviceShare == null) {
            return;
        }
        // Removes the share by user id through the plugin; resultCallback is passed through
        // unchanged.
        mThingHomeDeviceShare.removeReceivedUserShare(uid, resultCallback);
    }

    @Override
    public void removeReceiver(Long userId, String uid, int type, IResultCallback resultCallback) {
        if (type == DEVICE_TYPE) {
            if (mThingHomeDeviceShare == null) {
                return;
            }
            // Removal is keyed by userId alone; uid is used only afterwards to rewrite the Matter
            // ACL.
            mThingHomeDeviceShare.removeUserShare(userId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    if (resultCallback != null) {
                        resultCallback.onError(code, error);
                    }
                }

                @Override
                public void onSuccess() {
                    // The ACL is rewritten after the removal succeeds and before resultCallback is
                    // told, so listeners see the updated access list.
                    matterDevWriteAcl(uid);
                    if (resultCallback != null) {
                        resultCallback.onSuccess();
                    }
                }
            });
        } else {
            if (mThingHomeDeviceShare == null) {
                return;
            }
            // Group removal needs both the parsed group id and the user id; a non-numeric uid
            // throws before any request.
            mThingHomeDeviceShare.removeGroupShare(Long.parseLong(uid), userId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    if (resultCallback != null) {
                        resultCallback.onError(code, error);
                    }
                }

                @Override
                public void onSuccess() {
                    if (resultCallback != null) {
                        resultCallback.onSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void renameReceivedShareNickname(Long userId, String name, IResultCallback callback) {
        if (mThingHomeDeviceShare == null) {
            return;
        }
        // Renaming goes only through the plugin; if it is absent, callback is never called.
        mThingHomeDeviceShare.renameReceivedShareNickname(userId, name, callback);
    }

    @Override
    public void shareToUser(String uid, int type, Long userId, String account, IThingResultCallback<SharedUserInfoBean> result) {
        if (mThingHomeDeviceShare != null) {
            if (type == DEVICE_TYPE) {
                // The single device id is wrapped in a one-element list because the plugin call
                // takes a list of device ids.
                List<String> shareUids = new ArrayList<>();
                shareUids.add(uid);
                // Called with userId, an empty string, the account and the one-element id list.
                // Success writes the Matter ACL for uid before the response is passed on.
                mThingHomeDeviceShare.addShareWithHomeId(userId, "", account, shareUids, new IThingResultCallback<SharedUserInfoBean>() {
                    @Override
                    public void onSuccess(SharedUserInfoBean response) {
                        // The ACL is written before success is reported.
                        matterDevWriteAcl(uid);
                        if (result != null) {
                            result.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        if (result != null) {
                            result.onError(errorCode, errorMessage);
                        }
                    }
                });
            } else if (type == GROUP_TYPE) {
                // The group id comes from uid, so a non-numeric uid throws NumberFormatException
                // before any request.
                mThingHomeDeviceShare.addShareUserForGroup(userId, "", account, Long.parseLong(uid), new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        if (result != null) {
                            result.onError(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (result != null) {
                            // The group call's IResultCallback carries no bean, so group shares
                            // report success with a null SharedUserInfoBean.
                            result.onSuccess(null);
                        }
                    }
                });
            }
        }
    }
}
