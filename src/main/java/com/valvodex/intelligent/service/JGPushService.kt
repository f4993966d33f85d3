/*
 * Extends the JPush common service with no members of its own.
 */
package com.valvodex.intelligent.service

import cn.jpush.android.service.JCommonService

class JGPushService : JCommonService() {
}
