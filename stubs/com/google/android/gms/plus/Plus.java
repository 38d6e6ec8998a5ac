// Stand-in for Google+ (in-process, for tests and the example): the people of the signed-in players.
package com.google.android.gms.plus;

public final class Plus {
	public static final String API = "Plus";
	public static final People PeopleApi = new People();
}
