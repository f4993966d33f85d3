/*
 * Turns taps on home-list device and group cards into DP commands or a bottom-sheet control
 * dialog. Switch and quick-function taps look up a parser for the card id with its home prefix
 * removed and build a command string. They then route it by id kind to dpDevOperate or
 * dpGroupOperate, which publish through the device service and, on success, pass logs from
 * buildOpLog to the AI recommendation service. Non-boolean functions and the more button open at
 * most one dialog at a time, tracked in the dialog field until clearDialogReference resets it.
 * notifyDataRepo then reports the card's DP codes to the data repository.
 */
package com.calverex.smart.device.list.dp

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.base.R
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.device.list.api.bean.ClientDpUiBean
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.dp.isColorTempDp
import com.calverex.smart.device.list.api.ext.getStringGlobal
import com.calverex.smart.device.list.api.ext.removeHomePrefix
import com.calverex.smart.device.list.api.ext.logDevList
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.ui.IDpController
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.device.list.manager.DeviceListViewExposureManager
import com.calverex.smart.device.list.util.StatUtil
import com.calverex.smart.dp.extended.ext.isMatterColorTempDp
import com.calverex.smart.dp.parser.api.IBoolDp
import com.calverex.smart.dp.parser.api.IDpParser
import com.calverex.smart.home.sdk.utils.SchemaMapper
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.sdk.enums.DPEventSrcEnum
import com.calverex.smart.thingappai.api.OnAppAiDevOpRecService
import com.calverex.smart.thingappai.recommendationservice.model.TAAIDPOperationLog
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.app.ApiConfig
import com.calverex.stencil.app.Wgine
import java.util.ConcurrentModificationException
import org.json.JSONObject

class DpController : SimpleLifecycleWrapper(), IDpController {
  /**
   * Resolved on first access and nullable, so every use goes through safe calls and quietly does
   * nothing when missing.
   */
  private val dataApi by lazy(dataApiInitializer)

  private val deviceService by lazy(deviceServiceInitializer)

  private val config by lazy(configInitializer)

  /**
   * Read again on each access, so it is null whenever the config or its controller is missing;
   * callers return early in that case.
   */
  private val activity
    get() = config?.deviceListController?.activity

  /**
   * Falls back to false without a relation manager, which makes showNoDeviceInGroupDialog show
   * only the toast.
   */
  private val isAdmin
    get() = config?.relationManager?.isAdmin ?: false

  private val isAdminPermissionRestricted
    get() = config?.relationManager?.isAdminRestricted ?: false

  /**
   * Set only after a dialog is actually made. While it is non-null,
   * showDialogAndAddDevStatusListener opens nothing, so clearDialogReference has to run when that
   * dialog goes away.
   */
  private var dialog: Dialog? = null

  /**
   * Returns quietly when the device service or parser is missing. Otherwise it sends operable DP
   * codes followed by display DP codes, duplicates kept, to the custom repo DpAddedService along
   * with id, bizId and bizType.
   */
  private fun notifyDataRepo(id: String, bizType: String) {
    val bizId = id.removeHomePrefix()
    val proxy = serviceOf<AbsDeviceService>() ?: return
    val parser = proxy.getParser(bizId) ?: return
    val codes = mutableListOf<String>()
    codes.addAll(
      parser.operableDp.mapNotNull { dp ->
        if (isColorTempDp(dp.standardSchema?.standardCode) && isMatterColorTempDp(dp.schema.code)) {
          dp.schema.code
        } else {
          dp.standardSchema?.standardCode
        }
      }
    )

    codes.addAll(
      parser.displayDp.mapNotNull { dp ->
        if (isColorTempDp(dp.standardSchema?.standardCode) && isMatterColorTempDp(dp.schema.code)) {
          dp.schema.code
        } else {
          dp.standardSchema?.standardCode
        }
      }
    )

    // 显示底部弹框后调起触发
    serviceOf<AbsDeviceDataService>()?.dataApi?.triggerCustomRepoEx(
      "DpAddedService",
      Bundle().apply {
        putString("id", id)
        putString("bizId", bizId)
        putString("bizType", bizType)
        putStringArrayList("codes", ArrayList(codes))
      }
    )
  }

  /**
   * Returns FAIL_UNKNOWN when the device is not cached and FAIL_ENV for the block below. Otherwise
   * it returns SUCCESS as soon as the publish is started, before the callback reports the outcome.
   */
  private fun requestDpOperate(
    uiId: String,
    dps: String,
    dpParser: IDpParser<*>? = null
  ): Int {
    val devId = ConfigUtil.parseDevIdFromUIBeanId(uiId)
    val bean = dataApi?.getCachedDeviceById(devId)
    if (bean == null) {
      L.e(TAG, "requestDpOperate REQUEST_DEVICE_FAIL_UNKNOWN...")
      return REQUEST_DEVICE_FAIL_UNKNOWN
    }

    val runtimeEnv = Wgine.getEnv()
    val isApreEnv = TextUtils.equals("v", bean.gwType)
    // Blocks a device whose runtimeEnv is prod while the app is not in the ONLINE environment,
    // unless its gwType is v. For example, gwType x, app env not ONLINE and device prod returns
    // -2, and nothing is published.
    if (!isApreEnv && ApiConfig.EnvConfig.ONLINE != runtimeEnv && "prod" == bean.runtimeEnv) {
      // gwType为v的设备无需该判断
      return REQUEST_DEVICE_FAIL_ENV // 非线上环境下 runtimeEnv 为 prod 的请求阻断
    }

    // If no instance is returned, the event record is skipped but the publish below still happens.
    val thingDevice = ThingOSDevice.newDeviceInstance(devId)
    thingDevice?.recordPublishDpEvent(DPEventSrcEnum.DP_EVENT_SRC_HOME, dps)

    deviceService?.publishDps(bean.devId, dps, object : IResultCallback {
      override fun onError(code: String?, error: String?) {
        L.e(TAG, "requestDpOperate: $error")
      }
      override fun onSuccess() {
        // 单操作成功-日志回收
        dpParser?.let { parser ->
          serviceOf<OnAppAiDevOpRecService>()
            ?.ingestDPLogs(buildOpLog(dps, devId, parser))
        }
      }
    })
    return REQUEST_DEVICE_SUCCESS
  }

  /**
   * Device ids open the dialog with the parsed device id and report bizType 6. Other ids open it
   * with no device id and report bizType 5. notifyDataRepo runs whether or not a new dialog was
   * actually shown.
   */
  private fun showBottomSheetDpDialog(
    homeItemUIBean: HomeItemUIBean,
    pagers: List<ContentViewPagerBeanEx?>
  ) {
    if (ConfigUtil.isDevice(homeItemUIBean.id)) {
      showDialogAndAddDevStatusListener(
        homeItemUIBean,
        pagers,
        ConfigUtil.parseDevIdFromUIBeanId(homeItemUIBean.id)
      )
      // 显示底部弹框后调起触发
      notifyDataRepo(homeItemUIBean.id, (6).toString())
    } else {
      showDialogAndAddDevStatusListener(homeItemUIBean, pagers, null)
      notifyDataRepo(homeItemUIBean.id, (5).toString())
    }
  }

  private fun showConfirmDismissDialog(groupId: Long) {
    val activity = activity ?: return
    FamilyDialogUtils.showConfirmAndCancelDialog(
      activity,
      activity.getString(R.string.thing_simple_confirm_title),
      activity.getString(R.string.group_dismiss_dialog_title),
      ConfirmDismissDialogListener(
        groupId,
        this,
        activity
      )
    )
  }

  /**
   * The publisher is created first because the dialog maker sends commands through it. The dismiss
   * callback is attached only once the dialog exists, combining a DP control listener and a
   * removal listener bound to that dialog. An exception is printed and swallowed; if it comes
   * before the assignment, dialog stays null.
   */
  private fun showDialogAndAddDevStatusListener(
    homeItemUIBean: HomeItemUIBean,
    pagers: List<ContentViewPagerBeanEx?>,
    devId: String?
  ) {
    if (dialog != null) {
      return
    }

    val dpControlPublisher = DpControlPublisher(homeItemUIBean, this, pagers)
    try {
      val activity = activity ?: return
      val dialogMaker = config?.dpControllerProvider?.providerDialogMaker() ?: return
      val dialog = dialogMaker.makeDialog(
        activity,
        homeItemUIBean,
        pagers,
        dpControlPublisher
      ) ?: return

      this.dialog = dialog
      dpControlPublisher.setDismissCallback(
        DeviceInfoHelper(
          this,
          DpControlListener(dataApi, homeItemUIBean, dialog, pagers, devId),
          DeviceRemovedListener(homeItemUIBean.id, dialog)
        )
      )
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Checks run in this order: non-admins get a toast, restricted admins get a single-button
   * dialog, shared groups get a confirm/cancel dialog with no follow-up, and everyone else gets
   * the dismiss-or-manage choice.
   */
  private fun showNoDeviceInGroupDialog(groupBean: GroupBean, content: String) {
    val context = activity ?: return
    if (!isAdmin) {
      ThingToast.show(context, context.getString(R.string.group_no_device))
      return
    }

    if (isAdmin && isAdminPermissionRestricted) {
      FamilyDialogUtils.showConfirmDialog(
        context,
        content,
        "",
        context.resources.getString(com.calverex.smart.uispecs.R.string.thing_cancel),
        SimpleListener()
      )
      return
    }

    if (groupBean.isShare) {
      FamilyDialogUtils.showConfirmAndCancelDialog(
        context,
        content,
        "",
        SimpleListener()
      )
      return
    }

    // Confirm asks a second time before dismissing the group. Cancel routes to the group page with
    // the group id under extra_group_id.
    FamilyDialogUtils.showConfirmAndCancelDialog(
      context,
      "",
      content,
      context.getString(R.string.group_no_device_dismiss),
      context.getString(R.string.group_no_device_manage),
      true,
      object : BooleanConfirmAndCancelListener {
        override fun onConfirm(tag: Any?): Boolean {
          showConfirmDismissDialog(groupBean.id)
          return true
        }

        override fun onCancel(tag: Any?): Boolean {
          UrlRouter.execute(
            UrlRouter.makeBuilder(
              context,
              "group"
            ).putExtras(Bundle().apply { putLong("extra_group_id", groupBean.id) })
          )
          return true
        }
      })
  }

  /**
   * Handles only a DP whose dpId matches an entry in the parser's operable list. A boolean DP is
   * toggled at once: when it is on, the toast shows device_off and the command for false is sent.
   * Any other type opens the bottom sheet with one pager at index 0.
   */
  @SuppressWarnings("NewApi")
  override fun onFunctionClick(
    homeItemUIBean: HomeItemUIBean,
    dp: ClientDpUiBean
  ) {
    val parser = serviceOf<AbsDeviceService>()?.getParser(
      homeItemUIBean.id.removeHomePrefix()
    ) ?: return

    val dpParser = parser.operableDp.firstOrNull { it.dpId == dp.id } ?: return

    if (dpParser is IBoolDp) {
      val isOpen = dpParser.value
      activity?.let { ThingToast.show(it, it.getString(if (isOpen) R.string.device_off else R.string.device_on)) }
      clientDpOperate(homeItemUIBean.id, dpParser.getCommands(!isOpen), dpParser)
    } else {
      showBottomSheetDpDialog(
        homeItemUIBean,
        listOf(convertDp2PagerBean(homeItemUIBean, dpParser, dp, 0))
      )
    }
  }

  /**
   * Pagers follow the card's own DP order and keep the card-list index, so DPs missing from the
   * parser leave gaps. If two parser DPs share a dpId, the last one wins. With no parser, the
   * sheet still opens with an empty list.
   */
  override fun onShowMoreFunClick(homeItemUIBean: HomeItemUIBean) {
    val contentViewPagerList = mutableListOf<ContentViewPagerBeanEx>()
    val proxy = serviceOf<AbsDeviceService>()
    val parser = proxy?.getParser(homeItemUIBean.id.removeHomePrefix())
    if (parser != null) {
      val uis = homeItemUIBean.deviceUiBeanList
      val parserMap = parser.operableDp.associateBy { it.dpId }
      uis.forEachIndexed { idx, dp ->
        parserMap[dp.id]?.also {
          contentViewPagerList.add(convertDp2PagerBean(homeItemUIBean, it, dp, idx))
        }
      }
    }

    showBottomSheetDpDialog(homeItemUIBean, contentViewPagerList)
  }

  override fun onSwitchClick(homeItemUIBean: HomeItemUIBean) {
    logDevList("DpController => on switch clicked:${homeItemUIBean.id}")
    onSwitchClick(homeItemUIBean, null)
  }

  override fun onSwitchClose(homeItemUIBean: HomeItemUIBean) {
    logDevList("DpController => on switch closed clicked:${homeItemUIBean.id}")
    onSwitchClick(homeItemUIBean, false)
  }

  override fun onSwitchOpen(homeItemUIBean: HomeItemUIBean) {
    logDevList("DpController => on switch open clicked:${homeItemUIBean.id}")
    onSwitchClick(homeItemUIBean, true)
  }

  /**
   * A null needOpen toggles: a switchStatus other than 1 sends the open command, and status 1
   * sends close. A missing switch DP returns before the second stat event, but a missing parser
   * does not.
   */
  private fun onSwitchClick(homeItemUIBean: HomeItemUIBean, needOpen: Boolean?) {
    StatUtil.setStatEvent("edffd7f343789da1ff93a0e4277aacd8")

    val id = homeItemUIBean.id
    val parser = serviceOf<AbsDeviceService>()?.getParser(id.removeHomePrefix())
    if (parser != null) {
      val switch = parser.switchDp ?: return
      val command = if (needOpen != null) {
        switch.getCommands(needOpen)
      } else {
        switch.getCommands(switch.switchStatus != 1)
      }

      // 记录埋点时的数据上下文信息
      DeviceListViewExposureManager.getInstance().clickToExpose(id, "clickSwitch", command)
      // Only the first switch DP id is matched to find a parser for logging. If copying allDp
      // throws ConcurrentModificationException, no parser is passed, so no operation log is built,
      // but the command is still sent.
      val switchDpId = switch.switchDpIds.firstOrNull()
      val allDp = try {
        parser.allDp.toList()
      } catch (e: ConcurrentModificationException) {
        emptyList()
      }
      val dpParser = allDp.find { it.dpId == switchDpId }
      if (ConfigUtil.isGroup(id)) {
        dpGroupOperate(id, command, dpParser)
      } else {
        dpDevOperate(id, command, dpParser)
      }
    }
    StatUtil.setStatEvent("4YxsLvpijz4jH03KzlWfg")
  }

  private fun string2Int(string: String): Int {
    return try {
      Integer.parseInt(string)
    } catch (e: Exception) {
      -1
    }
  }

  /**
   * Without this call, showDialogAndAddDevStatusListener keeps returning early and no further
   * dialog can open.
   */
  fun clearDialogReference() {
    dialog = null
  }

  @JvmOverloads
  fun clientDpOperate(
    uiId: String,
    dps: String,
    dpParser: IDpParser<*>? = null
  ): Boolean {
    L.i(TAG, "clientDpOperate:$dps")
    // 记录埋点时的数据上下文信息
    DeviceListViewExposureManager.getInstance().clickToExpose(uiId, "clickQuickDp", dps)
    return when {
      ConfigUtil.isDevice(uiId) -> {
        dpDevOperate(uiId, dps, dpParser)
        true
      }
      ConfigUtil.isGroup(uiId) -> {
        dpGroupOperate(uiId, dps, dpParser)
        true
      }
      else -> {
        L.e(TAG, "unknown operate uiId, $uiId")
        false
      }
    }
  }

  /**
   * Only the environment block is shown to the user. An uncached device just yields FAIL_UNKNOWN,
   * which requestDpOperate has already logged.
   */
  private fun dpDevOperate(uiBeanId: String, dps: String, dpParser: IDpParser<*>? = null) {
    val result = requestDpOperate(uiBeanId, dps, dpParser)
    if (REQUEST_DEVICE_FAIL_ENV == result) {
      activity?.let {
        ThingToast.show(it, it.getString(R.string.env_wrong_tip))
      }
    }
  }

  private fun dpGroupOperate(uiBeanId: String, dps: String, dpParser: IDpParser<*>? = null) {
    val groupId = ConfigUtil.parseGroupIdFromUIBeanId(uiBeanId)
    val groupBean = dataApi?.getCachedGroupById(groupId) ?: return
    // A shared group with deviceNum above 0 counts as having devices. Otherwise the core proxy's
    // device list must be non-empty. A null config or proxy reads as empty, which leads to the
    // no-device dialog. An uncached group returns silently before this check.
    val hasDevices = groupBean.isShare && groupBean.deviceNum > 0 ||
      !config?.deviceCoreProxy?.getGroupDeviceList(groupId).isNullOrEmpty()
    if (hasDevices) {
      deviceService?.publishDps(groupBean.id, dps, object : IResultCallback {
        override fun onError(code: String?, error: String?) {
          L.e(TAG, "dpGroupOperate: $error")
        }
        override fun onSuccess() {
          dpParser?.let { parser ->
            serviceOf<OnAppAiDevOpRecService>()
              ?.ingestDPLogs(buildOpLog(dps, groupId.toString(), parser))
          }
        }
      })
    } else {
      showNoDeviceInGroupDialog(groupBean, getStringGlobal(R.string.group_no_device))
    }
  }

  /**
   * 单操作成功-日志回收
   * */
  private fun buildOpLog(dps: String, id: String, dpParser: IDpParser<*>): List<TAAIDPOperationLog> {
    val timeStamp = System.currentTimeMillis()
    val logs = mutableListOf<TAAIDPOperationLog>()
    // dps must be a JSON object. Each key gives one log, all sharing one timestamp, and every log
    // takes its type and range from the single parser passed in. For example, {"1":true,"3":50}
    // yields logs for dpId 1 and 3, with values true and 50 as strings.
    val dpJsonObj = JSONObject(dps)
    dpJsonObj.keys().forEach { dpIdStr ->
      val dpValue = dpJsonObj[dpIdStr]
      logs.add(
        TAAIDPOperationLog().apply {
          eventTimeMs = timeStamp
          devId = id
          dpId = dpIdStr
          this.dpValue = dpValue.toString()
          this.dpType = dpParser.type

          // Only value-type DPs get min and max, converted to Double from the parser's schema
          // property.
          if (this.dpType == "value") {
            SchemaMapper.toValueSchema(dpParser.schema.property).also {
              valueMin = it.min.toDouble()
              valueMax = it.max.toDouble()
            }
          }
        }
      )
    }
    return logs.toList()
  }

  companion object {
    /**
     * Results of requestDpOperate. Only FAIL_ENV leads to user feedback, in dpDevOperate.
     */
    const val REQUEST_DEVICE_SUCCESS = 0
    const val REQUEST_DEVICE_FAIL_UNKNOWN = -1
    const val REQUEST_DEVICE_FAIL_ENV = -2 // 环境错误阻断

    const val TAG = "DpController"

  }
}
