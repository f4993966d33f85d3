package com.sollazo

import com.base.module_common.util.WeChatUtil

fun WeChatJumpBean.dispatchJump(): Unit? {
    // Returns null without launching when url is empty or type is not 2.
    return url.takeIf { it.isNotEmpty() && type == 2 }?.let {
        if (url.contains(WeChatUtil.getAppletIdParam())) {
            val miId = url?.split(WeChatUtil.getAppletIdParam())
            if (miId != null) {
                // Launches only when the split yields at least two pieces and piece 1 is not empty:
                // piece 1 goes in the app-id position and piece 0 in the path position.
                if (miId.size >= 2 && miId[1].isNotEmpty()) {
                    WeChatUtil.launchMiniProgramWithUser(miId[1], miId[0])
                }
            }
        } else {
            appId?.let {
                WeChatUtil.launchMiniProgramWithUser(it, url)
                // Exits here, so launchMiniProgramPath runs only when appId is null.
                return Unit
            }
            WeChatUtil.launchMiniProgramPath(url)
        }
    }
}
