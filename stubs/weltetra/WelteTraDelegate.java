// Stand-in for the device SDK's linkage-group cloud client: there is no device cloud here, so each request is answered through the Business stand-in with its NO_CLOUD_SERVICE failure.
package weltetra;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;

/**
 * Each public method ignores every argument except its listener and passes that listener to
 * asyncRequest with null ApiParams, so no device id, group id or group expression reaches any
 * request.
 */
public class WelteTraDelegate extends Business {

    private void request(Business.ResultListener<?> listener) {
        asyncRequest((ApiParams) null, listener);
    }

    public void getDeviceSupportWelteTraDps(String deviceId, Business.ResultListener<?> listener) {
        request(listener);
    }

    public void queryWelteTraGroupInfo(String deviceId, long gid, Business.ResultListener<?> listener) {
        request(listener);
    }

    public void queryDpWelteTraGroupInfo(String deviceId, int dpId, long gid, Business.ResultListener<?> listener) {
        request(listener);
    }

    public void getBoundWelteTraGroupInfo(String deviceId, String sourceDevId, String sourceDpId, String sourceDpType, long gid, Business.ResultListener<?> listener) {
        request(listener);
    }

    public void updateWelteTraGroup(String groupExpr, long gid, Business.ResultListener<?> listener) {
        request(listener);
    }

    public void enableWelteTraGroup(long welteTraId, long gid, Business.ResultListener<?> listener) {
        request(listener);
    }

    public void disableWelteTraGroup(long welteTraId, long gid, Business.ResultListener<?> listener) {
        request(listener);
    }

    public void getSupportWelteTraGroupDeviceList(long gid, Business.ResultListener<?> listener) {
        request(listener);
    }

    public void updateDeviceSyncControlGroup(long gid, String deviceIds, long fromMcId, long toMcId, Business.ResultListener<?> listener) {
        request(listener);
    }

    public void getPidListOfSupportBLE1(Business.ResultListener<?> listener) {
        request(listener);
    }

    public void getDeviceDpI18N(String deviceId, long gid, Business.ResultListener<?> listener) {
        request(listener);
    }
}
