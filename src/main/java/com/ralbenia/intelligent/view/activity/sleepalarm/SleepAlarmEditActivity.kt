package com.ralbenia.intelligent.view.activity.sleepalarm

import android.graphics.Color
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralbenia.intelligent.R

@Route(path = AppRoutePath.BASE_CONTROL_AIRPODS2_SLIENCE_EDIT_ACTIVITY)
class SleepAlarmEditActivity : AbsActivity() {

    override fun initView() {
        initWindowAlpha()
        // The option text is white to match the white toolbar icons; it labels the action that
        // completes the edit.
        mToolbar?.setToolBar(R.string.str_alarm_edit)?.setWhiteIcon()?.setOptionText(getString(R.string.str_complete), Color.WHITE)
    }

    override fun fillContentView(): Int = R.layout.control_activity_sleep_alarm_edit_layout
}
