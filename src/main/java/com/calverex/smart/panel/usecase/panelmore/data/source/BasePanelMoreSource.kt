/*
 * Builds the "more" menu for a device or group panel as a list of IMenuBean entries. Each entry
 * holds a title, a click flag ("1" or "0"), a target id string, a float order and a tag. Callers
 * first call setBaseData so that mDevId, isAdmin and mOtaStatus are set, then call the builders
 * they need with one shared list. Synchronous builders append to that list directly;
 * network-backed ones append later from callbacks and then call handleDataList. handleDataList
 * sorts by order, keeps the list as mMenuList, converts it to UI items and hands them to the
 * abstract callbackData, and later edits such as the offline switch or third-party control data
 * change mMenuList in place by tag.
 */
package com.calverex.smart.panel.usecase.panelmore.data.source

import android.content.Context
import android.text.TextUtils
import com.calverex.device.base.info.api.AbsDevBaseInfoService
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.ThingUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.base.R
import com.calverex.smart.businessinject.BusinessInjectManager
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.FamilyConfigUtil
import com.calverex.smart.commonbiz.shortcut.IDeviceShortcutPlugin
import com.calverex.smart.commonbiz.shortcut.api.AbsShortcutService
import com.calverex.smart.commonbiz.shortcut.api.IShortcutService
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.api.IThingUserPlugin
import com.calverex.smart.panel.base.bean.ThirdControlBean
import com.calverex.smart.panel.usecase.panelmore.bean.IMenuBean
import com.calverex.smart.panel.usecase.panelmore.bean.PanelMoreConfigBean
import com.calverex.smart.panel.usecase.panelmore.bean.RemoveEnum
import com.calverex.smart.panel.usecase.panelmore.business.PanelMoreBusiness
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_ACCESSORIES_MANAGER
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_ADD_TO_DESKTOP
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_CELLULAR_MANAGE
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_CONNECT_CLOUD_ACTIVATION
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_DEVICE_NET_INFO
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_DEV_FROM
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_DEV_INFO
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_DEV_LINK
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_EMPTY
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_FEEDBACK
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_GROUP_CREATE
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_H5
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_HEADER
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_LOCATION_ACCESS
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_MODIFY_GROUP_DEV
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_MULTI_CONTROL
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_NETWORK_CHECK
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_OFFLINE_REMIND
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_OTA
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_OTHER_SECTION
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_REMOVE
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_SCENE_AUTO
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_SHARE
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_SYNC_CONTROL
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_THIRD_CONTROL
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TAG_THIRD_CONTROL_SECTION
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TYPE_DEVICE_IMG
import com.calverex.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag.Companion.TYPE_DEVICE_OFFLINE_REMIND_SECTION
import com.calverex.smart.panel.usecase.panelmore.model.PanelMoreApiModel
import com.calverex.smart.panel.usecase.panelmore.model.ShortcutModel
import com.calverex.smart.panel.usecase.panelmore.service.PanelMoreUseCaseService
import com.calverex.smart.panel.usecase.panelmore.utils.DataTransferUtil
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.sim.api.AbsIotCardFlowService
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispec.list.bean.IUIItemBean

/**
 * Abstract base for menu sources. A subclass supplies callbackData and decides which builders run
 * and with which order values. The constructor only stores ctx and runs getBaseInfo().
 */
abstract class BasePanelMoreSource(ctx: Context): IPanelMoreSource {

    /**
     * Log tag used by the debug messages in getGroupInfo and getLocationAccess.
     */
    private var TAG = "BasePanelMoreSource"
    /**
     * Minimum gateway cadv used by getCreateGroup; it is open so a subclass can set a different
     * threshold.
     */
    open val VERSION_1_0_2 = "1.0.2"

    /**
     * Empty until setBaseData runs. getControlShow returns early while it is empty, and the
     * offline, IoT card and migration queries use it rather than a bean's own id.
     */
    var mDevId = ""

    /**
     * Shown in the header only when home management is supported.
     */
    var position: String? = ""

    var mPanelName: String? = ""

    var isAdmin: Boolean = false

    var isThirdControlSupport: Boolean = true

    /**
     * Status code set by setBaseData: 1 makes otaHasNewVersion true and 2 makes otaUpgrading true.
     * Any other value, including the default -1, makes both false.
     */
    var mOtaStatus: Int = -1

    /**
     * The list most recently passed to handleDataList. handleDataList replaces the reference
     * rather than copying it, so later in-place edits by tag act on whatever list was last
     * published.
     */
    var mMenuList = ArrayList<IMenuBean>()

    var mContext: Context = ctx

    /**
     * Nullable although it is initialized, so every call goes through ?. and is skipped if a
     * subclass sets it to null.
     */
    var mPanelMoreApiModel: PanelMoreApiModel? = PanelMoreApiModel()

    private val panelMoreBusiness: PanelMoreBusiness = PanelMoreBusiness()

    /**
     * Runs during base construction, before any subclass property initializer, and seeds isAdmin
     * from the device base-info service; setBaseData may later overwrite it.
     */
    init {
        getBaseInfo()
    }

    /**
     * Replaces the data of every entry tagged TAG_THIRD_CONTROL in mMenuList, including the
     * subheading added by the three-argument overload. It publishes nothing, so call
     * handleDataList afterwards to show the change.
     */
    fun addThirdControlData(result: List<ThirdControlBean>){
        mMenuList.forEach {
            if (it.tag == TAG_THIRD_CONTROL){
                it.setData(result)
            }
        }
    }

    open fun getAccessoriesManager(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (mDeviceBean.meta.isNullOrEmpty()) return

        // A meta value counts only when it is an actual Boolean. A string "true", a number or a
        // missing key all fall to false.
        val isAssistActiveSupport: Boolean = if (mDeviceBean.meta?.get("supportAssistActive") is Boolean) {
            mDeviceBean.meta?.get("supportAssistActive") as Boolean
        } else {
            false
        }

        val isAccessoriesSupport: Boolean = if (mDeviceBean.meta?.get("enableFittings") is Boolean) {
            mDeviceBean.meta?.get("enableFittings") as Boolean
        } else {
            false
        }

        // Either flag alone is enough to add the accessories entry.
        if (isAssistActiveSupport || isAccessoriesSupport) {
            val item = IMenuBean(
                mContext.getString(com.calverex.smart.panel.usecase.R.string.panel_accessories_manager),
                "1",
                com.calverex.smart.panel.usecase.R.id.action_accessories_manager.toString(),
                order,
                TAG_ACCESSORIES_MANAGER
            )
            menuBeanList.add(item)
        }
    }

    /**
     * A shared device gets the "delete share" entry whatever isAdmin is, while an owned device
     * gets the disconnect entry only for an admin. A non-admin owner gets no remove entry. Both
     * variants use the same target id and tag and differ only in the RemoveEnum passed with them.
     */
    open fun getRemoveItem(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        var defDesc = mContext.getString(R.string.cancel_connect)

        if (isSharedDevice(mDeviceBean)) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.thing_share_delete),
                    "1",
                    com.calverex.smart.panel.usecase.R.id.action_unconnect.toString(),
                    order,
                    TAG_REMOVE,
                    RemoveEnum.REMOVE_SHARE
                )
            )
        } else if(isAdmin){
            menuBeanList.add(
                IMenuBean(
                    defDesc,
                    "1",
                    com.calverex.smart.panel.usecase.R.id.action_unconnect.toString(),
                    order,
                    TAG_REMOVE,
                    RemoveEnum.REMOVE_DEVICE
                )
            )
        }
    }

    /**
     * Group counterpart of the device overload: shared groups get REMOVE_SHARE, admin-owned groups
     * get the dismiss entry with REMOVE_GROUP, and all others get nothing.
     */
    open fun getRemoveItem(menuBeanList: ArrayList<IMenuBean>, mGroupBean: GroupBean, order: Float) {
        if (isSharedDevice(mGroupBean)) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.thing_share_delete),
                    "1",
                    com.calverex.smart.panel.usecase.R.id.action_unconnect.toString(),
                    order,
                    TAG_REMOVE,
                    RemoveEnum.REMOVE_SHARE
                )
            )
        } else if (isAdmin) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.group_dismiss),
                    "1",
                    com.calverex.smart.panel.usecase.R.id.action_unconnect.toString(),
                    order,
                    TAG_REMOVE,
                    RemoveEnum.REMOVE_GROUP
                )
            )
        }
    }

    /**
     * Reads the admin flag from the device base-info service if one is registered. Without that
     * service, isAdmin keeps its current value, which is false by default.
     */
    open fun getBaseInfo(){
        val devService: AbsDevBaseInfoService? = MicroServiceManager.getInstance().findServiceByInterface(AbsDevBaseInfoService::class.java.name)
        if (devService != null){
            isAdmin = devService.isAdmin
        }
    }

    /**
     * Adds the header entry at order TYPE_DEVICE_IMG. Its data is a map with iconUrl and devName,
     * plus devPosition from the position field when home management is supported. Only admins get
     * click "1", so for others the header is not clickable.
     */
    open fun getBaseInfo(menuBeanList: MutableList<IMenuBean>, mIconUrl : String?, mName: String?) {
        val clickTag = if (isAdmin){
            "1"
        } else {
            "0"
        }
        menuBeanList.add(
            IMenuBean().apply {
                val bean = HashMap<String, Any?>()
                bean["iconUrl"] = mIconUrl
                bean["devName"] = mName
                if (FamilyConfigUtil.isSupportHomeManager()){
                    bean["devPosition"] = position
                }
                data = bean
                click = clickTag

                order = TYPE_DEVICE_IMG
                target = com.calverex.smart.panel.usecase.R.id.action_show_dev_img.toString()
                tag = TAG_HEADER
            }
        )
    }

    /**
     * True only when a product bean exists and its attribute has the 4096 bit set.
     */
    private fun isLowPowerDevice(data: DeviceBean): Boolean {
        return (data.productBean != null && data.productBean.attribute and 4096 != 0L)
    }

    /**
     * Bluetooth, BLE mesh and beacon devices whose product has Wi-Fi report isCloudOnline when
     * isBlueMeshWifi is set, and isOnline otherwise. Such devices without Wi-Fi are always treated
     * as online. Every other device uses isOnline directly.
     */
    private fun isOnline(data: DeviceBean): Boolean {
        return if (data.isBluetooth || data.isBleMesh || data.isBeacon) {
            if (data.productBean.hasWifi()) {
                val isWifiDp = data.isBlueMeshWifi
                if (isWifiDp) {
                    data.isCloudOnline
                } else {
                    data.isOnline
                }
            } else {
                true
            }
        } else {
            data.isOnline
        }
    }

    private fun otaHasNewVersion(): Boolean {
        return mOtaStatus == 1
    }

    private fun otaUpgrading(): Boolean {
        return mOtaStatus == 2
    }

    /**
     * Subheadings are not clickable, have an empty target and take the caller's tag, so removing
     * or updating entries by tag also hits the heading. Builders place them at order - 0.1f so the
     * stable sort puts them just above their item; an item at 5.0 gets a heading at 4.9.
     */
    fun addSubHeadingItem(menuBeanList: MutableList<IMenuBean>, title: String, order: Float, tag: String?) {
        val item = IMenuBean(
            title,
            "0",
            "",
            order,
            tag
        )

        item.menuTypeEnum = IMenuBean.MenuTypeEnum.SUBHEADING
        menuBeanList.add(item)
    }

    /**
     * Returns for shared devices, home id 0 or an empty mDevId. Otherwise it asks the API model
     * about infrared sub-devices and passes the home id, this source, the list and the order to
     * ControlShowCallback. Nothing is appended synchronously here.
     */
    open fun getControlShow(menuBeanList: ArrayList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (isSharedDevice(mDeviceBean)) return

        // Stays 0 when no family service is registered, and the next check treats that the same as
        // having no current home.
        var currentHomeId = 0L
        val familyService = MicroServiceManager.getInstance().findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name)
        if (familyService != null){
            currentHomeId = familyService.currentHomeId
        }
        if (currentHomeId == 0L){
            return
        }
        if (TextUtils.isEmpty(mDevId)){
            return
        }
        mPanelMoreApiModel?.checkSupportInfraredSubDev(mDevId, ControlShowCallback(currentHomeId, this, menuBeanList, order))
    }

    /**
     * Only admins get this entry, and only on group-capable, unshared devices. Virtual devices are
     * skipped when they are Zigbee sub-devices, beacons, or BLE mesh devices without mesh Wi-Fi.
     */
    fun getCreateGroup(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (!isAdmin) return

        if (!mDeviceBean.isSupportGroup || isSharedDevice(mDeviceBean)) return

        val isBleMesh = mDeviceBean.isBleMesh && !mDeviceBean.isBleMeshWifi
        val isBeacon = mDeviceBean.isBeacon
        if (mDeviceBean.isVirtual && (mDeviceBean.isZigBeeSubDev || isBleMesh || isBeacon)) return

        // Non-Zigbee devices get the entry directly; Zigbee sub-devices depend on the gateway
        // found through their mesh id.
        if (!mDeviceBean.isZigBeeSubDev) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.group_create),
                    "1",
                    com.calverex.smart.panel.usecase.R.id.action_add_group.toString(),
                    order,
                    TAG_GROUP_CREATE
                )
            )
        } else {
            // Zigbee sub-devices need a gateway whose cadv is at least 1.0.2
            if (mDeviceBean.getMeshId() != null) {
                // The gateway comes from the core device cache. A null mesh id, or a gateway
                // missing from the cache, means no entry.
                val cadvCompare =
                    BusinessInjectManager.getInstance().deviceCoreCache.getDeviceBean(mDeviceBean.getMeshId())
                // Against 1.0.2, a gateway cadv of 1.0.3 compares positive and adds the entry,
                // while 1.0.1 compares negative and adds nothing.
                if (cadvCompare != null && ThingUtil.compareVersion(cadvCompare.getCadv(), VERSION_1_0_2) >= 0) {
                    menuBeanList.add(
                        IMenuBean(
                            mContext.getString(R.string.group_create),
                            "1",
                            com.calverex.smart.panel.usecase.R.id.action_add_group.toString(),
                            order,
                            TAG_GROUP_CREATE
                        )
                    )
                }
            }
        }
    }

    /**
     * Thin lookup in the core device cache; it is open so a subclass can use a different source.
     */
    open fun getDeviceInfo(devId: String?): DeviceBean? {
        return BusinessInjectManager.getInstance().deviceCoreCache.getDeviceBean(devId)
    }

    /**
     * Spacer entry with an empty title and target. value is passed through as the entry's data and
     * may be null.
     */
    open fun getEmptyArea(menuBeanList: MutableList<IMenuBean>, value: Int?, order: Float) {
        menuBeanList.add(
            IMenuBean(
                "",
                "0",
                "",
                order,
                TAG_EMPTY,
                value
            )
        )
    }

    /**
     * Only admin-owned, unshared devices qualify, and none with isInfraredWifi, isZigBeeWifi or
     * is433Wifi set.
     */
    open fun getDevLink(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (isAdmin
            && !isSharedDevice(mDeviceBean)
            && !mDeviceBean.isInfraredWifi
            && !mDeviceBean.isZigBeeWifi
            && !mDeviceBean.is433Wifi
        ) {
            // Tests bit 29 of attribute. The Int shift fits because 1 shl 29 is below 2^31, and
            // the result is widened to Long before masking.
            if (mDeviceBean.attribute and (0x1 shl 29).toLong() != 0L) {
                menuBeanList.add(
                    IMenuBean(
                        mContext.getString(com.calverex.smart.panel.usecase.R.string.menu_title_link),
                        "1",
                        com.calverex.smart.panel.usecase.R.id.action_link.toString(),
                        order,
                        TAG_DEV_LINK
                    )
                )
            }
        }
    }

    /**
     * A null bean adds nothing; otherwise bit 36 of attribute must be set. The shift uses 0x1L
     * because shifting an Int by 36 would wrap to a shift of 4.
     */
    open fun getDevSync(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean?, order: Float) {
        if (mDeviceBean != null) {
            if (mDeviceBean.attribute and (0x1L shl 36) == 0L) {
                return
            }
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_sync_control_item),
                    "1",
                    com.calverex.smart.panel.usecase.R.id.action_sync_control.toString(),
                    order,
                    TAG_SYNC_CONTROL
                )
            )
        }
    }

    /**
     * Only admin-owned, unshared devices get this entry.
     */
    open fun getDevShare(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (isAdmin && !isSharedDevice(mDeviceBean)) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.menu_title_share),
                    "1",
                    R.id.action_share.toString(),
                    order,
                    TAG_SHARE
                )
            )
        }
    }

    /**
     * Shown for any unshared device, whatever isAdmin is.
     */
    open fun getDevInfo(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (!isSharedDevice(mDeviceBean)) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.thing_equipment_information),
                    "1",
                    R.id.action_dev_info.toString(),
                    order,
                    TAG_DEV_INFO
                )
            )
        }
    }

    /**
     * Shown only for shared devices, and only when home management is supported. devFrom is passed
     * right after the title and may be null.
     */
    open fun getDevFrom(menuBeanList: MutableList<IMenuBean>, devFrom: String?, isShare: Boolean, order: Float) {
        if (!isShare) return

        if (!FamilyConfigUtil.isSupportHomeManager()) return
        val item = IMenuBean(
            mContext.getString(R.string.thing_share_beshared),
            devFrom,
            "0",
            com.calverex.smart.panel.usecase.R.id.action_dev_from.toString(),
            order,
            TAG_DEV_FROM
        )
        menuBeanList.add(item)
    }

    /**
     * Adds a web entry straight from the config bean's title, order and url, with no admin or
     * sharing check.
     */
    open fun gotoWeb(menuBeanList: MutableList<IMenuBean>, panelMoreConfigBean: PanelMoreConfigBean) {
        menuBeanList.add(IMenuBean(
            panelMoreConfigBean.title,
            "1",
            com.calverex.smart.panel.usecase.R.id.action_goto_web.toString(),
            panelMoreConfigBean.order,
            TAG_H5,
            panelMoreConfigBean.url
        ))
    }

    /**
     * First of two chained requests: it asks whether the device supports the offline reminder, and
     * the answer goes to updateOfflineItem with the same list and order.
     */
    open fun getOfflineSupport(menuBeanList: MutableList<IMenuBean>, devId: String, order: Float) {
        mPanelMoreApiModel?.getIsSupportOffLine(devId) { aBoolean ->
            updateOfflineItem(menuBeanList, aBoolean, order)
        }
    }

    /**
     * Does nothing when unsupported. Otherwise it fetches the offline status for mDevId and
     * appends a subheading at order - 0.1f plus a switch entry, both tagged TAG_OFFLINE_REMIND.
     * The switch's data is TRUE and its switchMode is 1 when the status is on, 0 when off. It then
     * sorts and publishes mMenuList, so the new entries appear in that output when menuBeanList is
     * the list last given to handleDataList.
     */
    fun updateOfflineItem(menuBeanList: MutableList<IMenuBean>, isSupport: Boolean, order: Float) {
        if (isSupport) {
            mPanelMoreApiModel?.getOffLineStatus(mDevId) { aBoolean ->
                val bean = IMenuBean(
                    mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_activator_off_line_warn),
                    "1",
                    "",
                    order,
                    TAG_OFFLINE_REMIND,
                    java.lang.Boolean.TRUE
                ).apply {
                    switchMode = if (aBoolean){
                        1
                    } else {
                        0
                    }
                }

                addSubHeadingItem(menuBeanList, mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_activator_dev_off_line_warn), order - 0.1f, TAG_OFFLINE_REMIND)
                menuBeanList.add(bean)

                handleDataList(mMenuList)
            }
        }
    }

    /**
     * Applies a later support change to mMenuList by tag. When supported, each offline entry gets
     * TRUE as data; entries whose order equals TYPE_DEVICE_OFFLINE_REMIND_SECTION stop there, and
     * each other entry starts an asynchronous refresh through getOfflineItemStatus. When
     * unsupported, each offline entry is removed through the iterator, which avoids a
     * concurrent-modification error. The list is published after every removal, so a heading plus
     * a switch produce two callbacks.
     */
    fun updateOfflineItem(isSupport: Boolean) {
        val iterator = mMenuList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.tag == TAG_OFFLINE_REMIND) {
                if (isSupport) {
                    next.setData(java.lang.Boolean.TRUE)
                    if (next.order == TYPE_DEVICE_OFFLINE_REMIND_SECTION) {
                        continue
                    }
                    getOfflineItemStatus()
                    continue
                }
                iterator.remove()
                callbackData(DataTransferUtil.menu2IUIItemBean(mMenuList))
            }
        }
    }

    /**
     * Unconditional help-and-feedback entry.
     */
    open fun getFeedBack(menuBeanList: MutableList<IMenuBean>, order: Float) {
        menuBeanList.add(
            IMenuBean(
                mContext.getString(com.calverex.smart.panel.usecase.R.string.help_and_feedback),
                "1",
                com.calverex.smart.panel.usecase.R.id.action_feedback.toString(),
                order,
                TAG_FEEDBACK
            )
        )
    }

    /**
     * Shown only for admin-owned groups. The subtitle is the member count as text, and "0" when
     * deviceBeans is null.
     */
    open fun getGroupDeviceManage(menuBeanList: MutableList<IMenuBean>, groupBean: GroupBean, order: Float) {
        if (!isAdmin || isSharedDevice(groupBean)) return

        val deviceCount = groupBean.deviceBeans?.size ?: 0
        val item = IMenuBean(
            mContext.getString(R.string.group_edit_devices),
            "$deviceCount",
            "1",
            com.calverex.smart.panel.usecase.R.id.action_edit_group.toString(),
            order,
            TAG_MODIFY_GROUP_DEV
        )
        menuBeanList.add(item)
    }

    /**
     * Parses devId as a group id. A non-numeric id throws NumberFormatException, which is logged
     * and turned into null. Any other Throwable also yields null, without logging.
     */
    open fun getGroupInfo(devId: String): GroupBean? {
        return try {
            BusinessInjectManager.getInstance().deviceCoreCache.getGroupBean(devId.toLong())
        } catch (e: Exception) {
            L.d(TAG, "not a group")
            null
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Depends only on the is_scene_support resource flag; group type, sharing and admin state are
     * not checked.
     */
    open fun getGroupSceneAuto(menuBeanList: MutableList<IMenuBean>, order: Float) {
        if (mContext.resources.getBoolean(com.calverex.smart.panel.usecase.R.bool.is_scene_support)) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_scene_and_automation),
                    "1",
                    com.calverex.smart.panel.usecase.R.id.action_smart_and_auto.toString(),
                    order,
                    TAG_SCENE_AUTO
                )
            )
        }
    }

    /**
     * Shown only for admin-owned groups of type 0. The title is read from the application context
     * rather than mContext.
     */
    open fun getGroupShare(menuBeanList: MutableList<IMenuBean>, groupBean: GroupBean, order: Float) {
        if (!isAdmin) return

        if (isSharedDevice(groupBean)) return

        if (groupBean.type == 0) {
            val item = IMenuBean(
                ThingSdk.getApplication().getString(com.calverex.smart.panel.usecase.R.string.thing_panel_share_group),
                "1",
                R.id.action_share.toString(),
                order,
                TAG_SHARE
            )
            menuBeanList.add(item)
        }
    }

    /**
     * Unshared devices only. When the IoT card service is registered, it is asked whether mDevId
     * supports data recharge, and a new logic object is obtained on each call.
     */
    open fun getIotCardSupport(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {

        if (isSharedDevice(mDeviceBean)){
            return
        }

        val iotCardService = MicroContext.findServiceByInterface<AbsIotCardFlowService>(AbsIotCardFlowService::class.java.name)
        if (iotCardService != null){
            val iotCardLogicImpl = iotCardService.obtainLogic(mContext)
            if (iotCardLogicImpl.supportDataRecharge(mDevId)){
                menuBeanList.add(
                    IMenuBean(
                        mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_device_detail_iot_card_recharge),
                        "1",
                        com.calverex.smart.panel.usecase.R.id.action_cellular_manage.toString(),
                        order,
                        TAG_CELLULAR_MANAGE
                    )
                )
            }
        }
    }

    /**
     * Open accessor over isAdmin.
     */
    open fun getIsAdmin(): Boolean {
        return isAdmin
    }

    /**
     * Admin-owned, unshared devices only. The saved preference string for this device decides the
     * entry: empty adds nothing. Exactly "true" shows the allowed subtitle with data true, and any
     * other non-empty text shows the not-allowed subtitle with data false.
     */
    fun getLocationAccess(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (!isAdmin || isSharedDevice(mDeviceBean)) {
            return
        }
        // The key is built from the bean's devId, not from mDevId.
        val dimensionStr = PreferencesUtil.getString("location-dimensionKey-" + mDeviceBean.devId)
        if (dimensionStr.isNotEmpty()) {
            val isSuccess = "true" == dimensionStr
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_device_detail_location_auth_manage),
                    if (isSuccess) mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_location_auth_apply_allowed) else mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_location_auth_apply_not_allowed),
                    "1",
                    com.calverex.smart.panel.usecase.R.id.action_location_access.toString(),
                    order,
                    TAG_LOCATION_ACCESS,
                    isSuccess
                )
            )
        } else {
            L.d(TAG, "Current device not support precise location access settings.")
            return
        }
    }
    /**
     * Admin-owned, unshared devices with bit 32 of attribute set get the multi-control link entry.
     */
    open fun getWelteTra(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (isAdmin && !isSharedDevice(mDeviceBean)) {
            if (mDeviceBean.attribute and (0x1L shl 32) != 0L) {
                menuBeanList.add(
                    IMenuBean(
                        mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_device_bind_multi_control_link),
                        "1",
                        com.calverex.smart.panel.usecase.R.id.action_mutil_switch_link.toString(),
                        order,
                        TAG_MULTI_CONTROL
                    )
                )
            }
        }
    }

    /**
     * Needs only an unshared device with bit 10 of baseAttribute set; isAdmin is not checked.
     */
    open fun getNetworkCheck(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (!isSharedDevice(mDeviceBean) && mDeviceBean.baseAttribute and (0x1L shl 10) != 0L) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.thing_device_network_status_init),
                    mContext.getString(R.string.thing_device_network_check_immediately),
                    "1",
                    R.id.action_dev_network_check.toString(),
                    order,
                    TAG_NETWORK_CHECK
                )
            )
        }
    }

    /**
     * Shown for admin-owned, unshared devices that list at least one OTA upgrade mode. With
     * mOtaStatus 2 the subtitle is empty and the data false. With the default -1 the subtitle is
     * the no-update text and the data is false.
     */
    open fun getOTA(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (!isAdmin || isSharedDevice(mDeviceBean)) return

        if (mDeviceBean.otaUpgradeModes == null || mDeviceBean.otaUpgradeModes.isEmpty()) return

        val item = IMenuBean(
            mContext.getString(R.string.check_firmware_update),
            if (!otaUpgrading()) mContext.getString(R.string.firmware_no_update_title) else "",
            "1",
            com.calverex.smart.panel.usecase.R.id.action_check_update.toString(),
            order,
            TAG_OTA,
            otaHasNewVersion()
        )
        menuBeanList.add(item)
    }

    /**
     * Asynchronous. When the status arrives, every TAG_OFFLINE_REMIND entry in mMenuList, the
     * heading included, gets switchMode 1 for on or 0 for off, and the whole list is published
     * again.
     */
    open fun getOfflineItemStatus() {
        mPanelMoreApiModel?.getOffLineStatus(mDevId) { aBoolean ->
            mMenuList.forEach {
                if (it.tag == TAG_OFFLINE_REMIND){
                    if (aBoolean){
                        it.switchMode = 1
                    }else {
                        it.switchMode = 0

                    }
                }
            }
            handleDataList(mMenuList)
        }
    }

    /**
     * Shown for admin-owned, unshared devices that isOnline treats as online.
     */
    open fun getSupportConnectCloudActivation(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (isAdmin && !isSharedDevice(mDeviceBean) && isOnline(mDeviceBean)) {
            // When meta has ext_module_in, activation is offered only if that value equals the Int
            // 0. The comparison uses equals, so a Long 0 or the string "0" does not match. Without
            // the key, wifiEnableState must be 1.
            var isWifiActivation: Boolean = if (mDeviceBean.meta?.get("ext_module_in") != null) {
                mDeviceBean.meta?.get("ext_module_in") == 0
            } else {
                mDeviceBean.wifiEnableState == 1
            }

            if (isWifiActivation) {
                val item = IMenuBean(
                    mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_device_connect_cloud_activation),
                    mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_device_connect_cloud_activation_tip),
                    "1",
                    com.calverex.smart.panel.usecase.R.id.action_connect_cloud_activation.toString(),
                    order,
                    TAG_CONNECT_CLOUD_ACTIVATION,
                    false
                )
                menuBeanList.add(item)
            }
        }
    }

    /**
     * Needs a device and the signed-in user's phone code. The query result goes to
     * RecommendGoodsCallback with the list, the order and this source.
     */
    open fun getSupportRecommendGoods(menuBeanList: ArrayList<IMenuBean>, deviceBean: DeviceBean?, order: Float) {
        if (deviceBean == null){
            return
        }

        val userInstance = PluginManager.service(IThingUserPlugin::class.java)?.userInstance

        val phoneCode = userInstance?.user?.phoneCode
        if (phoneCode == null){
            return
        }
        mPanelMoreApiModel?.querySupportRecommendGoods(phoneCode, deviceBean.productId, RecommendGoodsCallback(menuBeanList, order, this))
    }

    /**
     * Errors are ignored, and an empty or null result adds nothing. Otherwise the heading and the
     * control entry are appended, and the passed list is sorted and published.
     */
    open fun getSupportThirdControlList(menuBeanList: ArrayList<IMenuBean>, devId : String, order: Float) {
        mPanelMoreApiModel?.updateThirdControl(devId, object : IThingResultCallback<List<ThirdControlBean>> {
            override fun onError(errorCode: String?, errorMessage: String?) {
            }

            override fun onSuccess(result: List<ThirdControlBean>?) {
                if (result.isNullOrEmpty()){
                    return
                }
                addThirdControlData(menuBeanList, result, order)
                handleDataList(menuBeanList)
            }

        })
    }

    /**
     * Adds a heading at order - 0.1f and an unclickable entry at order that holds the result list.
     * Both carry TAG_THIRD_CONTROL, so removeThirdControlData removes both and the single-argument
     * overload updates both.
     */
    fun addThirdControlData(menuBeanList: MutableList<IMenuBean>, result: List<ThirdControlBean>, order: Float) {
        val resultString = mContext.getString(R.string.thing_device_detail_section_control)
        addSubHeadingItem(menuBeanList, resultString, order - 0.1f, TAG_THIRD_CONTROL)
        menuBeanList.add(
            IMenuBean(
                "",
                "0",
                "",
                order,
                TAG_THIRD_CONTROL,
                result
            )
        )
    }

    /**
     * Needs a non-zero current home id, a non-empty devId and a registered shortcut service. The
     * entry is added only when canPinShortcut returns true for a ShortcutModel built from devId
     * and the home id.
     */
    open fun addToDeskTop(menuBeanList: MutableList<IMenuBean>, devId: String, order: Float) {
        val familyService = MicroServiceManager.getInstance()
                .findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name)
        var homeId = 0L
        if (familyService != null){
            homeId = familyService.currentHomeId
        }
        if (homeId == 0L || TextUtils.isEmpty(devId)) {
            return
        }
        val shortcutService = MicroContext.getServiceManager().findServiceByInterface<IShortcutService>(AbsShortcutService::class.java.name)
        if (shortcutService != null){
            val deviceShortcutPlugin = shortcutService.factory(mContext, 1) as IDeviceShortcutPlugin
            val shortcutModel = ShortcutModel(mContext, devId, homeId)
            if (deviceShortcutPlugin.canPinShortcut(mContext, shortcutModel)) {
                menuBeanList.add(
                        IMenuBean(mContext.getString(com.calverex.smart.panel.usecase.R.string.panel_add_shortcut), "1",
                                com.calverex.smart.panel.usecase.R.id.action_add_shortcut.toString(), order, TAG_ADD_TO_DESKTOP))
            }
        }

    }

    /**
     * Asynchronous; ProductInstructionCallback receives the list, this source and the order.
     */
    open fun getProductInstruction(menuBeanList: ArrayList<IMenuBean>, pid: String, order: Float) {
        panelMoreBusiness.queryShowInstruction(pid, ProductInstructionCallback(menuBeanList, this, order))
    }

    /**
     * Sole output of this class: it receives the UI items converted from the sorted menu list each
     * time the menu is published.
     */
    abstract fun callbackData(data: List<IUIItemBean>)

    /**
     * Needs the is_scene_support resource flag, and excludes devices with isBleMeshWifi,
     * is433Wifi, isZigBeeWifi or isInfraredWifi set.
     */
    open fun getSceneSupport(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (mContext.resources.getBoolean(com.calverex.smart.panel.usecase.R.bool.is_scene_support)
            && !mDeviceBean.isBleMeshWifi && !mDeviceBean.is433Wifi
            && !mDeviceBean.isZigBeeWifi && !mDeviceBean.isInfraredWifi
        ) {
            val item = IMenuBean(
                mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_scene_and_automation),
                "1",
                com.calverex.smart.panel.usecase.R.id.action_smart_and_auto.toString(),
                order,
                TAG_SCENE_AUTO
            )
            menuBeanList.add(item)
        }
    }

    /**
     * The heading sits at order itself, not at order - 0.1f, so the caller must pick an order
     * below the section's items.
     */
    open fun getSectionOther(menuBeanList: MutableList<IMenuBean>, order: Float) {
        val result = mContext.getString(R.string.thing_device_detail_section_other)
        addSubHeadingItem(menuBeanList, result, order, TAG_OTHER_SECTION)
    }

    /**
     * Open hooks behind the sharing checks in the builders; overriding them changes which entries
     * appear.
     */
    open fun isSharedDevice(mDeviceBean: DeviceBean): Boolean {
        return mDeviceBean.isShare
    }

    open fun isSharedDevice(mGroupBean: GroupBean): Boolean {
        return mGroupBean.isShare
    }

    /**
     * Releases the API model and the business object, both of which this source creates.
     */
    open fun onDestroy() {
        mPanelMoreApiModel?.onDestroy()
        panelMoreBusiness.onDestroy()
    }

    /**
     * Removes the third-party control entries and their section from mMenuList through the
     * iterator, without publishing. Follow it with handleDataList to update the UI.
     */
    fun removeThirdControlData() {
        val iterator = mMenuList.iterator()
        while (iterator.hasNext()){
            val next = iterator.next()
            if(next.tag == TAG_THIRD_CONTROL || next.tag == TAG_THIRD_CONTROL_SECTION){
              iterator.remove()
            }
        }

    }

    /**
     * Must run before the builders, because it sets the id, name, position and OTA status they
     * read. It also overwrites isAdmin with the use-case service's per-device answer when that
     * service is registered; otherwise the value from getBaseInfo stays.
     */
    override fun setBaseData(
        devId: String,
        panelName: String?,
        panelPosition: String?,
        otaStatus: Int
    ) {
        position = panelPosition
        mPanelName = panelName
        mDevId = devId
        mOtaStatus = otaStatus

        val panelMoreService = MicroContext.findServiceByInterface(PanelMoreUseCaseService::class.java.name) as PanelMoreUseCaseService?
        if (panelMoreService != null){
            isAdmin = panelMoreService.isAdmin(devId)
        }
    }

    /**
     * Requires an admin, devAttribute bit 4096, and a true open_device_network pack flag, which
     * defaults to the resource value. It publishes the list right after appending.
     */
    open fun isSupportDeviceInfo(menuBeanList: ArrayList<IMenuBean>, deviceBean: DeviceBean, order : Float) {
        if (isAdmin && deviceBean.devAttribute and 4096L != 0L
                && PackConfig.getBoolean("open_device_network", MicroContext.getApplication().resources.getBoolean(
                         com.calverex.smart.panel.usecase.R.bool.open_device_network))
        ) {
                val item = IMenuBean(
                        mContext.getString(com.calverex.smart.panel.usecase.R.string.thing_net_pool_set_device_net),
                        "1",
                        com.calverex.smart.panel.usecase.R.id.action_device_net_info.toString(),
                    order,
                        TAG_DEVICE_NET_INFO
                )
                menuBeanList.add(item)
                handleDataList(menuBeanList)
            }

        }

    /**
     * Asynchronous check for mDevId; MigrationCallback receives the list, this source and the
     * order.
     */
    open fun isSupportMigration(menuBeanList: ArrayList<IMenuBean>, order: Float){
            mPanelMoreApiModel?.checkSupportMigration(mDevId, MigrationCallback(menuBeanList, this, order))
    }

    /**
     * Publish step for the asynchronous paths: it sorts in place, keeps the same list as
     * mMenuList, converts it and calls callbackData. Callers must pass the full menu, because
     * whatever list is passed becomes mMenuList.
     */
    open fun handleDataList(menuBeanList: ArrayList<IMenuBean>){
        sortMenu(menuBeanList)
        mMenuList = menuBeanList
        val iuiItemBeans = DataTransferUtil.menu2IUIItemBean(menuBeanList)
        callbackData(iuiItemBeans)
    }

    /**
     * Virtual devices skip the evaluation query entirely; for all others, EvaluateCallback
     * receives the list, this source and the order.
     */
    open fun isSupportEvaluate(menuBeanList: ArrayList<IMenuBean>, deviceBean: DeviceBean, order: Float) {
        if(!deviceBean.isVirtual){
            mPanelMoreApiModel?.checkSupportEvaluate(deviceBean, EvaluateCallback(menuBeanList, this, order))
        }
    }

    /**
     * Stable ascending sort by order, so entries with equal order keep their insertion order;
     * orders 3.0, 1.0, 2.9 become 1.0, 2.9, 3.0.
     */
    open fun sortMenu(mMenuBeanList : ArrayList<IMenuBean>){
        if (mMenuBeanList.size > 1){
            mMenuBeanList.sortWith(compareBy<IMenuBean> { it.order })
        }
    }

}
