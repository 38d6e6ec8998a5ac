/*
 * Records every native callback RuGooglePlay makes: each override prints the call with the
 * engine's name and appends its text to calls, which tests read back in order.
 * onRequestFriendsSuccess also keeps the array it got in friends.
 */
package melratec.rusdk.rugoogleplay;

import android.app.Activity;

import melratec.rusdk.rusocial.SocialUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The example's engine: plays the native side, printing and keeping each call that reaches it.
public class ExampleEngine extends RuGooglePlay {
	private static int ms_engines = 0;
	/**
	 * The counter is static and never reset, so names keep rising across every engine made in the
	 * run: engine1, engine2 and so on.
	 */
	public final String name = "engine" + (++ms_engines);
	public final List<String> calls = new ArrayList<>();
	/**
	 * Stays null until a friend request succeeds; ExampleRun reads the first friend's id from it.
	 */
	public SocialUser[] friends = null;

	public ExampleEngine(Activity act) {
		super(act);
	}

	private void call(String call) {
		System.out.println(name + ": " + call);
		calls.add(call);
	}

	private static String user(SocialUser u) {
		// Gives "id,name", the form the tests match against.
		return u.getId() + "," + u.getName();
	}

	@Override
	public void onMatchEvent(int iReason, String roomID) { call("onMatchEvent(" + iReason + "," + roomID + ")"); }
	@Override
	public void onInviteMessage(int iType, String invitationId, String inviterName) { call("onInviteMessage(" + iType + "," + invitationId + "," + inviterName + ")"); }
	/**
	 * The bytes are decoded with the platform's default charset, so "hello".getBytes() prints back
	 * as hello.
	 */
	@Override
	public void onRecieveData(String peer, byte[] data) { call("onRecieveData(" + peer + "," + new String(data) + ")"); }
	@Override
	public void onPlayerEvent(String peer, boolean bConnected) { call("onPlayerEvent(" + peer + "," + bConnected + ")"); }
	@Override
	public void onRequestUserSuccess(SocialUser socialUserObject) { call("onRequestUserSuccess(" + user(socialUserObject) + ")"); }
	@Override
	public void onRequestUserFailure(String message) { call("onRequestUserFailure(" + message + ")"); }
	@Override
	public void onSignInResult(boolean bStatus) { call("onSignInResult(" + bStatus + ")"); }
	@Override
	public void onSignOutResult() { call("onSignOutResult()"); }
	@Override
	public void onRequestFriendsSuccess(SocialUser socialUserArray[]) {
		friends = socialUserArray;
		List<String> users = new ArrayList<>();
		for (SocialUser u : socialUserArray)
			users.add(user(u));
		// List.toString joins the users as "[id,name, id,name]".
		call("onRequestFriendsSuccess(" + users + ")");
	}
	@Override
	public void onRequestFriendsFailure(String message) { call("onRequestFriendsFailure(" + message + ")"); }
	@Override
	public void onLAW(int reason) { call("onLAW(" + reason + ")"); }
	@Override
	public void onLDNA(int reason) { call("onLDNA(" + reason + ")"); }
	@Override
	public void onLAR(int errorCode) { call("onLAR(" + errorCode + ")"); }
}
