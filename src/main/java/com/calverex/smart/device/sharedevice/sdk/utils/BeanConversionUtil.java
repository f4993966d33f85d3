/*
 * Converts three kinds of cloud share record into ShareMember lists through one private factory.
 * Each converter copies id, display name, account and icon, and keeps the input order. Every call
 * returns a new ArrayList that the caller owns.
 */
package com.calverex.smart.device.sharedevice.sdk.utils;

import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean;
import com.calverex.smart.device.share.bean.SharedUserInfoListBean;
import com.calverex.smart.device.sharedevice.sdk.bean.ShareMember;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the cloud's share records into ShareMember lists. A null list gives an empty one.
 */
public final class BeanConversionUtil {
    private BeanConversionUtil() {
    }

    /**
     * The nickName field becomes the member's name and userName becomes its account.
     */
    public static List<ShareMember> InfoExtBeanListToShareMemberList(List<SharedUserInfoListBean.InfoExtBean> list) {
        List<ShareMember> members = new ArrayList<>();
        if (list == null) {
            return members;
        }
        // A null element in the list throws a NullPointerException when its fields are read.
        for (SharedUserInfoListBean.InfoExtBean bean : list) {
            members.add(member(bean.memberId, bean.nickName, bean.userName, bean.iconUrl));
        }
        return members;
    }

    /**
     * The remark name, not a nickname, becomes the member's display name.
     */
    public static List<ShareMember> SharedUserInfoBeanListToShareMemberList(List<SharedUserInfoBean> list) {
        List<ShareMember> members = new ArrayList<>();
        if (list == null) {
            return members;
        }
        for (SharedUserInfoBean bean : list) {
            members.add(member(bean.getMemberId(), bean.getRemarkName(), bean.getUserName(), bean.getIconUrl()));
        }
        return members;
    }

    /**
     * Contact uids arrive as strings and are parsed to long ids.
     */
    public static List<ShareMember> ContactBeanListToShareMemberList(List<ShareDevicesContactListResultBean.ContactBean> list) {
        List<ShareMember> members = new ArrayList<>();
        if (list == null) {
            return members;
        }
        for (ShareDevicesContactListResultBean.ContactBean bean : list) {
            long id;
            try {
                // A uid of "1024" gives 1024. A null, empty or non-numeric uid throws
                // NumberFormatException and falls back to 0.
                id = Long.parseLong(bean.uid);
            } catch (NumberFormatException e) {
                id = 0;
            }
            members.add(member(id, bean.getName(), bean.getUsername(), bean.iconUrl));
        }
        return members;
    }

    /**
     * All three converters use this, so every ShareMember is filled the same way.
     */
    private static ShareMember member(long id, String name, String account, String iconUrl) {
        ShareMember member = new ShareMember();
        member.setMemberId(id);
        member.setNickName(name);
        member.setAccount(account);
        member.setIconUrl(iconUrl);
        return member;
    }
}
