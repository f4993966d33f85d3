/*
 * Drives a dark-mode settings screen. It reads the app UI mode from a DarkColorModeModel, keeps
 * the user's pick in the public mode field, and turns that value into the MenuBean list handed to
 * the view through upDateListView. Mode 0 turns off follow-system, 1 is dark, 2 is light and 3
 * follows the system. saveCurrentMode compares the pick with the model's mode. For 1, 2 and 3 it
 * shows a confirm dialog, and only the confirm button writes through the model.
 */
package com.calverex.smart.personal.setting.dark.presenter

import android.app.Activity
import android.os.Build
import com.calverex.smart.android.mvp.presenter.BasePresenter
import com.calverex.smart.personal.setting.dark.model.DarkColorModeModel
import com.calverex.smart.personal.setting.dark.model.IDarkColorModeModel
import com.calverex.smart.personal.setting.dark.model.IDarkColorModeView
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.bean.MenuBean

class DarkColorModePresenter(
    val mActivity: Activity,
    val mView: IDarkColorModeView
) : BasePresenter() {
    /**
     * Built in init from the activity and the base presenter's handler; currentMode and every mode
     * change go through it.
     */
    val model: IDarkColorModeModel
    private var switchFlag: Boolean = false
    /**
     * Holds the selected mode, and init overwrites it with the model's mode. The list builders and
     * saveCurrentMode read it, and callers may set it before saving.
     */
    var mode: Int = 2


    init {
        // Must run before mode = currentMode, because the currentMode getter has no backing field
        // and reads model on each access.
        model = DarkColorModeModel(mActivity, mHandler)
        switchFlag = false
        mode = currentMode
    }

    /*
     *获取当前模式
    */
    val currentMode: Int
        get() = model.getAppUiMode()

    private fun disableFollowSystem() {
        model.disableFollowSystem()
    }

    private fun enableDarkMode() {
        showDialogToSwitchDarkMode()
    }

    private fun enableFollowSystem() {
        showDialogToFollowSystem()
    }

    private fun enableNormalMode() {
        showDialogToNormalMode()
    }

    /*
    初始化item
    */
    private fun getDarkColorCheckBoxBean(title: String, mode: Int): MenuBean? {
        // The parameter mode (2 for the light item, 1 for the dark item) becomes switchMode, while
        // the visibility test reads the presenter's own this.mode.
        val menuBean = MenuBean()
        // mode 3 follows the system, so the manual light/dark items are hidden
        if (this.mode != 3) {
            menuBean.tag = "dark_mode"
            menuBean.title = title
            menuBean.switchMode = mode
            return menuBean
        }
        return null
    }

    private val darkColorModeList: List<MenuBean>
        /*
         *获取列表数据
        */
        get() {
            // Builds the list in this order: a spacer, then the follow-system switch plus a second
            // spacer when the switch exists, then the light and dark items. For example, on API
            // 29+ with mode 1 it gives [empty, switch, empty, light, dark]; with mode 3 the last
            // two are dropped. The same spacer instance is added twice.
            val menuBeans = ArrayList<MenuBean>()
            val emptyBean = getEmptyBean()
            menuBeans.add(emptyBean)
            val darkColorSwitchBean = darkColorSwitchBean
            if (darkColorSwitchBean != null) {
                menuBeans.add(darkColorSwitchBean)
                menuBeans.add(emptyBean)
            }
            val title0 = mActivity.getString(R.string.thing_light_mode)
            val checkBean0 = getDarkColorCheckBoxBean(title0, 2)
            val title1 = mActivity.getString(R.string.thing_dark_mode)
            val checkBean1 = getDarkColorCheckBoxBean(title1, 1)
            // Both items depend only on this.mode, so they are either both present or both null.
            if (checkBean0 != null && checkBean1 != null) {
                menuBeans.add(checkBean0)
                menuBeans.add(checkBean1)
            }
            return menuBeans
        }

    private val darkColorSwitchBean: MenuBean?
        /*跟随系统*/
        private get() {
            // Below API 29 there is no follow-system row, and darkColorModeList then also skips
            // the spacer that would follow it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val menuBean = MenuBean()
                menuBean.tag = "dark_mode_switch"
                menuBean.title = mActivity.getString(R.string.thing_dark_mode_follow_system)
                menuBean.subTitleContentDesc = mActivity.getString(R.string.thing_dark_mode_description)
                // The switch row carries the current mode, whichever of 0 to 3 it is.
                menuBean.switchMode = mode
                return menuBean
            }
            return null
        }

    /**
     * Spacer row with tag "empty", title size 16 and no title.
     */
    private fun getEmptyBean(): MenuBean {
        val menuBean = MenuBean()
        menuBean.tag = "empty"
        menuBean.titleSize = 16
        return menuBean
    }

    /**
     * Asks for confirmation with no title. Only onConfirm calls the model, so cancelling leaves
     * both the app mode and this screen as they were.
     */
    private fun showDialogToFollowSystem() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            mActivity, "",
            mActivity.getString(R.string.thing_dark_mode_sure_continue),
            mActivity.getString(com.calverex.smart.base.R.string.thing_confirm),
            mActivity.getString(com.calverex.smart.base.R.string.thing_cancel),
            false,
            object : BooleanConfirmAndCancelListener {
                override fun onCancel(o: Any?): Boolean {
                    return true
                }

                override fun onConfirm(o: Any?): Boolean {
                    model.enableFollowSystem()
                    return true
                }
            })
    }

    /**
     * Same dialog as the follow-system one, but confirming calls model.enableNormalMode().
     */
    private fun showDialogToNormalMode() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            mActivity, "",
            mActivity.getString(R.string.thing_dark_mode_sure_continue),
            mActivity.getString(com.calverex.smart.base.R.string.thing_confirm),
            mActivity.getString(com.calverex.smart.base.R.string.thing_cancel),
            false,
            object : BooleanConfirmAndCancelListener {
                override fun onCancel(o: Any?): Boolean {
                    return true
                }

                override fun onConfirm(o: Any?): Boolean {
                    model.enableNormalMode()
                    return true
                }
            })
    }

    /**
     * Same dialog again, but confirming calls model.enableDarkMode().
     */
    private fun showDialogToSwitchDarkMode() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            mActivity, "",
            mActivity.getString(R.string.thing_dark_mode_sure_continue),
            mActivity.getString(com.calverex.smart.base.R.string.thing_confirm),
            mActivity.getString(com.calverex.smart.base.R.string.thing_cancel),
            false,
            object : BooleanConfirmAndCancelListener {
                override fun onCancel(o: Any?): Boolean {
                    return true
                }

                override fun onConfirm(o: Any?): Boolean {
                    model.enableDarkMode()
                    return true
                }
            })
    }

    /**
     * If the pick equals the model's mode, the screen closes at once. Otherwise mode 0 is applied
     * directly and the screen closes, while 1, 2 and 3 open a confirm dialog without finishing the
     * activity. Any other value does nothing.
     */
    fun saveCurrentMode() {
        if (mode == currentMode) {
            mActivity.finish()
        } else {
            when (mode) {
                0 -> {
                    disableFollowSystem()
                    mActivity.finish()
                }
                1 -> {
                    enableDarkMode()
                }
                2 -> {
                    enableNormalMode()
                }
                3 -> {
                    enableFollowSystem()
                }
                else -> {
                }
            }
        }
    }

    /*
     *更新列表
    */
    fun upDateListView() {
        // Rebuilds the whole list from the current mode on every call and pushes it to the view.
        mView.upDateView(darkColorModeList)
    }

}
