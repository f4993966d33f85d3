package com.calverex.smart.multilingual.model;

import com.calverex.stencil.bean.MenuBean;

import java.util.ArrayList;

/**
 * The screen that lists the texts of one language.
 */
public interface ISpecificResourceView {
    void updateResourceItems(ArrayList<MenuBean> items);
}
