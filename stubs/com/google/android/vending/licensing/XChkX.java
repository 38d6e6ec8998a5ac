// Stand-in for the licence library (in-process, for tests and the example): the licence server can't
// be had here, so every check is refused as not licensed.
package com.google.android.vending.licensing;

import android.content.Context;

public class XChkX {
	public static final int NOT_LICENSED = 0x0231;

	public XChkX(Context context, ServerManagedXp policy, String encodedPublicKey) {
	}

	public void checkAccess(XChkXCallback callback) {
		callback.dna(NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
