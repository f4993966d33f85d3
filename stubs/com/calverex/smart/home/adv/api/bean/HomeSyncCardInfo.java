// Stand-in for the home bundle's card list of a home, as the cloud keeps it.
package com.calverex.smart.home.adv.api.bean;

import com.calverex.smart.home.adv.api.ui.HomeCardData;

import java.util.ArrayList;
import java.util.List;

public class HomeSyncCardInfo {
    private List<HomeCardData> list = new ArrayList<>();

    public List<HomeCardData> getList() {
        return list;
    }
}
