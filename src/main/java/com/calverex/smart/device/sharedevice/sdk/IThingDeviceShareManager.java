/*
 * Declares the share operations as abstract methods that return nothing, so every result or
 * failure arrives through an IResultCallback or IThingResultCallback. Several calls name the
 * shared target by a uid string plus a type. User ids are passed as boxed Longs.
 */
package com.calverex.smart.device.sharedevice.sdk;

import com.calverex.smart.device.sharedevice.sdk.bean.ShareMember;
import com.calverex.smart.device.sharedevice.sdk.bean.ShareReceiversResponse;
import com.calverex.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.List;

/**
 * The share calls of a device (type 1) or a group (type 2): who may share, who receives, and taking,
 * giving and dropping shares. ThingDeviceShareManager is the one that talks to the cloud.
 */
public abstract class IThingDeviceShareManager {

    public abstract void acceptShare(String code, IResultCallback callback);

    /**
     * Pages through the accounts the target is shared with; the response holds that page's members
     * and the overall total.
     */
    public abstract void getReceivers(String uid, int type, int currentPage, int pageSize,
                                      IThingResultCallback<ShareReceiversResponse> result);

    public abstract void getRelationMembers(IThingResultCallback<List<ShareMember>> result);

    public abstract void getShareReceivedUserList(IThingResultCallback<List<SharedUserInfoBean>> callback);

    /**
     * userUid is a boxed Long, so a Java caller can pass null.
     */
    public abstract void getSharerInfoDetail(Long userUid, IThingResultCallback<ShareReceivedUserDetailBean> result);

    public abstract void getSharerName(String uid, int type, IThingResultCallback<String> result);

    public abstract void isSupportDeviceShare(String uid, int type, IThingResultCallback<Boolean> result);

    public abstract void parseShortLinkAvailability(String shortLink, IThingResultCallback<Boolean> shortLinkResult);

    public abstract void removeReceivedShare(String uid, int type, IResultCallback callback);

    public abstract void removeReceivedUserShare(Long uid, IResultCallback resultCallback);

    /**
     * Needs both the receiver's user id and the shared target's uid and type.
     */
    public abstract void removeReceiver(Long userId, String uid, int type, IResultCallback resultCallback);

    public abstract void renameReceivedShareNickname(Long userId, String name, IResultCallback callback);

    /**
     * Takes both a user id and an account string for the receiver; the callback yields the shared
     * user's info.
     */
    public abstract void shareToUser(String uid, int type, Long userId, String account,
                                     IThingResultCallback<SharedUserInfoBean> result);
}
