// Stand-in for Google Play Games (in-process, for tests and the example): status codes.
package com.google.android.gms.games;

public class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_INVALID_REAL_TIME_ROOM_ID = 7002;
}
