/*
 * Subclasses the JPush message receiver with no overrides of its own.
 */
package com.valvodex.intelligent.service

import cn.jpush.android.service.JPushMessageReceiver

class JGPushReceiver : JPushMessageReceiver() {
}
