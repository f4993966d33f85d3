/*
 * Turns a one-byte payload into a Boolean and returns null when the payload has any other length.
 */
package com.galvozo.ccsdk;

public final class BooleanResultCallable extends PayloadCallable {
	
	public BooleanResultCallable(byte[] data) {
		super(data);
	}

	@Override
	public Boolean call() throws Exception {
		byte[] data = getPayload();
		
		if (data.length == 1) {
			return data[0] != 0 ? false : true;
		} else {
			return null;
		}
	}
}
