/*
 * TLV packet with type byte 0 that holds one entry, mapping the key type's raw value to the key
 * function's raw value.
 */
package com.galvozo.ccsdk;

import com.galvozo.cccomm.data.api.KeyFunction;
import com.galvozo.cccomm.data.api.KeyType;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class KeyMapping extends TlvPacket2 {

    public KeyType keyType;
    public KeyFunction keyFunction;

    protected KeyMapping() {
        super((byte) 0);
    }

	/**
	 * keyType and keyFunction start null and must both be set before this call, because both are
	 * dereferenced here.
	 */
	@Override
	public final Map createTlvEntries() {
		return MapsKt.mapOf(TuplesKt.to(keyType.getRawValue(), keyFunction.getRawValue()));
	}
}
