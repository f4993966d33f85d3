/*
 * Device-sharing calls, exposed as an ARouter IProvider and returning raw Flowables.
 * getShareRecords and acceptShareInvitation page with an int page and size.
 */
package com.base.valvodex.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.rxjava3.core.Flowable;

public interface DeviceShareServices extends IProvider {

    Flowable getShareInfo(String body);
    Flowable getShareRecords(int page,int size);
    Flowable cancelShare(int shareId);
    Flowable getShareHistory();
    Flowable getShareSettings();
    /**
     * sn is the second argument here but the first in acceptShareInvitation.
     */
    Flowable createShareInvitation(String accountTo, String sn,int loginFrom,String model);
    Flowable acceptShareInvitation(String sn, int page,int size);
}
