// Stand-in for the device SDK's family (home) service: the current home and its changes.
package com.calverex.smart.commonbiz.api.family;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsFamilyService extends MicroService {
    public abstract long getCurrentHomeId();

    public abstract void registerFamilyShiftObserver(OnFamilyChangeObserver observer);

    public abstract void unRegisterFamilyShiftObserver(OnFamilyChangeObserver observer);

    public abstract FamilyRoleManager getRoleManager();

    /** Tells the home toolbar whether the menu row is shown. */
    public abstract void updateToolbar(boolean visible);

    /**
     * Makes the home of this id and name the current one, and tells the shift observers; the home
     * list comes from the device cloud, which is not here, so there is no home to shift to.
     */
    public void shiftCurrentFamily(long homeId, String homeName) {
    }

    /** The homes of the account as last loaded from the device cloud: none here. */
    public java.util.List<com.calverex.smart.home.sdk.bean.HomeBean> getCurrentHomeBeanList() {
        return new java.util.ArrayList<>();
    }

    /** The current home as the home SDK's cache holds it, or null. */
    public com.calverex.smart.home.sdk.bean.HomeBean getCurrentHomeBean() {
        return com.calverex.smart.home.sdk.ThingHomeSdk.getDataInstance().getHomeBean(getCurrentHomeId());
    }

    /** The current home's name, or "" when the cache doesn't hold it. */
    public String getCurrentHomeName() {
        com.calverex.smart.home.sdk.bean.HomeBean home = getCurrentHomeBean();
        return home == null || home.getName() == null ? "" : home.getName();
    }

    /** Loads the current home's detail from the device cloud (forceUpdate: even when cached). */
    public void getHomeDetail(IThingHomeResultCallbackEx callback, boolean forceUpdate) {
        com.calverex.smart.home.sdk.ThingHomeSdk.newHomeInstance(getCurrentHomeId()).getHomeDetail(
                new com.calverex.smart.home.sdk.callback.IThingHomeResultCallback() {
                    @Override
                    public void onSuccess(com.calverex.smart.home.sdk.bean.HomeBean bean) {
                        callback.onSuccess(bean, true);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);
                    }
                });
    }

    /** The home SDK as the family service reaches it. */
    public HomeProxy getHomeProxy() {
        return com.calverex.smart.home.sdk.ThingHomeSdk::getHomeManagerInstance;
    }

    /** The home SDK's managers that the family service hands out. */
    public interface HomeProxy {
        com.calverex.smart.home.sdk.ThingHomeSdk.HomeManager getHomeManager();

        default com.calverex.smart.home.sdk.bean.HomeBean getHomeBean(long homeId) {
            return com.calverex.smart.home.sdk.ThingHomeSdk.getDataInstance().getHomeBean(homeId);
        }

        default com.calverex.smart.home.sdk.ThingHomeSdk.MemberInstance getMemberInstance() {
            return com.calverex.smart.home.sdk.ThingHomeSdk.getMemberInstance();
        }

        default com.calverex.smart.home.sdk.ThingHomeSdk.HomeInstance getThingHome(long homeId) {
            return com.calverex.smart.home.sdk.ThingHomeSdk.newHomeInstance(homeId);
        }
    }
}
