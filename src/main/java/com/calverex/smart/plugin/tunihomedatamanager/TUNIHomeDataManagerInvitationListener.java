/*
 * Handles the outcome of a home invitation for TUNIHomeDataManager. Only an accepted invitation
 * continues: the cached home and both callbacks are handed to the manager's
 * switchFamilyBeforeJudgeSpace, along with the manager's activity, which then delivers the result.
 * Every other outcome, including a successful rejection or no action, ends the request through the
 * fail callback with INTERNAL_ERROR and a message naming the outcome.
 */
package com.calverex.smart.plugin.tunihomedatamanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.family.api.listener.InvitationResultListener;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunihomedatamanager.bean.HomeIdBean;

/**
 * Invitation result listener: switches to the joined home on accept, reports an error otherwise.
 */
class TUNIHomeDataManagerInvitationListener extends InvitationResultListener {

    /**
     * Home passed on to the switch after an accepted invitation; it is not read on any other path.
     */
    final HomeBean cacheHomeBean;

    /**
     * Never called here; it is only forwarded to the manager on acceptance.
     */
    final ITUNIChannelCallback success;

    final ITUNIChannelCallback fail;

    /**
     * Logged only by onDoNothing, which receives no id of its own.
     */
    final HomeIdBean homeId;

    final TUNIHomeDataManager dataManager;

    public TUNIHomeDataManagerInvitationListener(TUNIHomeDataManager dataManager, 
            final HomeBean cacheHomeBean,
            final ITUNIChannelCallback success, 
            final ITUNIChannelCallback fail, 
            final HomeIdBean homeId) {
        this.dataManager = dataManager;
        this.cacheHomeBean = cacheHomeBean;
        this.success = success;
        this.fail = fail;
        this.homeId = homeId;
    }

    @Override
    public void onAcceptFailed(long invitedHomeId) {
        L.i("TUNIHomeDataManager", "onAcceptFailed homeId:" + invitedHomeId);
        // 加入家庭失败
        TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, "acceptFailed");
    }

    @Override
    public void onAcceptSuccess(long invitedHomeId) {
        L.i("TUNIHomeDataManager", "acceptSuccess homeId:" + invitedHomeId);
        // 加入成功后需要切换家庭并返回对应的家庭数据
        dataManager.switchFamilyBeforeJudgeSpace(dataManager.getActivity(), cacheHomeBean, success, fail);
    }

    @Override
    public void onDoNothing() {
        L.i("TUNIHomeDataManager", "onDoNothing homeId:" + homeId);
        TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, "doNothing");
    }

    @Override
    public void onRejectFailed(long invitedHomeId) {
        L.i("TUNIHomeDataManager", "onRejectFailed homeId:" + invitedHomeId);
        // 拒绝加入家庭失败
        TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, "rejectFailed");

    }

    @Override
    public void onRejectSuccess(long invitedHomeId) {
        // A successful rejection still reports through fail, so success is reached only after the
        // home was joined.
        L.i("TUNIHomeDataManager", "onRejectSuccess homeId:" + invitedHomeId);
        // 拒绝加入家庭成功
        TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, "rejectSuccess");

    }
}
