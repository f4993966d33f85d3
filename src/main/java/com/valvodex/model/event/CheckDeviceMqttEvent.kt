/*
 * Holds one mutable Boolean flag, isCheck; as a plain class, instances compare by identity.
 */
package com.valvodex.model.event

class CheckDeviceMqttEvent(var isCheck: Boolean){
}
