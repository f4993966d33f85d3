/*
 * A class with no members; its instances carry no state.
 */
package com.calverex.smart.advertisement.admob.api.bean

class RewardedPlayStatus
