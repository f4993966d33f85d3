package com.calverex.smart.multilingual.model;

import com.calverex.smart.multilingual.bean.LanguageBean;

import java.util.List;

/**
 * The language debug screen: its rows, and a loading view while the app language is uploaded.
 */
public interface ILanguageDebugView {
    void showLoading();

    void hideLoading();

    void updateItems(List<LanguageBean> langBean);
}
