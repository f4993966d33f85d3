package com.base.module_common.callback;

//资源
public interface ResUpdateResult {
    //是否更新
    void onUpdateResult(String filePath, boolean isSuccess);
}
