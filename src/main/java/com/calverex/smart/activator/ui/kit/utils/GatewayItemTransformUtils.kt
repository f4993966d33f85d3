/*
 * Turns the home's gateways into rows of the gateway pop list. convertToGatewayPopItems drops
 * gateways without an id and works out graying and tips. buildPopListResult then makes one row per
 * item under a prefixed id and keeps a map from row id back to the item for click handling.
 */
package com.calverex.smart.activator.ui.kit.utils

import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.activator.ui.kit.bean.DeviceGatewayBean
import com.calverex.smart.activator.ui.kit.bean.GatewayPopItem
import com.calverex.smart.activator.ui.kit.bean.PopListBuildResult
import com.calverex.smart.activator.ui.kit.bean.PopListItem
import com.calverex.smart.sdk.bean.GatewayAvailableCategoryBean

object GatewayItemTransformUtils {

    /**
     * The gateways as pop items: an offline gateway, or one that can't pair the category, is
     * grayed; the latter tells why when clicked.
     */
    @JvmStatic
    fun convertToGatewayPopItems(gateways: List<DeviceGatewayBean>): List<GatewayPopItem> =
        gateways.filter { !it.getUuId().isNullOrEmpty() }.map {
            // Example: an online gateway that can't pair the category is grayed and shows a tip;
            // an offline gateway is grayed without a tip, whatever its ability.
            val unsupported = it.abilityCategory == GatewayAvailableCategoryBean.AvailableCategoryEnum.NOT_SUPPORT
            GatewayPopItem(
                name = it.name ?: it.getUuId()!!,
                uuid = it.getUuId()!!,
                productId = it.productId,
                createResUrl = it.iconUrl,
                isNeedGrayOut = !it.isOnline || unsupported,
                showTip = it.isOnline && unsupported,
            )
        }

    /** The gateway rows, then the entry to the gateway settings when it is wanted. */
    @JvmStatic
    fun buildPopListResult(items: List<GatewayPopItem>, showAddConfig: Boolean): PopListBuildResult<GatewayPopItem> {
        val idToData = linkedMapOf<String, GatewayPopItem>()
        val rows = items.map { item ->
            val id = "gateway:" + item.uuid
            // The key is "gateway:" plus the uuid, so two items with the same uuid share one map
            // entry, the later item, while both rows stay in the list.
            idToData[id] = item
            PopListItem(
                id = id,
                type = PopListItem.TYPE_PRIMARY_SECONDARY,
                title = item.name,
                secondary = if (item.isNeedGrayOut) getString(R.string.thing_activator_gateway_unavailable) else null,
                showTip = item.showTip,
            )
        }.toMutableList()
        if (showAddConfig) {
            // The settings row gets no map entry, so looking up its id finds no item.
            rows += PopListItem("gateway_system_settings", PopListItem.TYPE_TITLE_ARROW, getString(R.string.thing_activator_gateway_config))
        }
        return PopListBuildResult(rows, idToData)
    }
}
