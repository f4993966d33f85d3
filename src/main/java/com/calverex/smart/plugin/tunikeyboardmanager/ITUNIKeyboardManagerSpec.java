package com.calverex.smart.plugin.tunikeyboardmanager;

import com.calverex.smart.plugin.tunikeyboardmanager.bean.BeanRes;

/**
 * Contract of the plugin: the calls a mini-app makes to it.
 */
public interface ITUNIKeyboardManagerSpec {
    BeanRes getConstants();

    void onKeyboardHeightChange(BeanRes beanRes);

    void onKeyboardWillHide(BeanRes beanRes);

    void onKeyboardWillShow(BeanRes beanRes);
}
