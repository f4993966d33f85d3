package com.base.valvodex.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.rxjava3.core.Flowable;

/**
 * ARouter provider contract for device sharing; all results are raw Flowable.
 */
public interface DeviceShareServices extends IProvider {

    Flowable getShareInfo(String deviceId);
    Flowable getShareRecords(int fileDeviceNo,int folderId);
    Flowable cancelShare(int modalId);
    Flowable getShareHistory();
    Flowable getShareSettings();
    /**
     * gatewayId is the second argument here but the first in acceptShareInvitation.
     */
    Flowable createShareInvitation(String code, String gatewayId,int expired,String sign);
    Flowable acceptShareInvitation(String gatewayId, int type,int expires);
}
