/*
 * Carries one mutable upgrade flag, which is false unless set.
 */
package com.valvodex.model.control

data class UpgradeNoticeBean(
    var isNeedUpgrade: Boolean = false
)
