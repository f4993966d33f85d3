/*
 * Shows a bottom popup for setting a device's atmosphere lighting and keeps it in step with
 * replies from the device. The device model picks one of five styles, which decides which panels
 * are shown and which control handlers are wired. Most handlers send a command through
 * AtmosphereDataMode and the view models, show the loading dialog and arm a six-second timeout.
 * Replies arrive as EventBus events filtered by serial number: a query reply cancels the timeout
 * and fills the UI, and a set reply either triggers a new query or reports failure. Events are
 * registered in onShow and unregistered in onDismiss.
 */
package com.ralbenia.intelligent.view.fragment.ear

import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.utils.DensityUtil
import com.base.baseus.utils.safeCall
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.toHexPadded
import com.valvodex.model.control.EarConnectDataBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowAtmsphereSettingNewuiBinding
import com.ralbenia.intelligent.view.activity.ear.viewmodel.LightEffectSwitchingViewModel
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.adapter.atmospherenewui.ColorSelectAdapter
import com.ralbenia.intelligent.view.adapter.atmospherenewui.LightEffectModelSwitchNewUiAdapter
import com.ralbenia.intelligent.view.fragment.ear.model.AtmosphereDataMode
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.AtmosphereLampSetViewModel
import com.ralbenia.intelligent.view.widget.OnSeekFinish
import com.ralbenia.intelligent.view.widget.CusTab
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Built with callbacks that show and hide a loading dialog owned by the caller; the popup only
 * calls them around commands and replies. The init block hands this view to an XPopup builder with
 * no shadow, a 300 ms animation and taps outside ignored, so the popup closes only through
 * imgClose or code.
 */
class AtmosphereSettingPopWindow(
    handler: Handler,
    actitivity: ComponentActivity,
    var showDialog: () -> Unit,
    var dismissDialog: () -> Unit
) :
    ValvodexBottomPopupView(actitivity) {
    /**
     * Bound in onCreate to the first child of the bottom container; as a lateinit, any use before
     * onCreate throws.
     */
    private lateinit var binding: PopwindowAtmsphereSettingNewuiBinding

    /**
     * Comes from the activity's viewModels delegate, so the instance is scoped to that activity
     * and shared with anything else in it that asks for the same type. It carries the grid and
     * list light-effect commands and the queries.
     */
    private val lightEffectSwitchingViewModel: LightEffectSwitchingViewModel by actitivity.viewModels()

    /**
     * Scoped to the activity like the one above; supplies the color lists and carries commands for
     * the three atmosphere styles, and is handed to applyQueryData when a reply arrives.
     */
    private val atmosphereLampSetViewModel: AtmosphereLampSetViewModel by actitivity.viewModels()
    /**
     * Read once in onCreate; its sn filters incoming events and addresses every command sent from
     * this popup.
     */
    private var device: HomeAllBean.DevicesDTO? = null

    /**
     * Null until initView resolves it from the model; refreshLightEffectData sends nothing while
     * it stays null.
     */
    private var style: AtmosphereStyle? = null

    /**
     * Created in initView from the resolved style; onConnect and the reply handler both use it, so
     * neither may run before initView.
     */
    private lateinit var dataModel: AtmosphereDataMode

    init {
        XPopup.Builder(context).hasShadowBg(false).animationDuration(300).dismissOnTouchOutside(false).asCustom(this)
    }

    override fun getImplLayoutId() = R.layout.popwindow_atmsphere_setting_newui

    override fun onCreate() {
        // The layout named by getImplLayoutId sits in the bottom container, and its first child is
        // bound here. Device must be read before initView, which dereferences it.
        binding = PopwindowAtmsphereSettingNewuiBinding.bind(bottomPopupContainer.getChildAt(0))
        device = DeviceInfoModule.getInstance().currentDevice
        initView()
    }

    override fun onDismiss() {
        // The isRegistered check keeps a dismiss without a prior onShow from throwing, and
        // unregistering here pairs with the register in onShow so the next show can register
        // again.
        super.onDismiss()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeBleData(bean: DistributionNetBean) {
        run {
            // Events for any other device are dropped by comparing serial numbers without regard
            // to case.
            if (!bean.sn.equals(device?.sn, ignoreCase = true)) return@run

            // A reply starting with AA40 answers a query: it ends the loading state, and
            // removeCallbacks clears every pending post of timeoutRunnable, including ones stacked
            // by several sends, before the data is applied to the views.
            if (bean.data!!.startsWith("AA40")) {
                dismissDialog.invoke()
                handler.removeCallbacks(timeoutRunnable)
                Debug.logDebug(
                    "onSubscribeBleData: 灯效查询数据返回 ${bean.data}",
                    Debug.pageLabelThree
                )
                dataModel.applyQueryData(
                    bean.data!!,
                    binding,
                    atmosphereLampSetViewModel
                )
            } else if (bean.data!!.startsWith("AA41")) {
                Debug.logDebug(
                    "onSubscribeBleData: 灯效设置成功",
                    Debug.pageLabelThree
                )
                // AA4101 counts as success: instead of closing the dialog it starts a query,
                // leaving the dialog and the pending timeout in place until the AA40 reply
                // arrives. Any other AA41 reply, for example AA4100, takes the failure branch and
                // is reported with state 00.
                if (bean.data!!.startsWith("AA4101")) {
                    dataModel.queryData(
                        device!!.sn,
                        lightEffectSwitchingViewModel,
                        atmosphereLampSetViewModel
                    )
                } else {
                    dismissDialog.invoke()
                    handler.removeCallbacks(timeoutRunnable)
                    PopWindowUtils.showSetFieldPopWindow(context)
                    reportSetFailed("AA41", "00")
                }
            }
        }
    }

    private fun isEarConnected(): Boolean {
        // Inverts the module's earpod-disconnect flag, read fresh on each call, so the handlers
        // check the state at tap time.
        return !DeviceInfoModule.getInstance().isEarpodDisconnect
    }


    /**
     * Wires the close button first, then resolves the style; an unmapped model dismisses a showing
     * popup before dataModel is created. The when then calls one setup method per style, and each
     * one sets the visibility of the panels it uses.
     */
    private fun initView() {
        binding.imgClose.setOnClickListener { dismiss() }

        style = styleForModel(device!!.model)
        if (style == null && isPopupShowing()) {
            dismiss()
            return
        }

        dataModel = AtmosphereDataMode(style!!)

        when (style) {
            AtmosphereStyle.LIGHT_EFFECT_GRID -> showColorPanel()
            AtmosphereStyle.LIGHT_EFFECT_LIST -> showLightEffectModelList()
            AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_SEEK -> showOldAtmosphereView()
            AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_CHOOSE -> showNewAtmosphereView()
            AtmosphereStyle.NEW_ATMOSPHERE -> showCustomLampView()
            else -> {}
        }
    }

    /**
     * Forwards the current device's model and sn with the given code and state; in this class 00
     * marks a rejected setting and FF a timeout.
     */
    private fun reportSetFailed(code: String, state: String) {
        EarSetFailedUtil.Companion.reportDeviceSettingEvent(
            device?.model,
            device?.sn,
            code,
            state
        )
    }

    /**
     * Sets up the light-effect grid style: four columns of colors, a mode switch, and light and
     * flash buttons. Every send here goes through sendNewColorCommand or sendSwitchCommand with
     * the device sn, or an empty string when there is no device.
     */
    private fun showColorPanel() {
        binding.rlColorSelect.visibility = View.VISIBLE

        // 设置颜色彩灯
        binding.rvColorSelect.layoutManager = GridLayoutManager(context, 4)
        val adapter = ColorSelectAdapter(lightEffectSwitchingViewModel.getColorBeans())
        binding.rvColorSelect.adapter = adapter
        // Removing before adding keeps the decoration from being applied twice if this setup runs
        // again on the same RecyclerView, which would double the offsets.
        binding.rvColorSelect.removeItemDecoration(colorItemDecor)
        binding.rvColorSelect.addItemDecoration(colorItemDecor)
        // A color tap sends only while the mode switch is on and the tapped item is not already
        // selected. The list position itself is formatted as the two-digit color code, and the
        // flash button's selected state picks mode 01 over 00.
        adapter.setOnItemClickListener { _, _, position ->
            if (binding.sbModeSwitch.isChecked && adapter.isUnselected(position)) {
                val colorCode = position.toHexPadded(2)
                val flashMode = if (binding.tvFlash.isSelected) "01" else "00"
                showDialog.invoke()
                // Each send arms the six-second timeout; only a matching reply in
                // onSubscribeBleData cancels it, otherwise timeoutRunnable closes the dialog and
                // reports FF.
                handler.postDelayed(timeoutRunnable, 6000)
                dataModel.sendNewColorCommand(
                    colorCode,
                    flashMode,
                    device?.sn ?: "",
                    lightEffectSwitchingViewModel
                )
            }
        }

        // 呼吸灯 or 常亮
        binding.rlModeSwitch.visibility = View.VISIBLE
        // Sends the inverse of isChecked as read inside this callback, while the list style passes
        // isChecked unchanged.
        binding.sbModeSwitch.setOnCheck {
            showDialog.invoke()
            handler.postDelayed(timeoutRunnable, 6000)
            dataModel.sendSwitchCommand(
                !binding.sbModeSwitch.isChecked,
                device?.sn ?: "",
                lightEffectSwitchingViewModel
            )
        }

        binding.rlLightSeek.visibility = View.GONE
        binding.rlLightChoose.visibility = View.VISIBLE
        binding.tvFlash.isSelected = true
        binding.tvFlash.isSelected = false

        // Flash and light taps act only when the switch is on and the button is not already
        // selected. When the adapter reports -1 for no selection, position 0 is used instead, so a
        // first tap still sends a color code.
        binding.tvFlash.setOnClickListener {
            if (binding.sbModeSwitch.isChecked && !binding.tvFlash.isSelected) {
                showDialog.invoke()
                val selected = if (adapter.getSelectedPosition() == -1) 0 else adapter.getSelectedPosition()
                val colorCode = selected.toHexPadded(2)
                handler.postDelayed(timeoutRunnable, 6000)
                dataModel.sendNewColorCommand(
                    colorCode,
                    "01",
                    device?.sn ?: "",
                    lightEffectSwitchingViewModel
                )
            }
        }
        // Same as the flash handler but sends mode 00.
        binding.tvLight.setOnClickListener {
            if (binding.sbModeSwitch.isChecked && !binding.tvLight.isSelected) {
                showDialog.invoke()
                val selected = if (adapter.getSelectedPosition() == -1) 0 else adapter.getSelectedPosition()
                val colorCode = selected.toHexPadded(2)
                handler.postDelayed(timeoutRunnable, 6000)
                dataModel.sendNewColorCommand(
                    colorCode,
                    "00",
                    device?.sn ?: "",
                    lightEffectSwitchingViewModel
                )
            }
        }
    }


    /**
     * Sets up the list style: a vertical list of light-effect models, each entry carrying its own
     * lightModelCode, plus an on/off switch sent through sendToggleCommand.
     */
    private fun showLightEffectModelList() {
        binding.rlModeSwitch.visibility = View.VISIBLE
        binding.rlOldModelChoose.visibility = View.VISIBLE
        binding.tips.visibility = View.VISIBLE
        val layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
        }
        binding.oldModeCheckList.layoutManager = layoutManager
        val adapter = LightEffectModelSwitchNewUiAdapter(
            lightEffectSwitchingViewModel.getLightEffectModels()
        )
        binding.oldModeCheckList.adapter = adapter
        binding.oldModeCheckList.removeItemDecoration(oldModelItemDecor)
        binding.oldModeCheckList.addItemDecoration(oldModelItemDecor)

        binding.rlLightSeek.visibility = View.GONE
        // Only an unselected entry sends, and only while the switch is on; the code comes from the
        // adapter's data at the tapped position rather than from the position number.
        adapter.setOnItemClickListener { _, _, position ->
            if (binding.sbModeSwitch.isChecked && adapter.isUnselected(position)) {
                showDialog.invoke()
                handler.postDelayed(timeoutRunnable, 6000)
                val lightModelCode =
                    adapter.data[position].lightModelCode
                dataModel.sendModelCommand(
                    lightModelCode,
                    device?.sn ?: "",
                    lightEffectSwitchingViewModel
                )
            }
        }
        binding.sbModeSwitch.setOnCheck {
            showDialog.invoke()
            handler.postDelayed(timeoutRunnable, 6000)
            dataModel.sendToggleCommand(
                binding.sbModeSwitch.isChecked,
                device?.sn ?: "",
                lightEffectSwitchingViewModel
            )
        }
    }

    /**
     * Sets up the NEW_ATMOSPHERE style. Colors and the light and flash buttons send only while the
     * selector is on tab 3. The tabs themselves and what they send come from dataModel.createTabs,
     * which also receives the timeout runnable.
     */
    private fun showCustomLampView() {
        binding.rlModeSwitch.visibility = View.GONE
        binding.rlLightSeletor.visibility = View.VISIBLE
        binding.rlColorSelect.visibility = View.VISIBLE
        binding.rlLightChoose.visibility = View.VISIBLE
        binding.rlLightSeek.visibility = View.VISIBLE
        binding.tips2.visibility = View.VISIBLE

        binding.rvColorSelect.layoutManager = GridLayoutManager(context, 4)
        val colorAdapter =
            ColorSelectAdapter(atmosphereLampSetViewModel.getAlternateColorList())
        binding.rvColorSelect.adapter = colorAdapter
        // This grid reuses oldModelItemDecor, so colors get only the bottom gap and not the left
        // margin from colorItemDecor.
        binding.rvColorSelect.removeItemDecoration(oldModelItemDecor)
        binding.rvColorSelect.addItemDecoration(oldModelItemDecor)
        // Color 7 is special: with flash selected a tap on it is ignored, and when it is sent its
        // rhythm is forced to 00. Example: on tab 3 with flash selected, tapping 7 gives !true ||
        // false = false, so nothing is sent; with light selected the same tap sends rhythm 00.
        // Brightness is the seek bar's current progress.
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (position == colorAdapter.getSelectedPosition()) return@setOnItemClickListener
            if (binding.lightSelector.getSelectPosition() == 3 &&
                (!binding.tvFlash.isSelected || position != 7)
            ) {
                if (isEarConnected()) {
                    if (colorAdapter.isUnselected(position)) {
                        showDialog.invoke()
                        handler.postDelayed(timeoutRunnable, 6000)
                        val alternateLightValue =
                            binding.seekLight.progress.toHexPadded(2)
                        val rhythm = if (binding.tvLight.isSelected) "00" else "01"
                        val color = position.toHexPadded(2)
                        dataModel.sendFlashCommand(
                            atmosphereLampSetViewModel, device?.sn ?: "",
                            alternateLightValue,
                            color,
                            if (position == 7) "00" else rhythm
                        )
                    }
                }
            }
        }
        binding.lightSelector.setData(
            dataModel.createTabs(
                binding, showDialog, atmosphereLampSetViewModel, timeoutRunnable, device?.sn ?: ""
            )
        )

        // The light and flash buttons send directly, without showing the dialog or arming the
        // timeout, and fall back to color 0 when none is selected.
        binding.tvLight.setOnClickListener {
            if (isEarConnected() && !it.isSelected) {
                if (binding.lightSelector.getSelectPosition() == 3) {
                    val lightValue = binding.seekLight.progress.toHexPadded(2)
                    val color =
                        (if (colorAdapter.getSelectedPosition() < 0) 0 else colorAdapter.getSelectedPosition()).toHexPadded(
                            2
                        )
                    dataModel.sendFlashCommand(
                        atmosphereLampSetViewModel,
                        device?.sn ?: "",
                        lightValue,
                        color,
                        "00"
                    )
                }
            }
        }
        binding.tvFlash.setOnClickListener {
            if (isEarConnected() && !it.isSelected) {
                // Flash is refused while color 7 is selected, matching the rule that color 7
                // always goes out with rhythm 00.
                if (colorAdapter.getSelectedPosition() == 7) return@setOnClickListener
                if (binding.lightSelector.getSelectPosition() == 3) {
                    val lightValue = binding.seekLight.progress.toHexPadded(2)
                    val color =
                        (if (colorAdapter.getSelectedPosition() < 0) 0 else colorAdapter.getSelectedPosition()).toHexPadded(
                            2
                        )
                    dataModel.sendFlashCommand(
                        atmosphereLampSetViewModel,
                        device?.sn ?: "",
                        lightValue,
                        color,
                        "01"
                    )
                }
            }
        }
        // Fires when the user finishes dragging. Unlike the other controls in this style, it sends
        // without checking for tab 3, and it uses rhythm 00 whenever color 7 is selected.
        binding.seekLight.setOnSeekBarChangeListener(OnSeekFinish { _ ->
            if (isEarConnected()) {
                showDialog.invoke()
                handler.postDelayed(timeoutRunnable, 6000)
                val lightValue = binding.seekLight.progress.toHexPadded(2)
                val rhythm = if (binding.tvLight.isSelected) "00" else "01"
                val color =
                    (if (colorAdapter.getSelectedPosition() < 0) 0 else colorAdapter.getSelectedPosition()).toHexPadded(
                        2
                    )

                dataModel.sendFlashCommand(
                    atmosphereLampSetViewModel, device?.sn ?: "", lightValue,
                    color,
                    if (colorAdapter.getSelectedPosition() == 7) "00" else rhythm
                )
            }
        })
    }

    /**
     * Sets up OLD_ATMOSPHERE_LIGHT_CHOOSE. Two tabs switch between default mode 00 and custom mode
     * 01 via sendLightMode. Colors and the light and flash buttons send only on the custom tab,
     * index 1, and the brightness seek bar stays hidden.
     */
    fun showNewAtmosphereView() {
        binding.rlModeSwitch.visibility = View.GONE
        binding.rlLightSeletor.visibility = View.VISIBLE
        binding.rlColorSelect.visibility = View.VISIBLE
        binding.rlLightChoose.visibility = View.VISIBLE
        binding.rlLightSeek.visibility = View.GONE

        binding.rvColorSelect.layoutManager = GridLayoutManager(context, 4)
        val adapter = ColorSelectAdapter(
            atmosphereLampSetViewModel.getDefaultColorList()
        )
        binding.rvColorSelect.adapter = adapter
        binding.rvColorSelect.removeItemDecoration(oldModelItemDecor)
        binding.rvColorSelect.addItemDecoration(oldModelItemDecor)
        // The default tab sends only when it is not already selected, the selector's
        // custom_enable_tag is not disabled and the earpod is connected; the custom tab checks
        // only that it is not already selected.
        binding.lightSelector.setData(
            mutableListOf(
                CusTab(
                    R.layout.item_cus_tab_selector,
                    { v ->
                        v.findViewById<ImageView>(R.id.im).setBackgroundResource(R.drawable.atmoshpere_default_selector)
                    },
                    { pos ->
                        if (pos != binding.lightSelector.getSelectPosition() && binding.lightSelector.getTag(
                                R.id.custom_enable_tag
                            ) != "disabled"
                        ) {
                            if (isEarConnected()) {
                                showDialog.invoke()
                                handler.postDelayed(timeoutRunnable, 6000)
                                dataModel.sendLightMode(
                                    atmosphereLampSetViewModel,
                                    device?.sn ?: "",
                                    "00",
                                )
                            }
                        }
                    }, mutableListOf(R.id.im)
                ), CusTab(
                    R.layout.item_cus_tab_selector,
                    { v ->
                        v.findViewById<ImageView>(R.id.im).setBackgroundResource(R.drawable.atmoshpere_custom_selector)
                    },
                    { pos ->
                        if (pos != binding.lightSelector.getSelectPosition()) {
                            showDialog.invoke()
                            handler.postDelayed(timeoutRunnable, 6000)
                            dataModel.sendLightMode(
                                atmosphereLampSetViewModel,
                                device?.sn ?: "",
                                "01",
                            )
                        }
                    }, mutableListOf(R.id.im)
                )
            )
        )

        // Color 7 is sent with rhythm 01 whatever the light button shows, the reverse of the
        // custom lamp style. Other colors use 00 when light is selected and 01 otherwise.
        adapter.setOnItemClickListener { _, _, position ->
            if (position == adapter.getSelectedPosition()) return@setOnItemClickListener
            if (binding.lightSelector.getSelectPosition() == 1) {
                if (adapter.isUnselected(position)) {
                    showDialog.invoke()
                    handler.postDelayed(timeoutRunnable, 6000)
                    val rhythm =
                        if (position == 7) "01" else if (binding.tvLight.isSelected) "00" else "01"
                    dataModel.sendColorCommand(
                        atmosphereLampSetViewModel,
                        device?.sn ?: "",
                        rhythm,
                        position,
                    )
                }
            }
        }

        // Light is refused while color 7 is selected, consistent with color 7 always using rhythm
        // 01. These button sends skip the dialog and the timeout.
        binding.tvLight.setOnClickListener {
            if (!it.isSelected) {
                if (binding.lightSelector.getSelectPosition() == 1) {
                    if (adapter.getSelectedPosition() == 7) return@setOnClickListener
                    dataModel.sendColorCommand(
                        atmosphereLampSetViewModel,
                        device?.sn ?: "",
                        "00",
                        if (adapter.getSelectedPosition() < 0) 0 else adapter.getSelectedPosition()
                    )
                }
            }
        }

        binding.tvFlash.setOnClickListener {
            if (!it.isSelected) {
                if (binding.lightSelector.getSelectPosition() == 1) {
                    dataModel.sendColorCommand(
                        atmosphereLampSetViewModel,
                        device?.sn ?: "",
                        "01",
                        if (adapter.getSelectedPosition() < 0) 0 else adapter.getSelectedPosition()
                    )
                }
            }
        }
    }

    /**
     * Sets up OLD_ATMOSPHERE_LIGHT_SEEK, where every color or brightness change sends both values
     * together through sendLightAndColorCommand, and the tabs send mode 00 or 01 through
     * sendLightModeWithBrightness.
     */
    private fun showOldAtmosphereView() {
        binding.rlModeSwitch.visibility = View.GONE
        binding.rlLightSeletor.visibility = View.VISIBLE
        binding.rlLightSeek.visibility = View.VISIBLE
        binding.rlColorSelect.visibility = View.VISIBLE
        binding.tips2.visibility = View.VISIBLE

        binding.rvColorSelect.layoutManager = GridLayoutManager(context, 4)
        val adapter = ColorSelectAdapter(
            atmosphereLampSetViewModel.getDefaultColorList()
        )
        binding.rvColorSelect.adapter = adapter
        binding.rvColorSelect.removeItemDecoration(oldModelItemDecor)
        binding.rvColorSelect.addItemDecoration(oldModelItemDecor)

        // The default tab sends 00 only when it is not already selected, not disabled by
        // custom_enable_tag and the earpod is connected; the custom tab sends 01 on every tap,
        // even when already selected and without the connection check.
        binding.lightSelector.setData(
            mutableListOf(
                CusTab(
                    R.layout.item_cus_tab_selector,
                    { v ->
                        v.findViewById<ImageView>(R.id.im).setBackgroundResource(R.drawable.atmoshpere_default_selector)
                    },
                    { pos ->
                        if (pos != binding.lightSelector.getSelectPosition() && binding.lightSelector.getTag(
                                R.id.custom_enable_tag
                            ) != "disabled"
                        ) {
                            if (isEarConnected()) {
                                showDialog.invoke()
                                handler.postDelayed(timeoutRunnable, 6000)
                                dataModel.sendLightModeWithBrightness(
                                    atmosphereLampSetViewModel,
                                    device?.sn ?: "",
                                    "00",
                                )
                            }
                        }
                    }, mutableListOf(R.id.im)
                ), CusTab(
                    R.layout.item_cus_tab_selector,
                    { v ->
                        v.findViewById<ImageView>(R.id.im).setBackgroundResource(R.drawable.atmoshpere_custom_selector)
                    },
                    { _ ->
                        showDialog.invoke()
                        handler.postDelayed(timeoutRunnable, 6000)
                        dataModel.sendLightModeWithBrightness(
                            atmosphereLampSetViewModel,
                            device?.sn ?: "",
                            "01",
                        )
                    }, mutableListOf(R.id.im)
                )
            )
        )

        // Color taps send whatever the selected tab or connection state, pairing the tapped
        // position with the seek bar's current progress.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.isUnselected(position)) {
                showDialog.invoke()
                handler.postDelayed(timeoutRunnable, 6000)
                dataModel.sendLightAndColorCommand(
                    atmosphereLampSetViewModel,
                    device?.sn ?: "",
                    binding.seekLight.progress,
                    position
                )
            }
        }

        // Sends the finished progress with the current color selection; unlike the other styles,
        // the selection is passed as getSelectedPosition returns it, without the fallback to 0.
        binding.seekLight.setOnSeekBarChangeListener(OnSeekFinish { p ->
            showDialog.invoke()
            handler.postDelayed(timeoutRunnable, 6000)
            dataModel.sendLightAndColorCommand(
                atmosphereLampSetViewModel,
                device?.sn ?: "",
                p,
                adapter.getSelectedPosition()
            )
        })
    }

    /**
     * Callers open the popup through this; onShow then registers for events and refreshes the
     * device state.
     */
    fun displayPopup() {
        show()
    }

    /**
     * Runs six seconds after a send unless a reply removes it first: closes the loading dialog,
     * tells the user the device did not respond and reports AA41 with state FF. The views keep the
     * last state that was applied.
     */
    private val timeoutRunnable = Runnable {
        dismissDialog.invoke()
        ToastUtils.show(R.string.str_device_unresponsive)

        /*超时上报超时和失败*/
        reportSetFailed("AA41", "FF")
    }

    /**
     * Queries the device's current state for each of the five known styles, arming the timeout
     * first so a lost reply still closes the dialog; the AA40 reply then fills the views through
     * applyQueryData. Both branches do the same, and a null style sends nothing.
     */
    private fun refreshLightEffectData() {
        if (listOf(
                AtmosphereStyle.LIGHT_EFFECT_GRID,
                AtmosphereStyle.LIGHT_EFFECT_LIST
            ).contains(style)
        ) {
            showDialog.invoke()
            handler.postDelayed(timeoutRunnable, 6000)
            dataModel.queryData(
                device!!.sn,
                lightEffectSwitchingViewModel,
                atmosphereLampSetViewModel
            )
        } else if (listOf(
                AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_SEEK,
                AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_CHOOSE,
                AtmosphereStyle.NEW_ATMOSPHERE,
            ).contains(style)
        ) {
            showDialog.invoke()
            handler.postDelayed(timeoutRunnable, 6000)
            dataModel.queryData(
                device!!.sn,
                lightEffectSwitchingViewModel,
                atmosphereLampSetViewModel
            )
        }
    }

    /**
     * Replays the connection handler with the module's current disconnect flag, wrapped in
     * safeCall, so a caller can refresh the layout and state without a real broadcast.
     */
    fun registerConnectCallback() {
        safeCall {
            onConnect(
                EarConnectDataBean(
                    "",
                    false,
                    false,
                    DeviceInfoModule.getInstance().isEarpodDisconnect
                )
            )
        }
    }

    /**
     * Used only by the grid style: 20 dp below and 13 dp to the left of each item, converted to
     * pixels with the popup's context.
     */
    private val colorItemDecor = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = DensityUtil.dp2px(context, 20f)
            outRect.left = DensityUtil.dp2px(context, 13f)
        }
    }

    /**
     * Bottom gap only; shared by the list style and the three atmosphere color grids.
     */
    private val oldModelItemDecor = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = DensityUtil.dp2px(context, 20f)
        }
    }

    /*设备广播触发*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnect(event: EarConnectDataBean) {
        // Both branches apply the layout for the current style; only a connected event goes on to
        // query the device, which shows the dialog and arms the timeout. It uses dataModel, so it
        // must not run before initView.
        if (event.isDisconnect) {
            dataModel.applyStyleLayout(binding)
            return
        }else{
            dataModel.applyStyleLayout(binding)
            refreshLightEffectData()
        }
    }

    override fun onShow() {
        super.onShow()
        // Registration comes before the onConnect call below, and each show needs a matching
        // dismiss, because EventBus throws when the same subscriber registers twice.
        EventBus.getDefault().register(this)
        /*connect ui*/
        onConnect(
            EarConnectDataBean(
                "",
                false,
                false,
                DeviceInfoModule.getInstance().isEarpodDisconnect
            )
        )
    }

    /**
     * Returns the base popup's isShow flag; initView uses it to decide whether an unmapped model
     * should dismiss.
     */
    fun isPopupShowing(): Boolean {
        return this.isShow
    }
}


/**
 * Matches the model name exactly and with case; two names share NEW_ATMOSPHERE, and any other name
 * yields null, which initView treats as unsupported.
 */
fun styleForModel(model: String): AtmosphereStyle? = when (model) {
    "AeQur G10" -> AtmosphereStyle.LIGHT_EFFECT_LIST
    "AeQur N10" -> AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_CHOOSE
    "AeQur DS10" -> AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_SEEK
    "AeQur GH02" -> AtmosphereStyle.LIGHT_EFFECT_GRID
    "AeQur VO20", "AeQur 30 Air" -> AtmosphereStyle.NEW_ATMOSPHERE
    else -> null
}

/**
 * Finds the ImageView with the given id inside this view and sets its background; the view must
 * contain that id.
 */
fun View.setImageBackground(resource: Int, id: Int) {
    findViewById<ImageView>(id).setBackgroundResource(resource)
}
