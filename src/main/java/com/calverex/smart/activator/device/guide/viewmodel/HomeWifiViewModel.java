package com.calverex.smart.activator.device.guide.viewmodel;

/** The Wi-Fi page that the pairing home opens: the same checks and token as the reset guide's. */
public class HomeWifiViewModel extends WifiInputViewModel {
}
