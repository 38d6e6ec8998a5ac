/*
 * Tests RuGooglePlay through ExampleGameActivity and ExampleEngine, checking the calls that reach
 * the native side. GoogleApiClient here connects at once and keeps every connected client of the
 * application, so signed-in games of one test see one another as friends and opponents. Helpers
 * build games, sign them in, put several into one connected room, or answer the invite screen, and
 * tests then cover sign-in, profiles, achievements, matches, data, leaving and the licence check.
 */
package melratec.rusdk.rugoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.vending.licensing.XChkX;

import melratec.rusdk.rugoogleplay.baseutils.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuGooglePlayTest {

	/**
	 * A fresh game stays signed out, with onSignOutResult as its only call.
	 */
	private static ActivityController<ExampleGameActivity> game() {
		return Robolectric.buildActivity(ExampleGameActivity.class).setup();
	}

	/**
	 * Signed in by the time it returns, since the connection answers at once.
	 */
	private static ExampleGameActivity signedIn() {
		ExampleGameActivity game = game().get();
		game.engine.beginUserInitiatedSignIn();
		return game;
	}

	private static String playerId(RuGooglePlay engine) {
		return Games.Players.getCurrentPlayerId(engine.mHelper.getApiClient());
	}

	private static String last(ExampleEngine engine) {
		return engine.calls.get(engine.calls.size() - 1);
	}

	/** Signed-in players auto-matched into one connected room. */
	private static List<ExampleEngine> match(int players) {
		List<ExampleEngine> engines = new ArrayList<>();
		for (int i = 0; i < players; i++) {
			ExampleEngine engine = signedIn().engine;
			engines.add(engine);
			assertTrue(engine.findMatch(players, players));
			assertEquals("onMatchEvent(0,null)", engine.calls.get(2));
		}
		for (ExampleEngine engine : engines)
			assertEquals("onMatchEvent(1," + engine.m_myPartId + ")", last(engine));
		return engines;
	}

	/** The inviter's select-opponents screen answers with the invitee. */
	private static void invite(ExampleGameActivity inviter, RuGooglePlay invitee) {
		assertTrue(inviter.engine.findMatchInvite(2, 2));
		ShadowActivity screen = shadowOf((Activity) inviter);
		Intent select = screen.getNextStartedActivityForResult().intent;
		// A match of 2 leaves 1 opponent to choose, the inviter not counted.
		assertEquals(1, select.getIntExtra("max_players", 0));
		ArrayList<String> chosen = new ArrayList<>(Arrays.asList(playerId(invitee)));
		screen.receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, chosen));
	}

	private static Invitation inbox(RuGooglePlay invitee) {
		// Reads the pending invitations the inbox screen would show and takes the first.
		ArrayList<Invitation> pending = Games.Invitations.getInvitationInboxIntent(invitee.mHelper.getApiClient())
				.getParcelableArrayListExtra("invitations");
		return pending.get(0);
	}

	@Test
	public void createAndStartWithoutAutomaticSignIn() {
		ExampleEngine engine = game().get().engine;
		// Get returns the engine made most recently.
		assertSame(engine, RuGooglePlay.Get());
		assertTrue(engine.isServiceAvailable());
		assertEquals(Arrays.asList("onSignOutResult()"), engine.calls);
		assertFalse(engine.isSignedIn());
	}

	@Test
	public void signIn() {
		ExampleEngine engine = signedIn().engine;
		assertEquals("onSignInResult(true)", last(engine));
		assertTrue(engine.isSignedIn() && engine.isConnected() && !engine.isConnecting());
		// Reconnecting reports a fresh sign-in.
		engine.reconnectClient();
		assertEquals("onSignInResult(true)", last(engine));
		assertTrue(engine.isSignedIn());
	}

	@Test
	public void signInFailuresAndInvitationInTheConnection() {
		ExampleGameActivity game = game().get();
		ExampleEngine engine = game.engine;
		GameHelper helper = engine.mHelper;
		// Not user-asked and without a resolution, so it fails at once with the service error and
		// no screen.
		helper.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR, null));
		assertEquals("onSignInResult(false)", last(engine));
		assertEquals(ConnectionResult.NETWORK_ERROR, engine.getSignInError().getServiceErrorCode());

		// A user sign-in clears the earlier error.
		engine.beginUserInitiatedSignIn();
		assertFalse(engine.hasSignInError());
		// Asked by the user and fixable, so the sign-in screen opens with RC_RESOLVE.
		helper.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent("sign-in")));
		ShadowActivity screen = shadowOf((Activity) game);
		ShadowActivity.IntentForResult signInScreen = screen.getNextStartedActivityForResult();
		assertEquals(GameHelper.RC_RESOLVE, signInScreen.requestCode);
		// Cancelling gives up with no error, which the engine reports as signed out.
		screen.receiveResult(signInScreen.intent, Activity.RESULT_CANCELED, null);
		assertEquals("onSignOutResult()", last(engine));
		assertFalse(engine.hasSignInError());

		invite(signedIn(), engine);
		Invitation invitation = inbox(engine);
		Bundle hint = new Bundle();
		hint.putParcelable(Multiplayer.EXTRA_INVITATION, invitation);
		// A connection that carries an invitation accepts it and joins the room; the helper's
		// invitation is cleared afterwards.
		helper.onConnected(hint);
		assertTrue(engine.calls.contains("onInviteMessage(0," + invitation.getInvitationId() + ",)"));
		assertTrue(engine.calls.contains("onMatchEvent(1," + engine.m_myPartId + ")"));
		assertFalse(helper.hasInvitation());
	}

	@Test
	public void signOutStopsAutomaticSignIn() {
		ActivityController<ExampleGameActivity> game = game();
		ExampleEngine engine = game.get().engine;
		engine.beginUserInitiatedSignIn();
		engine.signOut();
		assertFalse(engine.isSignedIn());
		// After a sign-out, starting again does not connect and reports signed out once more.
		game.pause().stop().restart();
		assertEquals("onSignOutResult()", last(engine));
		assertFalse(engine.isSignedIn());
	}

	@Test
	public void debugLogFollowsTheSwitch() {
		ExampleEngine engine = game().get().engine;
		engine.EnableDebugLog(true);
		engine.beginUserInitiatedSignIn();
		engine.requestUserProfile();
		assertFalse(ShadowLog.getLogsForTag("GameHelper").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("RuGooglePlay_User").isEmpty());
		ShadowLog.reset();
		engine.EnableDebugLog(false);
		// Signing out first makes the next sign-in go through a full connect, so the connection's
		// logs are checked with the switch off too.
		engine.signOut();
		engine.beginUserInitiatedSignIn();
		engine.requestUserProfile();
		assertTrue(ShadowLog.getLogsForTag("GameHelper").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("RuGooglePlay_User").isEmpty());
	}

	@Test
	public void ownProfile() {
		ExampleEngine engine = signedIn().engine;
		engine.requestUserProfile();
		GoogleApiClient client = engine.mHelper.getApiClient();
		assertEquals("onRequestUserSuccess(" + client.playerId + "," + client.displayName + ")", last(engine));
		engine.signOut();
		engine.requestUserProfile();
		// Signed out, the profile request fails with this message.
		assertEquals("onRequestUserFailure(Person information is null)", last(engine));
	}

	@Test
	public void friendsAreTheOtherSignedInPlayers() {
		ExampleEngine engine = signedIn().engine;
		GoogleApiClient friend = signedIn().engine.mHelper.getApiClient();
		// Created but never signed in, so it must not show up as a friend.
		game(); // signed out: not a friend
		engine.requestFriendProfiles();
		assertEquals("onRequestFriendsSuccess([" + friend.playerId + "," + friend.displayName + "])", last(engine));
		engine.signOut();
		engine.requestFriendProfiles();
		assertTrue(last(engine).startsWith("onRequestFriendsFailure(Error requesting visible circles: "));
		engine.calls.clear();
		// Without a helper the request still ends in a failure callback.
		engine.mHelper = null;
		engine.requestFriendProfiles();
		assertTrue(last(engine).startsWith("onRequestFriendsFailure("));
	}

	@Test
	public void achievementByItsStringResource() {
		ExampleEngine engine = signedIn().engine;
		engine.UnlockAchievement("achievement_first_match");
		engine.UnlockAchievement("no_such_achievement");
		// Only the name that resolves to an achievement id reaches the client; the unknown name
		// unlocks nothing.
		assertEquals(Arrays.asList("CgkIexampleEAIQAQ"), new ArrayList<>(engine.mHelper.getApiClient().achievements));
	}

	@Test
	public void autoMatchConnectsBothPlayers() {
		List<ExampleEngine> players = match(2);
		assertNotEquals(players.get(0).m_myPartId, players.get(1).m_myPartId);
		// A signed-out engine cannot look for a match.
		assertFalse(game().get().engine.findMatch(2, 2));
	}

	@Test
	public void inviteMatchThroughTheSelectScreen() {
		ExampleGameActivity inviter = signedIn();
		ExampleEngine invitee = signedIn().engine;
		invite(inviter, invitee);
		assertEquals("onMatchEvent(0,null)", last(inviter.engine));
		assertEquals("onInviteMessage(1," + inbox(invitee).getInvitationId() + "," + inviter.engine.mHelper.getApiClient().displayName + ")", last(invitee));

		inviter.engine.findMatchInvite(2, 2);
		ShadowActivity screen = shadowOf((Activity) inviter);
		// A cancelled select screen ends the match attempt with event 2.
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("onMatchEvent(2,null)", last(inviter.engine));
	}

	@Test
	public void invitationsShownAcceptedAndWithdrawn() {
		ExampleGameActivity inviter = signedIn();
		ExampleGameActivity invitee = signedIn();
		invite(inviter, invitee.engine);
		String invitation = inbox(invitee.engine).getInvitationId();
		invitee.engine.showInvitations();
		ShadowActivity screen = shadowOf((Activity) invitee);
		Intent shown = screen.getNextStartedActivityForResult().intent;
		ArrayList<Invitation> pending = shown.getParcelableArrayListExtra("invitations");
		// Accepting from the inbox joins the invitee to the inviter's room, which connects both.
		screen.receiveResult(shown, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, pending.get(0)));
		assertTrue(invitee.engine.calls.contains("onInviteMessage(0," + invitation + ",)"));
		assertTrue(invitee.engine.calls.contains("onMatchEvent(1," + invitee.engine.m_myPartId + ")"));
		assertEquals("onMatchEvent(1," + inviter.engine.m_myPartId + ")", last(inviter.engine));

		ExampleGameActivity leaver = signedIn();
		invite(leaver, invitee.engine);
		String withdrawn = inbox(invitee.engine).getInvitationId();
		// Leaving before the invitee answers withdraws the invitation, shown to the invitee as
		// type 2.
		leaver.engine.leaveMatch(RuGooglePlay.MATCH_EVT_USER_CLOSED);
		assertEquals("onInviteMessage(2," + withdrawn + ",)", last(invitee.engine));
	}

	@Test
	public void dataReachesTheNamedPeerOrAllOthers() {
		List<ExampleEngine> players = match(3);
		ExampleEngine a = players.get(0), b = players.get(1), c = players.get(2);
		a.sendData("one".getBytes(), b.m_myPartId, true);
		// A null recipient reaches a and b but not the sender c.
		c.sendData("all".getBytes(), null, false);
		b.sendData("two".getBytes(), c.m_myPartId, false);
		assertEquals(Arrays.asList("onRecieveData(" + c.m_myPartId + ",all)"), received(a));
		assertEquals(Arrays.asList("onRecieveData(" + a.m_myPartId + ",one)", "onRecieveData(" + c.m_myPartId + ",all)"), received(b));
		assertEquals(Arrays.asList("onRecieveData(" + b.m_myPartId + ",two)"), received(c));
	}

	private static List<String> received(ExampleEngine engine) {
		List<String> data = new ArrayList<>();
		for (String call : engine.calls) {
			if (call.startsWith("onRecieveData"))
				data.add(call);
		}
		return data;
	}

	@Test
	public void leaveMatchTellsThePeer() {
		List<ExampleEngine> players = match(2);
		ExampleEngine a = players.get(0), b = players.get(1);
		String partA = a.m_myPartId;
		assertTrue(b.calls.contains("onPlayerEvent(" + partA + ",true)"));
		a.leaveMatch(RuGooglePlay.MATCH_EVT_USER_CLOSED);
		// The leaver gets event 4 and forgets its room.
		assertTrue(a.calls.contains("onMatchEvent(4,null)"));
		assertNull(a.m_roomID);
		assertEquals("onPlayerEvent(" + partA + ",false)", last(b));
	}

	@Test
	public void stopKeepsALiveMatchAndLeavesALoneRoom() {
		ActivityController<ExampleGameActivity> game = game();
		ExampleEngine a = game.get().engine;
		a.beginUserInitiatedSignIn();
		ExampleEngine b = signedIn().engine;
		a.findMatch(2, 2);
		b.findMatch(2, 2);
		// With two players still in the room, stopping keeps the connection.
		game.pause().stop();
		assertTrue(a.isSignedIn());
		assertEquals(2, a.m_participants.size());

		b.leaveMatch(RuGooglePlay.MATCH_EVT_USER_CLOSED);
		// Alone in the room now, a's next stop leaves it with event 3 and signs out.
		game.restart().resume().pause().stop();
		assertEquals("onMatchEvent(3,null)", last(a));
		assertNull(a.m_roomID);
		assertFalse(a.isSignedIn());
	}

	@Test
	public void licenceCheckIsRefused() {
		ActivityController<ExampleGameActivity> game = game();
		ExampleEngine engine = game.get().engine;
		engine.createLVL("key");
		XChkX checker = engine.getXChkX();
		// A second call keeps the first checker rather than replacing it.
		engine.createLVL("other key");
		assertSame(checker, engine.getXChkX());
		checker.checkAccess(engine.getCB());
		// The check here is refused: onLDNA with NOT_LICENSED and no onLAW.
		assertEquals("onLDNA(" + XChkX.NOT_LICENSED + ")", last(engine));
		assertFalse(engine.calls.toString().contains("onLAW"));
		game.pause().stop().destroy();
		// Destroying the game drops the checker.
		assertNull(engine.getXChkX());
	}
}
