/*
 * Bottom popup that prompts the user about paid access, with texts, image and link chosen by type:
 * 4 gives one set, and any other value or null gives the other. The init block configures a popup
 * builder and registers this view with asCustom. onCreate then binds the inflated layout and wires
 * the buttons, and every view access goes through the nullable binding. The close button sets
 * handleClose and dismisses, the action button opens an in-app web page through an ARouter route
 * and dismisses, and the checkbox icon stores a "next_no_popup" flag in MMKV.
 */
package com.ralbenia.intelligent.view.activity.xmly.dialog

import android.annotation.SuppressLint
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.extension.setTriggerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PayVipPopWindowBinding
import com.lxj.xpopup.XPopup
import com.galnevex.businesssdk.utils.ChannelUtil

@SuppressLint("ViewConstructor")
class PayVIPPopWindow(context: Context, private val type: Int?) : ValvodexBottomPopupView(context) {

    private var binding: PayVipPopWindowBinding? = null

    var handleClose = false         // Set when the close button was tapped

    /**
     * Starts false on each new popup whatever was stored before, so the first tap always writes
     * true.
     */
    private var noPopupSelected = false

    /**
     * Dismissal destroys the popup, and touches outside it do not close it.
     */
    init {
        // Configure the popup builder and attach this view to it
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .hasShadowBg(false)
            .i(false)
            .dismissOnTouchOutside(false)
            .m(false)
            .animationDuration(300)
            .asCustom(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pay_vip_pop_window
    }

    override fun onCreate() {
        super.onCreate()
        // The layout from getImplLayoutId is the container's first child. The binding has to exist
        // before initListener runs, because otherwise every binding?. call there is skipped.
        val contentView = bottomPopupContainer.getChildAt(0)
        binding = PayVipPopWindowBinding.bind(contentView)
        initListener()

    }

    private fun initListener() {
        // Type 4 shows the pick-up texts, every other type the open-VIP texts
        if (type == null || type != 4) {
            binding?.payAuthor?.text = context.getString(R.string.str_pay_for_vip)
            binding?.payXmlyVip?.text = context.getString(R.string.str_pay_open_vip)
            binding?.payImg?.setImageResource(R.mipmap.xmly_open_vip)
        }else{
            binding?.payAuthor?.text = context.getString(R.string.str_pay_pick_up)
            binding?.payXmlyVip?.text = context.getString(R.string.str_pay_xmly_vip)
            binding?.payImg?.setImageResource(R.mipmap.xmly_get_author)
        }

        binding?.payClose?.setTriggerClick {
            handleClose = true
            close()
        }

        binding?.payNoPopupNextIcon?.setOnClickListener {
            // Each tap flips the icon, this field and the stored flag together, keeping all three
            // in step.
            if (noPopupSelected) {
                binding?.payNoPopupNextIcon?.setBackgroundResource(R.mipmap.icon_coupons_unselect)
                noPopupSelected = false
                MMKVUtils.putBoolean("next_no_popup", false)
            } else {
                binding?.payNoPopupNextIcon?.setBackgroundResource(R.mipmap.icon_gesture_selected_first)
                noPopupSelected = true
                MMKVUtils.putBoolean("next_no_popup", true)
            }
        }

        binding?.payAuthor?.setTriggerClick {
            // Uses the same type test as the texts above, so the page opened matches the label
            // shown. The first URL adds the channel's app key as a query parameter.
            if (type == null || type != 4) {
                val xmlyUrl = "https://m.ximalaya.com/gatekeeper/aiot-vh5-common/h5?appKey=${ChannelUtil.getAppKey()}"
                ARouter.getInstance().build("/xmly/activities/XiMaActivity")
                    .withString("extra_url", xmlyUrl).navigation()
            }else{
                ARouter.getInstance().build("/xmly/activities/XiMaActivity")
                    .withString("extra_url", "https://pages.ximalaya.com/mkt/act/c334eb1ddac9cb72").navigation()
            }
            // Dismisses after navigation starts, without setting handleClose, so handleClose stays
            // false on this path and true only after the close button.
            close()
        }
    }

    private fun close() {
        dismiss()
    }
}
