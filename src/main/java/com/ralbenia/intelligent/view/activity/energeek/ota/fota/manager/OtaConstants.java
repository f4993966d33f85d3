package com.ralbenia.intelligent.view.activity.energeek.ota.fota.manager;

/**
 * OTA 常量
 */
class OtaConstants {
}
