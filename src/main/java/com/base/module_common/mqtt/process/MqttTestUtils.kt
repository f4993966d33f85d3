/*
 * Declares MqttTestUtils, an object with no members.
 */
package com.base.module_common.mqtt.process

object MqttTestUtils
