/*
 * Specialises the common list dialog for choosing a gateway, turning GatewayPopItem data into rows
 * through GatewayItemTransformUtils, with the config entry controlled by a flag. A tap on a
 * selectable gateway reports the item and closes the dialog. A grayed-out gateway may show an
 * unsupported toast, and the config row reports and closes. The companion entry point first
 * fetches gateway abilities asynchronously and writes them onto the caller's DeviceGatewayBean
 * objects. It then converts the beans to pop items and shows the dialog, and on error shows it
 * without ability data. Selections made there are mapped from pop item back to bean by uuid.
 */
package com.calverex.smart.activator.ui.kit.dialog

import android.app.Activity
import android.os.Bundle
import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.activator.ui.kit.bean.DeviceGatewayBean
import com.calverex.smart.activator.ui.kit.bean.GatewayPopItem
import com.calverex.smart.activator.ui.kit.bean.PopListBuildResult
import com.calverex.smart.activator.ui.kit.bean.PopListItem
import com.calverex.smart.activator.ui.kit.utils.GatewayAbilityUtils
import com.calverex.smart.activator.ui.kit.utils.GatewayItemTransformUtils
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.bean.GatewayAvailableCategoryBean
import com.calverex.smart.uispecs.component.ProgressUtils

/**
 * 网关选择弹窗（[CommonListPopDialog] 泛型为 [GatewayPopItem]）。
 *
 * 使用示例（列表需自行持有并修改数据源，例如 `MutableList<GatewayPopItem>`）：
 * ```
 * val allGateway = mutableListOf<GatewayPopItem>()
 * GatewayPopDialog(
 *     hostActivity,
 *     onGatewaySelected = { data -> },
 *     onGatewayConfig = { },
 *     initialGatewayItems = allGateway,
 * ).show()
 *
 * // 更新弹窗内容（在持有同一引用的集合上操作）
 * allGateway.add(
 *     GatewayPopItem(
 *         name = "gw${UUID.randomUUID()}",
 *         uuid = "test_gw_uuid",
 *         productId = ThingActivatorConstKt.PROD_ID_SIGMESH_GW,
 *         createResUrl = "https://example.com/x.png",
 *     ),
 * )
 * val gwDialog = GatewayPopDialog(
 *     hostActivity,
 *     onGatewaySelected = { },
 *     onGatewayConfig = { },
 * )
 * gwDialog.show()
 * gwDialog.updateItems(allGateway, scrollToTop = false)
 * ```
 */
class GatewayPopDialog(
    val context: Activity,
    private val showAddConfig: Boolean = true,
    private val onGatewaySelected: ((GatewayPopItem?) -> Unit)? = null,
    private val onGatewayConfig: (() -> Unit)? = null,
    private val initialGatewayItems: List<GatewayPopItem> = emptyList(),
) : CommonListPopDialog<GatewayPopItem>(context) {

    override fun titleId(): Int = R.string.thing_activator_choose_gateway_title

    override fun showRefresh(): Boolean = false

    override fun buildUi(items: List<GatewayPopItem>): PopListBuildResult<GatewayPopItem> {
        // showAddConfig is passed through on every rebuild, so the config row follows the
        // constructor flag.
        return GatewayItemTransformUtils.buildPopListResult(items, showAddConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The super call creates the adapter, so the initial items can only be submitted after it;
        // an empty initial list leaves the rows empty until updateItems.
        super.onCreate(savedInstanceState)
        if (initialGatewayItems.isNotEmpty()) {
            submitItems(initialGatewayItems, false)
        }
    }

    override fun onDataItemSelected(data: GatewayPopItem) {
        // Three cases: a normal item is reported and closes the dialog; a grayed item with showTip
        // shows a toast and leaves the dialog open; a grayed item without showTip does nothing.
        if (!data.isNeedGrayOut) {
            onGatewaySelected?.invoke(data)
            dismiss()
        } else if (data.showTip) {
            // 呈现灰色态的，点击才需要提示
            GatewayAbilityUtils.showAbilityUnsupportedToast(context)
        }
    }

    override fun onExtraItemClick(item: PopListItem) {
        // 点击配置按钮
        if (item.id == "gateway_system_settings") {
            // Only the row with id "gateway_system_settings" is handled; any other extra row is
            // ignored and the dialog stays open.
            onGatewayConfig?.invoke()
            dismiss()
        }
    }

    fun updateItems(items: List<GatewayPopItem>, scrollToTop: Boolean = false) {
        // Unlike submitItems, this keeps the scroll position by default.
        submitItems(items, scrollToTop)
    }

    companion object {

        /**
         * 将 [GatewayAvailableCategoryBean] 按 uuid 合并到对应 [DeviceGatewayBean]（与 Kotlin
         * [forEach] 同类语义：结果非 null/空时逐条处理，跳过 null 与缺 uuid 的项）。
         */
        private fun applyAbilityResultToGatewayBeans(
            gatewayList: List<DeviceGatewayBean>,
            result: List<GatewayAvailableCategoryBean>?,
        ) {
            // A null or empty result leaves every bean unchanged.
            if (result.isNullOrEmpty()) return
            result.forEach { r ->
                val uuid = r?.uuid ?: return@forEach
                // Only the first bean with a matching uuid is updated, and if several results
                // share a uuid the last one wins. For example, beans with uuids a and b and the
                // results [null, b-result] update only bean b.
                val gw = gatewayList.find { it.getUuId() == uuid }
                gw?.apply {
                    abilityCategory = r.availableCategoryEnum
                    categoryInfos = r.firstCategoryInfos
                }
            }
        }

        /**
         * 收集网关能力后按 [gatewayList] 合并并展示弹窗；为末端入口的通用封装。
         *
         * 此处会校验 Activity 状态及 [gatewayList] 非空；失败路径会调用
         * [ProgressUtils.hideLoadingViewFullPage]。
         *
         * @param gatewayList 以其副本抓取能力，能力结果按 uuid 写回其中的元素。
         */
        fun showAfterAbilityLoaded(
            activity: Activity,
            gatewayList: List<DeviceGatewayBean>,
            showAddConfig: Boolean = true,
            onGatewaySelected: ((DeviceGatewayBean?) -> Unit)? = null,
            onGatewayConfig: (() -> Unit)? = null,
        ) {
            // Returns before any fetch when the activity can no longer show a dialog or there is
            // no gateway to choose from, and clears the full-page loading view first.
            if (activity.isFinishing || activity.isDestroyed || gatewayList.isEmpty()) {
                ProgressUtils.hideLoadingViewFullPage()
                return
            }
            // The fetch gets a shallow copy, a new list holding the same bean objects, while the
            // results are written onto the beans through gatewayList.
            val local = gatewayList.toMutableList()
            GatewayAbilityUtils.fetchGatewayAbilityAsync(
                local,
                object : IThingResultCallback<MutableList<GatewayAvailableCategoryBean>> {
                    override fun onSuccess(list: MutableList<GatewayAvailableCategoryBean>?) {
                        // The fetch is asynchronous, so the activity may have finished in the
                        // meantime; in that case no dialog is shown.
                        if (activity.isFinishing || activity.isDestroyed) return
                        applyAbilityResultToGatewayBeans(gatewayList, list)
                        // Converted after the merge, so the pop items are built from beans that
                        // already carry the fetched ability fields.
                        val data = GatewayItemTransformUtils.convertToGatewayPopItems(gatewayList)
                        // Selection maps the chosen pop item back to the first bean with the same
                        // uuid; a null item, or a uuid not found in gatewayList, reports nothing
                        // to the caller.
                        GatewayPopDialog(
                            activity,
                            showAddConfig = showAddConfig,
                            onGatewaySelected = { item ->
                                item ?: return@GatewayPopDialog
                                val index = gatewayList.indexOfFirst { it.getUuId() == item.uuid }
                                if (index != -1) {
                                    onGatewaySelected?.invoke(gatewayList[index])
                                }
                            },
                            onGatewayConfig = onGatewayConfig,
                            initialGatewayItems = data,
                        ).show()
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        // The loading view is cleared before the activity check, so it is hidden
                        // even when no dialog follows; the dialog is then built from beans without
                        // merged ability data.
                        ProgressUtils.hideLoadingViewFullPage()
                        if (activity.isFinishing || activity.isDestroyed) return
                        val data = GatewayItemTransformUtils.convertToGatewayPopItems(gatewayList)
                        GatewayPopDialog(
                            activity,
                            showAddConfig = showAddConfig,
                            onGatewaySelected = { item ->
                                item ?: return@GatewayPopDialog
                                val index = gatewayList.indexOfFirst { it.getUuId() == item.uuid }
                                if (index != -1) {
                                    onGatewaySelected?.invoke(gatewayList[index])
                                }
                            },
                            onGatewayConfig = onGatewayConfig,
                            initialGatewayItems = data,
                        ).show()
                    }
                },
            )
        }
    }
}
