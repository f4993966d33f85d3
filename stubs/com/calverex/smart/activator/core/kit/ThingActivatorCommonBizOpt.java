// Stand-in for the device SDK activator core's cloud queries: there is no device cloud here, so each
// query is answered on the main thread with a NO_CLOUD_SERVICE failure.
package com.calverex.smart.activator.core.kit;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean;
import com.calverex.smart.activator.core.kit.bean.CategorySearchBean;
import com.calverex.smart.activator.core.kit.bean.ThingPidGuideInfoBean;
import com.calverex.smart.activator.core.kit.listener.IResultResponse;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

public final class ThingActivatorCommonBizOpt {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The A/B test group the user's pairing flow belongs to. */
    public <T> void getAbFlowStorey(Business.ResultListener<T> listener) {
        MAIN.post(() -> {
            BusinessResponse response = new BusinessResponse();
            response.setSuccess(false);
            response.setErrorCode(Business.NO_CLOUD_SERVICE);
            response.setErrorMsg("no device cloud");
            listener.onFailure(response, null, null);
        });
    }

    /** Every device category that pairing can be searched in. */
    public void getAllThirdLevelSearchData(IResultResponse<List<CategorySearchBean>> response) {
        MAIN.post(() -> response.onError(Business.NO_CLOUD_SERVICE, "no device cloud"));
    }

    /** The wired and the Wi-Fi gateways of the home, as the last gateway query left them; none here. */
    public List<DeviceBean> cacheCableGatewayData;
    public List<DeviceBean> cacheWifiGatewayData;

    /** The pairing flow's common services config. */
    public void getCommonServices(IResultResponse<String> response) {
        MAIN.post(() -> response.onError(Business.NO_CLOUD_SERVICE, "no device cloud"));
    }

    /** The pairing details of one device category of the given space. */
    public void getDeviceLevelThirdDetailData(long spaceId, String categoryCode, IResultResponse<CategoryLevelThirdBean> response) {
        MAIN.post(() -> response.onError(Business.NO_CLOUD_SERVICE, "no device cloud"));
    }

    /** The sub-device categories that the given gateway can pair. */
    public void getSubDeviceCategoryList(String gatewayId, IResultResponse<List<CategoryLevelThirdBean>> response) {
        MAIN.post(() -> response.onError(Business.NO_CLOUD_SERVICE, "no device cloud"));
    }

    /** The pairing token of the given home. */
    public void getTokenByRelation(long relationId, IResultResponse<String> response) {
        MAIN.post(() -> response.onError(Business.NO_CLOUD_SERVICE, "no device cloud"));
    }

    /** The pairing token of the given home for the product with the given id. */
    public void getTokenByRelation(long relationId, String productId, IResultResponse<String> response) {
        MAIN.post(() -> response.onError(Business.NO_CLOUD_SERVICE, "no device cloud"));
    }

    /** What each of the given gateways can pair. */
    public void getGatewayAvailableCategory(List<String> gatewayIds,
            IResultResponse<List<com.calverex.smart.sdk.bean.GatewayAvailableCategoryBean>> response) {
        MAIN.post(() -> response.onError(Business.NO_CLOUD_SERVICE, "no device cloud"));
    }

    /** The security level config an AP pairing hands the device. */
    public void getSecurityConfig(IResultResponse<String> response) {
        MAIN.post(() -> response.onError(Business.NO_CLOUD_SERVICE, "no device cloud"));
    }

    /** The pairing guide of the product with the given id. */
    public void getGuideInfoByPid(String productId, Business.ResultListener<ThingPidGuideInfoBean> listener) {
        getAbFlowStorey(listener);
    }

    /** Binds the sub devices to the gateway in the cloud. */
    public void autoBindSubDevice2Gateway(String gwId, List<String> subDevIds, Business.ResultListener<Boolean> listener) {
        getAbFlowStorey(listener);
    }

    /** The mini program that binds a device by hand. */
    public void getManualBindMiniProgramPath(Business.ResultListener<String> listener) {
        getAbFlowStorey(listener);
    }

    /** The properties (auto relation, sub device room) of the given gateways. */
    public void getGatewayProperty(List<String> gatewayIds,
            Business.ResultListener<List<com.calverex.smart.activator.core.kit.bean.GatewayPropertyBean>> listener) {
        getAbFlowStorey(listener);
    }
}
