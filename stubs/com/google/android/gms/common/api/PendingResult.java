// Stand-in for Google Play services (in-process, for tests and the example): a result, handed to its callback.
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R m_result;

	public PendingResult(R result) {
		m_result = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(m_result);
	}
}
