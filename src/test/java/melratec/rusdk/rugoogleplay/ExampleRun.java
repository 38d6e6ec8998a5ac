/*
 * Runs two games in one application, so GoogleApiClient's list of signed-in players holds both and
 * each sees the other. A gamepad is plugged in and out, then A signs in, fetches its profile and
 * friends, unlocks an achievement, invites B through the select screen, and B accepts from its
 * inbox. Data then goes both ways, A leaves the match, checks its licence and signs out before
 * both games close.
 */
package melratec.rusdk.rugoogleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInputManager;

import java.util.ArrayList;

// The example: two players' games, driven through each job as the engine would. Its output is the
// calls that reach the native side. Start: mvn -q test -Dtest=ExampleRun
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	@Test
	public void run() {
		// setup() runs create, start and resume, so the engine and gamepad exist once it returns.
		ActivityController<ExampleGameActivity> gameA = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		ActivityController<ExampleGameActivity> gameB = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		ExampleGameActivity a = gameA.get(), b = gameB.get();

		// A joystick plugged in and out.
		ShadowInputManager input = shadowOf(a.getSystemService(InputManager.class));
		input.addInputDevice(InputDeviceBuilder.newBuilder().setId(7).setName("Pad")
				.setSources(InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD)
				.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f).build());
		// As RuInputGamepadTest shows, a joystick gives its device id here and no device gives -1.
		System.out.println("UpdateGamepadAvailable() = " + a.gamepad.UpdateGamepadAvailable());
		input.removeInputDevice(7);
		System.out.println("UpdateGamepadAvailable() = " + a.gamepad.UpdateGamepadAvailable());

		a.engine.beginUserInitiatedSignIn();
		// Both clients connect at once, so each is the other's only signed-in player.
		b.engine.beginUserInitiatedSignIn();
		a.engine.requestUserProfile();
		a.engine.requestFriendProfiles();
		a.engine.UnlockAchievement("achievement_first_match");

		// A invites the friend it found; B takes the invitation from its inbox.
		a.engine.findMatchInvite(2, 2);
		ShadowActivity screenA = shadowOf((Activity) a);
		ArrayList<String> chosen = new ArrayList<>();
		// B is the only other signed-in player, so it is A's first friend.
		chosen.add(a.engine.friends[0].getId());
		// Answers A's select-opponents screen, as the player would.
		screenA.receiveResult(screenA.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, chosen));
		b.engine.showInvitations();
		ShadowActivity screenB = shadowOf((Activity) b);
		Intent inbox = screenB.getNextStartedActivityForResult().intent;
		// The inbox screen carries the pending invitations under this extra; the first is A's.
		ArrayList<Invitation> invitations = inbox.getParcelableArrayListExtra("invitations");
		screenB.receiveResult(inbox, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitations.get(0)));

		// A null recipient sends to every other player in the room.
		a.engine.sendData("hello".getBytes(), null, true);
		b.engine.sendData("hi".getBytes(), "", false);
		a.engine.leaveMatch(RuGooglePlay.MATCH_EVT_USER_CLOSED);

		a.engine.createLVL("example-public-key");
		a.engine.getXChkX().checkAccess(a.engine.getCB());

		a.engine.signOut();
		// Stopping and destroying lets each engine leave its room and disconnect.
		gameA.pause().stop().destroy();
		gameB.pause().stop().destroy();
	}
}
