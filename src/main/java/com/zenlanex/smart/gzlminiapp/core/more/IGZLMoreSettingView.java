package com.zenlanex.smart.gzlminiapp.core.more;

import com.zenlanex.smart.gzlminiapp.core.bean.GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean;

import java.util.List;

/** The mini app settings page, as its presenter updates it. */
public interface IGZLMoreSettingView {
    /** The permissions the mini app uses (null when none are known). */
    void updatePermissionList(List<GZLAuthScopeInfoBean> permissionConfig);

    /** The data authorisations the user accepted, for the authorisation entry. */
    void updateAuthInfoItemState(List<GZLAuthScopeInfoBean> datas);
}
