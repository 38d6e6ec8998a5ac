// Stand-in for the licence library (in-process, for tests and the example): the obfuscator of the
// stored licence response. The stand-in stores none.
package com.google.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
