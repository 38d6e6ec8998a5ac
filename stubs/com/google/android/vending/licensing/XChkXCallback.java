// Stand-in for the licence library (in-process, for tests and the example): the answer of a licence check.
package com.google.android.vending.licensing;

public interface XChkXCallback {
	void aw(int reason);
	void dna(int reason);
	void ar(int errorCode);
}
