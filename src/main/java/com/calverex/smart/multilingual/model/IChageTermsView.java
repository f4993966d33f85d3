package com.calverex.smart.multilingual.model;

import com.calverex.stencil.bean.MenuBean;

import java.util.ArrayList;

/**
 * The screen that lists the languages the app holds texts for.
 */
public interface IChageTermsView {
    void updaResourceItems(ArrayList<MenuBean> items);
}
