/*
 * Builds a GoogleApiClient with the Games and Plus APIs chosen by bit flags, connects it when the
 * activity starts, and tells one listener how each sign-in ended. setup must run first, because
 * every other call goes through m_client, which is null until then. A failure during a sign-in the
 * user asked for opens the service's resolution screen, whose answer comes back through
 * onActivityResult and either reconnects or gives up. m_userSignedIn and m_autoSignInAttempts,
 * changed by sign-in and sign-out, decide whether a later start connects.
 */
package melratec.rusdk.rugoogleplay.baseutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import melratec.rusdk.rugoogleplay.RuGooglePlay;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.plus.Plus;

// Signs the player in to Play Games and keeps the connection across the activity's lifecycle.
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/** Hears how each sign-in attempt ended. */
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	/** What went wrong: the service's error code and, where a sign-in screen answered, its result code. */
	public static class SignInFailureReason {
		/**
		 * Stands in for the activity result code when the failure came straight from the
		 * connection, with no sign-in screen shown.
		 */
		public static final int NO_ACTIVITY_RESULT_CODE = -100;
		private final int m_serviceErrorCode;
		private final int m_activityResultCode;

		public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
			m_serviceErrorCode = serviceErrorCode;
			m_activityResultCode = activityResultCode;
		}

		public int getServiceErrorCode() {
			return m_serviceErrorCode;
		}

		public int getActivityResultCode() {
			return m_activityResultCode;
		}
	}

	/** Request code of the sign-in screen; RuGooglePlay's codes are other numbers. */
	public static final int RC_RESOLVE = 9001;
	private static final String TAG = "GameHelper";

	private Activity m_activity;
	private final int m_requestedClients;
	private GoogleApiClient m_client = null;
	private GameHelperListener m_listener = null;
	private int m_maxAutoSignInAttempts = 3;
	/**
	 * Counts connects that onStart made without a user request; with the default of 3, the fourth
	 * such start gives up instead of connecting.
	 */
	private int m_autoSignInAttempts = 0;
	private boolean m_userSignedIn = false; // asked to sign in and not signed out since
	/**
	 * Error code of the failure whose resolution screen is open, reported with the screen's result
	 * code if that screen ends neither OK nor canceled.
	 */
	private int m_resolvingError = ConnectionResult.SUCCESS;
	private SignInFailureReason m_signInError = null;
	private String m_invitationId = null;
	private boolean m_bDebugLog = false;

	public GameHelper(Activity activity, int clients) {
		m_activity = activity;
		m_requestedClients = clients;
	}

	public void setMaxAutoSignInAttempts(int max) {
		m_maxAutoSignInAttempts = max;
	}

	public void enableDebugLog(boolean enabled) {
		m_bDebugLog = enabled;
	}

	private void debugLog(String message) {
		if (m_bDebugLog)
			Log.d(TAG, message);
	}

	/**
	 * Flags are tested bit by bit, so a value with both bits set adds both APIs, and one with
	 * neither builds a client with no API.
	 */
	public void setup(GameHelperListener listener) {
		m_listener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(m_activity, this, this);
		if ((m_requestedClients & RuGooglePlay.CLIENT_GAMES) != 0)
			builder.addApi(Games.API);
		if ((m_requestedClients & RuGooglePlay.CLIENT_PLUS) != 0)
			builder.addApi(Plus.API);
		m_client = builder.build();
	}

	public GoogleApiClient getApiClient() {
		return m_client;
	}

	public void onStart(Activity activity) {
		// Keeps the current activity, so resolution screens start from it.
		m_activity = activity;
		// A user sign-in always reconnects and is not counted against the automatic limit.
		if (m_userSignedIn || m_autoSignInAttempts < m_maxAutoSignInAttempts) {
			if (!m_userSignedIn)
				m_autoSignInAttempts++;
			debugLog("onStart: connecting");
			m_client.connect();
		} else {
			debugLog("onStart: no automatic sign-in");
			// A null reason leaves hasSignInError false, so the listener sees a failure with no
			// error attached.
			giveUp(null);
		}
	}

	public void onStop() {
		debugLog("onStop: disconnecting");
		m_client.disconnect();
	}

	public void onActivityResult(int request, int response, Intent data) {
		// Other request codes belong to other screens and must not be read as a sign-in answer.
		if (request != RC_RESOLVE)
			return;
		debugLog("sign-in screen answered " + response);
		if (response == Activity.RESULT_OK) {
			m_client.connect();
		} else if (response == Activity.RESULT_CANCELED) {
			// Clearing the flag stops later starts and failures from reopening the sign-in screen.
			m_userSignedIn = false;
			giveUp(null);
		} else {
			giveUp(new SignInFailureReason(m_resolvingError, response));
		}
	}

	public boolean isSignedIn() {
		return m_client.isConnected();
	}

	public boolean isConnecting() {
		return m_client.isConnecting();
	}

	public void beginUserInitiatedSignIn() {
		debugLog("beginUserInitiatedSignIn");
		m_userSignedIn = true;
		// Already connected: report success without reconnecting.
		if (m_client.isConnected()) {
			m_listener.onSignInSucceeded();
		} else {
			m_signInError = null;
			m_client.connect();
		}
	}

	public void signOut() {
		debugLog("signOut");
		m_userSignedIn = false;
		// Using up the automatic attempts keeps onStart from connecting until the user signs in
		// again.
		m_autoSignInAttempts = m_maxAutoSignInAttempts;
		m_client.disconnect();
	}

	public void reconnectClient() {
		m_client.reconnect();
	}

	public boolean hasSignInError() {
		return m_signInError != null;
	}

	public SignInFailureReason getSignInError() {
		return m_signInError;
	}

	public boolean hasInvitation() {
		return m_invitationId != null;
	}

	public String getInvitationId() {
		return m_invitationId;
	}

	public void clearInvitation() {
		m_invitationId = null;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected");
		if (connectionHint != null) {
			// A connection can carry an invitation; its id stays until clearInvitation.
			Invitation invitation = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
			if (invitation != null)
				m_invitationId = invitation.getInvitationId();
		}
		m_signInError = null;
		m_listener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("onConnectionFailed " + result.getErrorCode());
		// Only a sign-in the user asked for opens a screen; automatic failures report the error at
		// once.
		if (m_userSignedIn && result.hasResolution()) {
			// The sign-in screen answers through onActivityResult.
			m_resolvingError = result.getErrorCode();
			result.startResolutionForResult(m_activity, RC_RESOLVE);
		} else {
			giveUp(new SignInFailureReason(result.getErrorCode(), SignInFailureReason.NO_ACTIVITY_RESULT_CODE));
		}
	}

	private void giveUp(SignInFailureReason reason) {
		// Also overwrites any earlier error, null included.
		m_signInError = reason;
		m_listener.onSignInFailed();
	}
}
