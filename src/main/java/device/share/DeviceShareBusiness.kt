/*
 * Builds sharing-related server requests: each method creates ApiParams with an endpoint name and
 * version, adds its arguments as post data, and hands them to the inherited asyncRequest along
 * with the expected result class and the caller's listener. Five methods put everything into one
 * JSON string under the key param, four of them building it by hand and acceptShare serializing a
 * bean. The other five post each value under its own key. The class declares no fields, so the
 * methods do not depend on one another or on call order.
 */
package device.share

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingApiParams
import com.calverex.smart.device.share.bean.AcceptShareRequestBean
import com.calverex.smart.device.share.bean.ShareDeviceLinkResultBean
import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean
import com.calverex.smart.device.share.bean.ShareShortLinkResult
import com.calverex.smart.device.share.bean.SharedUserInfoListBean
import com.calverex.smart.device.share.bean.ShortLinkScanBean

internal class DeviceShareBusiness : Business() {

    /**
     * page and pageSize are posted unchanged; no range check is made, so zero or negative values
     * reach the server as given.
     */
    fun queryContactList(page: Int, pageSize: Int, listener: ResultListener<ShareDevicesContactListResultBean>) {

        val apiParams: ThingApiParams = ApiParams(
            "thing.m.sharing.resource.member.relation.page",
            "1.0"
        )
        val sefContainer = JSONObject()
        sefContainer["page"] = page
        sefContainer["pageSize"] = pageSize

        // toString turns the fastjson object into a JSON string such as {"page":1,"pageSize":20},
        // and that string is the single value of param.
        apiParams.putPostData("param", sefContainer.toString())
        asyncRequest(apiParams, ShareDevicesContactListResultBean::class.java, listener)
    }

    fun updateSharedDeadline(
        relationId: Long,
        resId: String,
        shareType: Int,
        shareMode: Int,
        shareEndTime: Long,
        listener: ResultListener<Boolean>
    ) {
        val apiParams: ThingApiParams = ApiParams(
            "thing.m.sharing.resource.member.update",
            "1.0"
        )
        val sefContainer = JSONObject()
        sefContainer["relationId"] = relationId
        sefContainer["resId"] = resId
        // The shareType argument goes out under the key resType, the key the other requests also
        // use.
        sefContainer["resType"] = shareType
        sefContainer["shareMode"] = shareMode
        sefContainer["endTime"] = shareEndTime

        apiParams.putPostData("param", sefContainer.toString())
        // The Java primitive boolean class is passed as the expected result type, matching the
        // listener's Boolean.
        asyncRequest(apiParams, Boolean::class.javaPrimitiveType, listener)
    }

    fun acceptShare(request: AcceptShareRequestBean, listener: ResultListener<Boolean>) {
        // fastjson serializes the whole bean, so its serialized fields form the posted JSON
        // instead of a hand-built object; this endpoint is requested at version 2.0.
        val postData = JSON.toJSONString(request)
        val apiParams: ThingApiParams = ApiParams(
            "thing.m.sharing.member.accept",
            "2.0"
        )
        apiParams.putPostData("param", postData)
        asyncRequest(apiParams, Boolean::class.javaPrimitiveType, listener)
    }

    fun querySharedUserList(
        resId: String,
        shareType: Int,
        page: Int,
        pageSize: Int,
        listener: ResultListener<SharedUserInfoListBean>
    ) {
        val apiParams: ThingApiParams = ApiParams(
            "thing.m.sharing.resource.member.page",
            "1.0"
        )
        val sefContainer = JSONObject()
        sefContainer["resId"] = resId
        sefContainer["resType"] = shareType
        sefContainer["page"] = page
        sefContainer["pageSize"] = pageSize

        apiParams.putPostData("param", sefContainer.toString())
        asyncRequest(apiParams, SharedUserInfoListBean::class.java, listener)
    }

    fun createShareLink(
        resId: String,
        resType: Int,
        spaceId: Long,
        shareSource: Int,
        shareCount: Int,
        listener: ResultListener<ShareDeviceLinkResultBean>
    ) {
        val apiParams: ThingApiParams = ApiParams(
            "thing.m.sharing.resource.member.link.create",
            "1.0"
        )
        val sefContainer = JSONObject()
        sefContainer["resId"] = resId
        sefContainer["resType"] = resType
        // spaceId is sent under the key groupId.
        sefContainer["groupId"] = spaceId
        sefContainer["shareSource"] = shareSource
        sefContainer["shareCount"] = shareCount

        apiParams.putPostData("param", sefContainer.toString())
        asyncRequest(apiParams, ShareDeviceLinkResultBean::class.java, listener)
    }

    fun checkSupportShare(resId: String, shareType: Int, listener: ResultListener<Boolean>) {
        val apiParams: ThingApiParams = ApiParams(
            "thing.m.share.resources.permit",
            "3.0"
        )
        // Only this request sets sessionRequire; the other methods leave ApiParams at its default.
        apiParams.sessionRequire = true
        // Here resId and resType are separate post fields rather than parts of a JSON string under
        // param.
        apiParams.putPostData("resId", resId)
        apiParams.putPostData("resType", shareType)
        asyncRequest(apiParams, Boolean::class.javaPrimitiveType, listener)
    }

    fun deleteSharedContact(
        hideUserId: String,
        listener: ResultListener<Boolean>
    ) {
        val apiParams: ThingApiParams = ApiParams(
            "m.life.group.sharing.member.hide",
            "1.0"
        )

        // hideUserId is posted as a single plain field with no JSON wrapper.
        apiParams.putPostData("hideUserId", hideUserId)
        asyncRequest(apiParams, Boolean::class.javaPrimitiveType, listener)
    }

    fun parseShortLinkScan(
        code: String,
        listener: ResultListener<ShortLinkScanBean>
    ) {
        val apiParams: ThingApiParams = ApiParams(
            "thing.m.qrcode.parse",
            "5.0"
        )

        apiParams.putPostData("code", code)
        asyncRequest(apiParams, ShortLinkScanBean::class.java, listener)
    }

    fun querySharedCount(
        resId: String,
        shareType: Int,
        listener: ResultListener<Long>
    ) {
        val apiParams: ThingApiParams = ApiParams(
            "thing.m.sharing.resource.surplus.count",
            "1.0"
        )

        apiParams.putPostData("resId", resId)
        apiParams.putPostData("resType", shareType)
        // The result is requested as a primitive long to match the Long listener.
        asyncRequest(apiParams, Long::class.javaPrimitiveType, listener)
    }

    fun parseSharedDeviceLink(
        shortCode: String,
        listener: ResultListener<ShareShortLinkResult>
    ) {
        val apiParams: ThingApiParams = ApiParams(
            "thing.m.sharing.link.attribute.get",
            "1.0"
        )

        // shortCode is posted under the key code, the same key parseShortLinkScan uses, but to a
        // different endpoint.
        apiParams.putPostData("code", shortCode)
        asyncRequest(apiParams, ShareShortLinkResult::class.java, listener)
    }

}
