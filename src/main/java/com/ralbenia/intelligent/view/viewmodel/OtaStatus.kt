package com.ralbenia.intelligent.view.viewmodel

/**
 * Steps of the headset OTA in SOtaViewModel.enterStatus, in the order they run; value orders them
 * (SOtaActivity compares values to tell a running upgrade).
 */
enum class OtaStatus(val value: Int) {
    UnInit(0),
    CheckingInfo(1),
    DownLoadS(2),
    DownLoadRes(3),
    OpenBroadCast(4),
    ConnectS(5),
    PrepareFile(6),
    UpgradeRes(7),
    UpGradeS(8),
    Finish(9);
}
