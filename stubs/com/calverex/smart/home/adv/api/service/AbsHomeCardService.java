// Stand-in for the home bundle's card service, which this build does not hold: the cards a home may add and
// those it shows, kept by the cloud.
package com.calverex.smart.home.adv.api.service;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.home.adv.api.bean.CardAddInfo;
import com.calverex.smart.home.adv.api.bean.HomeSyncCardInfo;
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsHomeCardService extends MicroService {
    public abstract void getCardDataList(String gid, int classifyType, Business.ResultListener<ArrayList<AddEntryBean>> listener);

    public abstract void addHomeCard(String gid, List<CardAddInfo> cards, Business.ResultListener<JSONObject> listener);

    public abstract void getHomeCardList(Long gid, Business.ResultListener<HomeSyncCardInfo> listener);

    public abstract void deleteHomeCard(String gid, String cardId, Business.ResultListener<Boolean> listener);
}
