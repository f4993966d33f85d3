/*
 * Reads a four-byte payload as a signed int. Any other length gives null.
 */
package com.galvozo.ccsdk;

import androidx.annotation.NonNull;

public class IntegerResultCallable extends PayloadCallable {
	
	public IntegerResultCallable(@NonNull byte[] data) {
		super(data);
	}

	@Override
	public Integer call() throws Exception {
		byte[] data = getPayload();
		
		// For example, bytes 01 02 00 00 give 0x0201, which is 513.
		if (data.length == 4) {
			// Little-endian 32-bit value
			return (data[3] & 0xff) << 24 | (data[2] & 0xff) << 16 | (data[1] & 0xff) << 8 | data[0] & 0xff;
		} else {
			return null;
		}
	}
}
