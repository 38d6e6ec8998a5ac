// Stand-in for the licence library (in-process, for tests and the example): the policy that follows
// the licence server's answers. The stand-in keeps none.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedXp {
	public ServerManagedXp(Context context, AESObfuscator obfuscator) {
	}
}
