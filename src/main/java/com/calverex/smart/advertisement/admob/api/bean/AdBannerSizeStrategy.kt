/*
 * Banner size strategies; the only constant is MATCH_MARKETING.
 */
package com.calverex.smart.advertisement.admob.api.bean

enum class AdBannerSizeStrategy {
    MATCH_MARKETING
}
