package com.calverex.smart.plugin.tuniimagepickermanager.utils;

import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tuniimagepickermanager.bean.ChooseMediaCB;

/**
 * Hears the outcome of a MediaManager pick: the picked files, or the error.
 */
public interface MediaPickerListener {
    void onSuccess(ChooseMediaCB result);

    void onFail(TUNIPluginError error);
}
