package com.calverex.smart.activator.device.guide.viewmodel;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.navigation.NavController;

import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit;
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum;
import com.calverex.smart.activator.core.kit.listener.IResultResponse;
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager;
import com.calverex.smart.activator.ui.kit.utils.wifiutil.NetworkUtils;
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.uispecs.component.toast.ThingToast;

import java.nio.charset.StandardCharsets;

/**
 * The Wi-Fi page of the reset guide: checks the network the user entered, one prompt at a time,
 * and fetches the pairing token that the next page needs.
 */
public class WifiInputViewModel extends ViewModel {
    /** The most bytes of name and password that the camera's QR code carries well. */
    private static final int QC_WIFI_INFO_MAX_BYTES = 64;

    private NavController navController;
    private String ssid = "";
    private String pass = "";

    /** True: ask to turn on the phone's Wi-Fi; false: the ask may close. */
    public final MutableLiveData<Boolean> wifiTipLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingDialogLiveData = new MutableLiveData<>();
    /** True: no password was entered for a secured network; false: the network is open. */
    public final MutableLiveData<Boolean> emptyDialogLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> containsBlankDialogLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> qcLongTipDialogLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> show5GWarnDialogLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showNoWifiConnectedDialogLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> recheckWifiInfoDialogLiveData = new MutableLiveData<>();
    /** The pairing token; the page opens the next step with it. */
    public final MutableLiveData<String> launchLiveData = new MutableLiveData<>();

    public NavController getNavController() { return navController; }

    public void setNavController(NavController navController) { this.navController = navController; }

    public String getSsid() { return ssid; }

    public void setSsid(String ssid) { this.ssid = ssid == null ? "" : ssid; }

    public String getPass() { return pass; }

    public void setPass(String pass) { this.pass = pass == null ? "" : pass; }

    /** Asks to turn Wi-Fi on while the phone's Wi-Fi is off. */
    public void checkWifiState() {
        wifiTipLiveData.setValue(!NetworkUtils.INSTANCE.isEnabled());
    }

    /**
     * Next on the page: the network is shown again for a check when that is wanted; then the
     * phone must be on Wi-Fi, the password is asked about when empty, a blank in the name is
     * warned of, and the band is checked before the token is fetched.
     */
    public void confirmClick(int linkMode, boolean isSupport5G, boolean showCheckDialog) {
        if (showCheckDialog) {
            recheckWifiInfoDialogLiveData.setValue(true);
            return;
        }
        if (!NetworkUtils.INSTANCE.isEnabled()) {
            showNoWifiConnectedDialogLiveData.setValue(true);
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            emptyDialogLiveData.setValue(Wifi.needPassword());
            return;
        }
        if (checkSsidContainsBlank()) {
            return;
        }
        checkWifiFrequency(linkMode, isSupport5G);
    }

    /** Warns when the network name holds a blank; true when it does. */
    public boolean checkSsidContainsBlank() {
        if (ssid.contains(" ")) {
            containsBlankDialogLiveData.setValue(true);
            return true;
        }
        return false;
    }

    /** A device without 5 GHz is warned off a 5 GHz network; otherwise the flow goes on. */
    public void checkWifiFrequency(int linkMode, boolean isSupport5G) {
        if (!isSupport5G && NetworkUtils.INSTANCE.is5G(ssid)) {
            show5GWarnDialogLiveData.setValue(true);
            return;
        }
        goNext(linkMode);
    }

    /** The camera's QR code is warned about when the network is too long for it; then the token is fetched. */
    public void goNext(int linkMode) {
        if (linkMode == ConfigModeEnum.QC.getType()
                && (ssid + pass).getBytes(StandardCharsets.UTF_8).length > QC_WIFI_INFO_MAX_BYTES) {
            qcLongTipDialogLiveData.setValue(true);
            return;
        }
        requestToken(linkMode);
    }

    /** Fetches the current home's pairing token and hands it to the page. */
    public void requestToken(int linkMode) {
        loadingDialogLiveData.setValue(true);
        ThingActivatorCoreKit.getCommonBizOpt().getTokenByRelation(SDKOperateManager.getSpaceId(),
                new IResultResponse<String>() {
                    @Override
                    public void onSuccess(String result) {
                        loadingDialogLiveData.postValue(false);
                        launchLiveData.postValue(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        loadingDialogLiveData.postValue(false);
                        ThingToast.show(ThingSdk.getApplication(), errorMessage);
                    }
                });
    }

    /** The category's Wi-Fi help text, which may carry links. */
    public CharSequence getWifiContent(String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(content);
    }
}
