package com.calverex.smart.panelcaller.business;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.panelcaller.bean.SmartRecommendResultVO;

import java.util.ArrayList;

/**
 * The panel caller's cloud API: the mini apps recommended for a device before its panel opens.
 * The API name is a placeholder, as the tree names none.
 */
public class PanelBusiness extends Business {
    private static final String API_RECOMMEND_MINI_APP = "smart.recommend.miniapp.query";

    public void getRecommendMiniApp(String homeId, String devId, int triggerScene, String bizCode, String extInfo,
                                    ResultListener<ArrayList<SmartRecommendResultVO>> listener) {
        ApiParams params = new ApiParams(API_RECOMMEND_MINI_APP, "1.0");
        params.setSessionRequire(true);
        params.putPostData("homeId", homeId);
        params.putPostData("devId", devId);
        params.putPostData("triggerScene", triggerScene);
        if (bizCode != null) {
            params.putPostData("bizCode", bizCode);
        }
        if (extInfo != null) {
            params.putPostData("extInfo", extInfo);
        }
        asyncArrayList(params, SmartRecommendResultVO.class, listener);
    }
}
