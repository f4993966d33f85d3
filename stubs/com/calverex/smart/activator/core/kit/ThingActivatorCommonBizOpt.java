// Stand-in for the device SDK activator core's cloud queries: there is no device cloud here, so each
// query is answered on the main thread with a NO_CLOUD_SERVICE failure.
package com.calverex.smart.activator.core.kit;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.activator.core.kit.bean.CategorySearchBean;
import com.calverex.smart.activator.core.kit.bean.ThingPidGuideInfoBean;
import com.calverex.smart.activator.core.kit.listener.IResultResponse;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;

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

    /** The pairing token of the given home. */
    public void getTokenByRelation(long relationId, IResultResponse<String> response) {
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
}
