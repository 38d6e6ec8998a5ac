// Stand-in for Google Play services (in-process, for tests and the example): the status of a result.
package com.google.android.gms.common.api;

public class Status {
	private final int m_statusCode;

	public Status(int statusCode) {
		m_statusCode = statusCode;
	}

	public int getStatusCode() {
		return m_statusCode;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + m_statusCode + "}";
	}
}
