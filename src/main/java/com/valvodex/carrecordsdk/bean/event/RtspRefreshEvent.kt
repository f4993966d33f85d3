/*
 * Has no fields; as a plain class, its instances compare by identity.
 */
package com.valvodex.carrecordsdk.bean.event

class RtspRefreshEvent {
}
