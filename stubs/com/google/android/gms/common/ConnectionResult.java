// Stand-in for Google Play services (in-process, for tests and the example): the outcome of a connection.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int NETWORK_ERROR = 7;

	private final int m_errorCode;
	private final Intent m_resolution; // the screen where the user can fix the error, or null

	public ConnectionResult(int errorCode, Intent resolution) {
		m_errorCode = errorCode;
		m_resolution = resolution;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public boolean hasResolution() {
		return m_resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(m_resolution, requestCode);
	}
}
