/*
 * Implements IDeviceShareManager by forwarding each call, with its arguments in the same order, to
 * the one DeviceShareBusiness created along with the manager. Several interface methods have
 * different names from the business methods they reach, for example acceptSharedDevice calls
 * acceptShare and checkDeviceIsSupportShare calls checkSupportShare. onDestroy passes destruction
 * on to that object, but the field is not cleared afterwards, so later calls are still forwarded
 * to it.
 */
package device.share

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.share.IDeviceShareManager
import com.calverex.smart.device.share.bean.AcceptShareRequestBean
import com.calverex.smart.device.share.bean.ShareDeviceLinkResultBean
import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean
import com.calverex.smart.device.share.bean.ShareShortLinkResult
import com.calverex.smart.device.share.bean.SharedUserInfoListBean
import com.calverex.smart.device.share.bean.ShortLinkScanBean

internal class DeviceShareManager : IDeviceShareManager {

    /**
     * The field is only assigned here, yet every call uses ?. on it; were it null, each call would
     * do nothing and its listener would never be invoked.
     */
    private var business: DeviceShareBusiness? = DeviceShareBusiness()

    /**
     * Delegates to the business object's own onDestroy; nothing in this class is reset.
     */
    override fun onDestroy() {
        business?.onDestroy()
    }

    override fun updateSharedDeadline(
        relationId: Long,
        resId: String,
        shareType: Int,
        shareMode: Int,
        shareEndTime: Long,
        listener: Business.ResultListener<Boolean>
    ) {
        business?.updateSharedDeadline(
            relationId, resId, shareType, shareMode, shareEndTime, listener
        )
    }

    /**
     * Forwards to queryContactList; page and pageSize are not checked at this layer either.
     */
    override fun queryShareDeviceContactListByPage(
        page: Int,
        pageSize: Int,
        listener: Business.ResultListener<ShareDevicesContactListResultBean>
    ) {
        business?.queryContactList(page, pageSize, listener)
    }

    override fun acceptSharedDevice(request: AcceptShareRequestBean, listener: Business.ResultListener<Boolean>) {
        business?.acceptShare(request, listener)
    }

    override fun queryDeviceSharedUserList(
        resId: String,
        shareType: Int,
        page: Int,
        pageSize: Int,
        listener: Business.ResultListener<SharedUserInfoListBean>
    ) {
        business?.querySharedUserList(resId, shareType, page, pageSize, listener)
    }

    override fun createShareLink(
        resId: String,
        resType: Int,
        spaceId: Long,
        shareSource: Int,
        shareCount: Int,
        listener: Business.ResultListener<ShareDeviceLinkResultBean>
    ) {
        // spaceId passes through unchanged; the business layer posts it under the key groupId.
        business?.createShareLink(resId, resType, spaceId, shareSource, shareCount, listener)
    }

    override fun checkDeviceIsSupportShare(resId: String, shareType: Int, listener: Business.ResultListener<Boolean>) {
        business?.checkSupportShare(resId, shareType, listener)
    }

    override fun deleteSharedContact(hideUserId: String, listener: Business.ResultListener<Boolean>) {
        business?.deleteSharedContact(hideUserId, listener)
    }

    override fun parseShortLinkScanResult(code: String, listener: Business.ResultListener<ShortLinkScanBean>) {
        business?.parseShortLinkScan(code, listener)
    }

    override fun querySharedCount(resId: String, shareType: Int, listener: Business.ResultListener<Long>) {
        business?.querySharedCount(resId, shareType, listener)
    }

    override fun parseSharedDeviceLinkResult(shortCode: String, listener: Business.ResultListener<ShareShortLinkResult>) {
        business?.parseSharedDeviceLink(shortCode, listener)
    }

}
