/*
 * Reads a one-byte payload as an unsigned value, so 0xFF gives 255. Any other length gives null.
 */
package com.galvozo.ccsdk;

import androidx.annotation.NonNull;

public class ByteResultCallable extends PayloadCallable {
	
	public ByteResultCallable(@NonNull byte[] data) {
		super(data);
	}

	@Override
	public Integer call() throws Exception {
		byte[] data = getPayload();
		
		if (data.length == 1) {
			return data[0] & 0xff;
		} else {
			return null;
		}
	}
}
