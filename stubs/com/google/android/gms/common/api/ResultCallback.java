// Stand-in for Google Play services (in-process, for tests and the example): receives a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
