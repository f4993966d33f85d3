/*
 * Routes a tap on an AI grid item by the type of the item at the tapped position. Types 0, 1 and 2
 * record an event first. Users without a common login are then sent to a visitor page, and other
 * users are taken to the feature. Types 3 and 4 open a mini app by a fixed id, and type 5 hands
 * off to the activity. Any other type does nothing.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.UserLoginData
import com.ralbenia.intelligent.view.activity.headphones.adapter.AICommonAdapter
import com.ralbenia.intelligent.view.activity.headphones.bean.AIData
import com.ralbenia.intelligent.view.manager.TuyaManager

class AiItemClickListener(
    private val list: ArrayList<AIData>,
    private val activity: EarPodNewActivity
) : AICommonAdapter.ItemClickListener {
    /**
     * The position indexes list directly, so it must be within bounds; an out-of-range position
     * throws IndexOutOfBoundsException.
     */
    override fun onItemClick(position: Int) {
        if (list[position].type == 2) {
            QtBuriedPointManager.trackEventMap(
                QtConstant.QtEventCode.ximalayaEventCode(),
                null,
                QtConstant.QtPageCode.headphonesPageCode()
            )
            // When not logged in, the unsupported-visitor route opens instead; sn and model are
            // read null-safely, so a missing device passes null extras.
            if (!UserLoginData.isCommonLogin()) {
                ARouter.getInstance()
                    .build("/control_center/activities/headphones/UnSupportVisitorActivity")
                    .navigation()
            } else {
                ARouter.getInstance().build("/xmly/activities/XiMaActivity")
                    .withString("sn", activity.device?.sn)
                    .withString("model", activity.device?.model)
                    .navigation()
            }

            // This runs whether or not the user is logged in, after navigation has been requested.
            EarPodNewActivity.getViewModel(activity).clearPopups()
        } else if (list[position].type == 0) {
            activity.trackCustomEvent(QtConstant.QtEventCode.aiRecordEntry())
            if (!UserLoginData.isCommonLogin()) {
                ARouter.getInstance()
                    .build("/control_center/activities/headphones/UnSupportVisitorActivity")
                    .navigation()
            } else {
                EarPodNewActivity.jumpToAiRecordPage(activity)
            }
        } else if (list[position].type == 1) {
            activity.trackCustomEvent(QtConstant.QtEventCode.aiSceneEventCode())
            if (!UserLoginData.isCommonLogin()) {
                ARouter.getInstance()
                    .build("/control_center/activities/headphones/UnSupportVisitorActivity")
                    .navigation()
            } else {
                EarPodNewActivity.jumpToAiScenePage(activity)
            }
        } else if (list[position].type == 3) {
            // Types 3 and 4 skip both the event tracking and the login check.
            TuyaManager.openMiniApp(activity, "tyylldwlb8411tg8u2")
        } else if (list[position].type == 4) {
            TuyaManager.openMiniApp(activity, "ty0u9m1s5ea1k71m2h")
        } else if (list[position].type == 5) {
            activity.checkAiRecordAccess()
        }
    }
}
