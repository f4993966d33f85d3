/*
 * Turns grouped IMenuBean items into one flat list of MenuBean rows, copying each item's title,
 * subtitle, icons, target, switch settings, accessibility descriptions and title styling. The
 * two-argument converters do the work: the other overloads pass a null callback, and the flat-list
 * overload first wraps its list as a single group. An optional ChangeToMenuBeans callback gets
 * each new MenuBean together with its source item, so it can adjust the bean before it is added.
 * Where one group ends and another follows, the last row so far gets a middle border.
 */
package com.calverex.smart.personal.account.security.plug.util;

import android.text.Html;
import android.text.TextUtils;

import com.calverex.stencil.bean.BorderBean;
import com.calverex.stencil.bean.IMenuBean;
import com.calverex.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * IMenuBean --> MenuBean
 */
public class MenuUtils {

    /**
     * Private, so the class is used only through its static methods.
     */
    private MenuUtils() {
    }

    /**
     * 回调二次编辑转换接口
     */
    public interface ChangeToMenuBeans {

        /**
         * Called once per item after most fields are copied but before the big icon fields, so any
         * big icon values set here are replaced by the source item's values.
         */
        void change(MenuBean menuBean, IMenuBean iMenuBean);
    }

    /**
     * 转换方法
     *
     * @param iMenuBeans IMenuBean2D集合
     * @return MenuBean集合
     */
    public static List<MenuBean> IMenuBeansChangeToMenuBeans(List<List<IMenuBean>> iMenuBeans) {
        return IMenuBeansChangeToMenuBeans(iMenuBeans, null);
    }

    /**
     * 一维IMenuBean转化为MenuBean
     *
     * @param iMenuBeans 一维集合
     * @return MenuBean集合
     */
    public static List<MenuBean> IMenuBeansChangeToMenuBeen(List<IMenuBean> iMenuBeans) {
        // The list becomes the only group, so the border step never runs: its index is always the
        // last one.
        List<List<IMenuBean>> list = new ArrayList<>();
        list.add(iMenuBeans);
        return IMenuBeansChangeToMenuBeans(list, null);
    }

    /**
     * 转换方法
     *
     * @param iMenuBeans IMenuBean2D集合
     * @param callback   二次编辑参数回调
     * @return MenuBean集合
     */
    public static List<MenuBean> IMenuBeansChangeToMenuBeans(List<List<IMenuBean>> iMenuBeans,
                                                             ChangeToMenuBeans callback) {
        // The result holds rows in group order, then item order; an empty outer list gives an
        // empty result.
        List<MenuBean> menuBeens = new ArrayList<>();
        int size = iMenuBeans.size();
        for (int i = 0; i < size; i++) {
            List<IMenuBean> bean = iMenuBeans.get(i);
            int groupSize = bean.size();
            for (int j = 0; j < groupSize; j++) {
                IMenuBean iMenuBean = bean.get(j);
                MenuBean menuBean = new MenuBean();
                menuBean.setData(iMenuBean);
                menuBean.setTag(iMenuBean.getTag());
                menuBean.setTitle(iMenuBean.getTitle());
                // The subtitle is parsed as HTML into styled text and is set only when non-empty,
                // so a null or empty subtitle leaves the bean's default.
                if (!TextUtils.isEmpty(iMenuBean.getSubTitle())) {
                    menuBean.setSubTitle(Html.fromHtml(iMenuBean.getSubTitle()));
                }
                menuBean.setSwitchSubTitle(iMenuBean.getSwitchSubTitle());
                menuBean.setIcon(iMenuBean.getIcon());
                menuBean.setIconResId(iMenuBean.getIconResId());
                menuBean.setUri(iMenuBean.getTarget());
                menuBean.setSwitchMode(iMenuBean.getSwitchMode());
                menuBean.setSwitchBtnContentDesc(iMenuBean.getSwitchBtnContentDesc());
                menuBean.setItemContentDesc(iMenuBean.getItemContentDesc());
                menuBean.setSubTitleContentDesc(iMenuBean.getSubTitleContentDesc());
                menuBean.setTitleSize(iMenuBean.getTitleSize());
                menuBean.setTitleColor(iMenuBean.getTitleColor());
                if (callback != null) {
                    callback.change(menuBean, iMenuBean);
                }
                // Copied after the callback, so these values always come from the source item.
                menuBean.setBigIconResId(iMenuBean.getBigIconResId());
                menuBean.setBigIcon(iMenuBean.getBigIcon());
                menuBeens.add(menuBean);
            }
            //自动设置边缘类型
            if (i != (size - 1) && (menuBeens.size() > 0)) {
                MenuBean menuBeanLast = menuBeens.get((menuBeens.size()) - 1);
                menuBeanLast.setBorderBean(BorderBean.middle());
            }
        }
        return menuBeens;
    }

    /**
     * Follows the same copying, callback and border steps as the two-argument
     * IMenuBeansChangeToMenuBeans, so both give equal lists for equal input.
     */
    public static List<MenuBean> IPersonalMenuBeansChangeToMenuBeans(List<List<IMenuBean>> iMenuBeans,
                                                            ChangeToMenuBeans callback) {
        List<MenuBean> menuBeens = new ArrayList<>();
        int size = iMenuBeans.size();
        for (int i = 0; i < size; i++) {
            List<IMenuBean> bean = iMenuBeans.get(i);
            int groupSize = bean.size();
            for (int j = 0; j < groupSize; j++) {
                IMenuBean iMenuBean = bean.get(j);
                MenuBean menuBean = new MenuBean();
                menuBean.setData(iMenuBean);
                menuBean.setTag(iMenuBean.getTag());
                menuBean.setTitle(iMenuBean.getTitle());
                if (!TextUtils.isEmpty(iMenuBean.getSubTitle())) {
                    menuBean.setSubTitle(Html.fromHtml(iMenuBean.getSubTitle()));
                }
                menuBean.setSwitchSubTitle(iMenuBean.getSwitchSubTitle());
                menuBean.setIcon(iMenuBean.getIcon());
                menuBean.setIconResId(iMenuBean.getIconResId());
                menuBean.setUri(iMenuBean.getTarget());
                menuBean.setSwitchMode(iMenuBean.getSwitchMode());
                menuBean.setSwitchBtnContentDesc(iMenuBean.getSwitchBtnContentDesc());
                menuBean.setItemContentDesc(iMenuBean.getItemContentDesc());
                menuBean.setSubTitleContentDesc(iMenuBean.getSubTitleContentDesc());
                menuBean.setTitleSize(iMenuBean.getTitleSize());
                menuBean.setTitleColor(iMenuBean.getTitleColor());
                if (callback != null) {
                    callback.change(menuBean, iMenuBean);
                }
                menuBean.setBigIconResId(iMenuBean.getBigIconResId());
                menuBean.setBigIcon(iMenuBean.getBigIcon());
                menuBeens.add(menuBean);
            }
            //自动设置边缘类型
            if (i != (size - 1) && (menuBeens.size() > 0)) {
                MenuBean menuBeanLast = menuBeens.get((menuBeens.size()) - 1);
                menuBeanLast.setBorderBean(BorderBean.middle());
            }
        }
        return menuBeens;
    }
}
