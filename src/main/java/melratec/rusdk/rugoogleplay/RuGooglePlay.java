/*
 * Bridges an Android game's native code to Google Play Games: sign-in, Google+ profile and friend
 * loading, achievements, real-time multiplayer rooms and a license check. Each public entry point
 * goes through the GameHelper created in the constructor, and each result comes back through the
 * native callbacks declared in the class. Room state (room id, own participant id, participant
 * list) is shared by all room callbacks and is only changed through updateRoom. The host activity
 * must forward its lifecycle and activity results through the RuActivityListener methods so that
 * GameHelper and the multiplayer screens see them.
 */
package melratec.rusdk.rugoogleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import melratec.rusdk.rucore.RuActivityListener;
import melratec.rusdk.rugoogleplay.baseutils.GameHelper;
import melratec.rusdk.rusocial.SocialUser;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.ServerManagedXp;
import com.google.android.vending.licensing.XChkX;
import com.google.android.vending.licensing.XChkXCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements every Play Games listener itself, so one instance receives sign-in, people-load,
 * message, room and invitation callbacks.
 */
public class RuGooglePlay implements GameHelper.GameHelperListener, RuActivityListener,
		ResultCallback<People.LoadPeopleResult>, RealTimeMessageReceivedListener, RoomStatusUpdateListener, RoomUpdateListener, OnInvitationReceivedListener {

	/**
	 * Request codes passed to startActivityForResult and matched again in
	 * onActivityResultMultiplayer to tell the opponent picker from the invitation inbox.
	 */
	public static final int MULTI_PLAYER_INVITE_CODE = 105676560;
	public static final int MULTI_PLAYER_INVITES_LIST = 105676562;
    
    /**
     * Reason codes handed to the native onMatchEvent.
     */
    public static final int MATCH_EVT_CREATED = 0;
    public static final int MATCH_EVT_CONNECTED = 1;
    public static final int MATCH_EVT_FAILED = 2;
    public static final int MATCH_EVT_DISCONNECTED = 3;
    public static final int MATCH_EVT_USER_CLOSED = 4;
    
    /**
     * Type codes handed to the native onInviteMessage.
     */
    public static final int MATCH_INVITE_ACCEPT = 0;
    public static final int MATCH_INVITE_SHOW_INVITE = 1;
    public static final int MATCH_INVITE_CANCEL_SHOWN_INVITE = 2;
    
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_ALL = 11;
	
	protected GameHelper mHelper;
	/**
	 * Bit flags combined as 1|2 = 3, asking GameHelper for both the Games and the Plus clients.
	 */
	protected int mRequestedClients = (CLIENT_GAMES) | (CLIENT_PLUS);
	private static final String USER_TAG = "RuGooglePlay_User";
	private static final String MULTI_TAG = "RuGooglePlay_Multi";
	private static final String PROFILE_PIC_URL_SIZE_SUBSTRING = "?sz=";
	private static final String SOCIAL_NETWORK = "Google";
	
	/**
	 * Current room state; all three are null outside a room and are reset together by
	 * updateRoom(null).
	 */
	String m_roomID = null;
	String m_myPartId = null;
	ArrayList<Participant> m_participants = null;
	/**
	 * Set by the constructor, so Get returns the most recently constructed instance, or null
	 * before any is made.
	 */
	private static RuGooglePlay ms_instance = null;
	private boolean m_bDebugLog = false;
	private Activity m_activity;
    private static final byte[] SALT = new byte[] {
   	        0, 0, 0, 0, 0, 0, 0, 0,
   	        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
   	};
   	private XChkX m_x = null;	
   	private LvLCB m_cb = null;
	
	/**
	 * Static accessor used to reach the bridge without holding a reference; it returns null until
	 * the constructor has run.
	 */
	public static RuGooglePlay Get() {
		return ms_instance;
	}
	
	/**
	 * mHelper stays null when Play services is unavailable, and then every method below either
	 * does nothing or returns false. EnableDebugLog runs after the helper exists so the flag
	 * reaches it, and setup comes last so callbacks arrive only once the helper is configured.
	 */
	public RuGooglePlay(Activity act) {
		ms_instance = this;
		m_activity = act;
		boolean bGoogleApi = (GooglePlayServicesUtil
		        .isGooglePlayServicesAvailable(act) == ConnectionResult.SUCCESS);
		if(bGoogleApi) {
			mHelper = new GameHelper(m_activity, mRequestedClients);
			// With the automatic attempt limit at zero, sign-in is left to an explicit
			// beginUserInitiatedSignIn call.
			mHelper.setMaxAutoSignInAttempts(0);
			EnableDebugLog(false);
			mHelper.setup (this);
		}
	}
	
	@Override
	public void onActivityResume() {}
	@Override
	public void onActivitySaveInstanceState(Bundle outstate) {}
	@Override
	public void onActivityPause() {}
	@Override
	public boolean onActivityBackPressed() {
		return false;
	}
	
	@Override
	public void onActivityStart() {
		if (mHelper != null)
			mHelper.onStart(m_activity);
	}

	/**
	 * While the room has more than one participant, the connection is kept: the room is not left
	 * and the helper is not stopped. Otherwise any open room is left with a disconnect event
	 * before the helper stops.
	 */
	@Override
	public void onActivityStop() {
		if(!onActivityStopMultiplayer()) {
			if(m_roomID != null) {
				leaveMatch(MATCH_EVT_DISCONNECTED);
			}
			
			if (mHelper != null)
				mHelper.onStop();
		}
		
		
	}
	
	/**
	 * The helper sees every result first; the multiplayer handler then checks the request code and
	 * always returns false.
	 */
	@Override
	public boolean onActivityResult(int request, int response, Intent data) {
		
		if (mHelper != null)
			mHelper.onActivityResult(request, response, data);
		
		return onActivityResultMultiplayer(request, response, data);
	}

	/**
	 * Releases the license checker so a later createLVL builds a fresh one.
	 */
	@Override
	public void onActivityDestroy() {
		if(m_x != null) {
			m_x.onDestroy();
			m_x = null;
		}
		
	}
	public void EnableDebugLog(boolean enabled) {
		m_bDebugLog= enabled;
		if (mHelper != null) {
			mHelper.enableDebugLog(enabled);
		}
	}
	
	/**
	 * Writes at warning level, and only while debug logging is enabled.
	 */
	public void DebugLogInternal(String tag, String log) {
		if (m_bDebugLog)
		Log.w(tag, log);
	}

	/**
	 * A failure without a recorded sign-in error is reported to native code as a sign-out rather
	 * than a failed sign-in.
	 */
	@Override
	public void onSignInFailed() {
		if (mHelper != null) {
			if (mHelper.hasSignInError()) {
				onSignInResult(false);
			} else {
				onSignOutResult();
			}
		}
	}

	/**
	 * Native code learns of the sign-in before the invitation listener is registered and before
	 * any pending invitation is accepted.
	 */
	@Override
	public void onSignInSucceeded() {
		onSignInResult(true);
		
		// register listener so we are notified if we receive an invitation to play
        // while we are in the game
		if (mHelper != null) {
			GoogleApiClient apiClient = mHelper.getApiClient();
			
			if (apiClient.isConnected()) {
				Games.Invitations.registerInvitationListener(
						apiClient, this);
			}
		}

		// if we received an invite via notification, accept it
		if (mHelper != null && mHelper.hasInvitation()) {
			// The id is read before clearInvitation so it is not lost, and clearing first means a
			// later sign-in does not accept the same invitation again.
			String inviteId = getInvitationId();
			mHelper.clearInvitation();
			acceptInviteToRoom(inviteId);
		}
	}
	
	/**
	 * True only when Play services was available at construction, regardless of sign-in state.
	 */
	public boolean isServiceAvailable() {
		if (mHelper != null) {
			return true;
		}
		return false;
	}

	public boolean isConnected() {
		if (mHelper != null) {
			GoogleApiClient apiClient = mHelper.getApiClient();
			return apiClient.isConnected();
		}
		return false;
	}

	public boolean isConnecting() {
		if (mHelper != null) {
			return mHelper.isConnecting();
		}
		return false;
	}
	
	public boolean isSignedIn() {
		if (mHelper != null) {
			return mHelper.isSignedIn();
		}
		return false;
	}

	public void beginUserInitiatedSignIn() {
		if (mHelper != null) {
			mHelper.beginUserInitiatedSignIn();
		}
	}

	public void signOut() {
		if (mHelper != null) {
			mHelper.signOut();
		}
	}

	/**
	 * Any exception, including a null mHelper or a missing image, goes to onRequestUserFailure
	 * with the exception message.
	 */
	public void requestUserProfile() {
		try {
				if (Plus.PeopleApi.getCurrentPerson(mHelper.getApiClient()) != null) {
					Person person = Plus.PeopleApi.getCurrentPerson(mHelper.getApiClient());
					SocialUser socialUserObject = new SocialUser(person.getId(),
							person.getDisplayName(), person.getImage().getUrl(), SOCIAL_NETWORK);
					DebugLogInternal(USER_TAG, "Id " + socialUserObject.getId() + ", Name: "
							+ socialUserObject.getName() + ", Image: " + socialUserObject.getProfilePictureUrl());
	
					onRequestUserSuccess(socialUserObject);
				}  else {
					onRequestUserFailure("Person information is null");
				}
			}  catch (Exception e) {
					onRequestUserFailure(e.getMessage());
			}
	}

	public void requestFriendProfiles() {
		try {
				// A null page token loads the first page; the result arrives in onResult.
				// Any exception, including a null mHelper, ends in onRequestFriendsFailure.
				Plus.PeopleApi
						.loadVisible(mHelper.getApiClient(), null)
						.setResultCallback(this);
			} catch (Exception e) { onRequestFriendsFailure(e.getMessage()); }
	}
	
	protected String getInvitationId () {		
		return (mHelper != null ) ? mHelper.getInvitationId() : "";
	}

	protected void reconnectClient() {
		if(mHelper != null) mHelper.reconnectClient();
	}

	protected boolean hasSignInError() {		
		return (mHelper != null) ? mHelper.hasSignInError() : false;
	}

	protected GameHelper.SignInFailureReason getSignInError() {		
		return (mHelper != null) ? mHelper.getSignInError() : null;
	}
	
	/**
	 * The argument is the name of a string resource holding the achievement id, not the id itself;
	 * getIdentifier returns 0 for an unknown name, and then nothing is unlocked.
	 */
	protected void UnlockAchievement(String resourceStringID) {
		if (mHelper != null) {
			GoogleApiClient apiClient = mHelper.getApiClient();
	
			// Unlock the achievement if the API is connected.
			if (apiClient.isConnected()) {
				try {
					Resources resources = m_activity.getResources();
					String packageName = m_activity.getBaseContext().getPackageName();
					int resId = resources.getIdentifier(resourceStringID, "string", packageName);
					if(resId != 0) {
						String achievementId = resources.getString(resId);
						Games.Achievements.unlock(apiClient, achievementId);
					}
				} catch (Exception e) { e.printStackTrace();}
			}
		}
	}

	/**
	 * On success every buffer entry becomes a SocialUser; the finally block closes the buffer and
	 * reports the array even if building an entry throws, in which case later slots stay null.
	 */
	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
		if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
			PersonBuffer personBuffer = peopleData.getPersonBuffer();
			int bufferSize = personBuffer.getCount();
			SocialUser socialUserArray [] = new SocialUser [bufferSize];
			try {
				for (int i = 0; i < bufferSize; i++) {
					Person person = personBuffer.get(i);
					socialUserArray[i] = new SocialUser(person.getId(),
							person.getDisplayName(), person.getImage().getUrl(), SOCIAL_NETWORK);
					DebugLogInternal(USER_TAG, "Id" + socialUserArray[i].getId() +", Name: "
							+ socialUserArray[i].getName() + ", Image: " + socialUserArray[i].getProfilePictureUrl());
				}
			} finally {
				personBuffer.close();
				onRequestFriendsSuccess(socialUserArray);
			}
		} else {
			onRequestFriendsFailure("Error requesting visible circles: " + peopleData.getStatus());
		}
	}
	
	
	public LvLCB getCB() {
		return m_cb;
	}
	
	public XChkX getXChkX() {
		return m_x;
	}
	
	/**
	 * Each callback reaches native code only while the activity exists and is not finishing.
	 */
	private class LvLCB implements XChkXCallback{
		public LvLCB() {
			
		}
		/**
		 * Forwards the reason to onLAW.
		 */
		@Override
		public void aw(int reason) {
			if (m_activity != null && !m_activity.isFinishing()) {
				onLAW(reason);
			}
		}
		/**
		 * Forwards the reason to onLDNA.
		 */
		@Override
		public void dna(int reason) {
			if (m_activity != null && !m_activity.isFinishing()) {
				onLDNA(reason);
			}
		}
		/**
		 * Forwards the error code to onLAR.
		 */
		@Override
		public void ar(int errorCode) {
			if (m_activity != null && !m_activity.isFinishing()) {
				onLAR(errorCode);
			}
		}
	};
	
	/**
	 * Builds the checker and its callback only once; later calls are ignored until
	 * onActivityDestroy clears m_x. The policy is keyed on the package name and the device
	 * ANDROID_ID.
	 */
	public void createLVL(String b64Key) {
		if(m_x == null) {
			String deviceId = Settings.Secure.getString(m_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			m_x = new XChkX(m_activity, 
					new ServerManagedXp(m_activity, new AESObfuscator(SALT, m_activity.getPackageName(), deviceId)), b64Key);
			m_cb = new LvLCB();
		}
	}

	/**
	 * Implemented in native code; every result of this class is delivered through these methods.
	 */
	public native void onMatchEvent(int iReason, String roomID);
	public native void onInviteMessage(int iType, String invitationId, String inviterName);
	public native void onRecieveData(String peer, byte[] data);
	public native void onPlayerEvent(String peer, boolean bConnected);
	public native void onRequestUserSuccess(SocialUser socialUserObject);
	public native void onRequestUserFailure(String message);
	public native void onSignInResult(boolean bStatus);
	public native void onSignOutResult();
	public native void onRequestFriendsSuccess(SocialUser socialUserArray[]);
	public native void onRequestFriendsFailure(String message);
	
	public native void onLAW(int reason);
	public native void onLDNA(int reason);
	public native void onLAR(int errorCode);
	
	/**
	 * Passes m_myPartId, not the room id, as the second argument, so it is null whenever room
	 * state has been cleared.
	 */
	void onMatchEventInternal(int iReason) {
		DebugLogInternal(MULTI_TAG, "onMatchEvent(" + iReason + ")\n");
		onMatchEvent(iReason, m_myPartId);
	}

	void onPlayerEventInternal(String peer, boolean bConnected) {
		DebugLogInternal(MULTI_TAG, "onPlayerEvent(" + peer + "," + (bConnected ? "connected" : "disconnected") + ")\n");
		onPlayerEvent(peer, bConnected);
	}

	/**
	 * Nothing happens unless the client is connected. MATCH_INVITE_ACCEPT goes to native code as
	 * soon as join is requested, before onJoinedRoom reports the outcome.
	 */
	void acceptInviteToRoom(String inviteId) {
	    // accept the invitation
		DebugLogInternal(MULTI_TAG, "Accepting invitation: " + inviteId);
		if (mHelper != null) {
			GoogleApiClient apiClient = mHelper.getApiClient();
			if (apiClient.isConnected()) {
				RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
				roomConfigBuilder.setInvitationIdToAccept(inviteId);
				Games.RealTimeMultiplayer.join(apiClient, roomConfigBuilder.build());
				onInviteMessage(MATCH_INVITE_ACCEPT, inviteId, "");
			}
		}
	}
	
	public void showInvitations() {
		if (mHelper != null) {
			GoogleApiClient apiClient = mHelper.getApiClient();
			if (apiClient.isConnected()) {
				Intent intent = Games.Invitations.getInvitationInboxIntent(apiClient);
				m_activity.startActivityForResult(intent, MULTI_PLAYER_INVITES_LIST);
			}
		}
	}
	
	/**
	 * Counts include the local player, so one is subtracted; for example 2 to 4 players asks the
	 * picker for 1 to 3 opponents. Returns false when no picker could be shown.
	 */
	public boolean findMatchInvite(int iMinPlayers, int iMaxPlayers) {
		if (mHelper != null) {
			GoogleApiClient apiClient = mHelper.getApiClient();
			if (apiClient.isConnected()) {
		        Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(apiClient, iMinPlayers - 1, iMaxPlayers - 1);
				m_activity.startActivityForResult(intent, MULTI_PLAYER_INVITE_CODE);
				return true;
			}
		}
		return false;
	}

	// Handle the result of the "Select players UI" launched by findMatchInvite.
	// We react by creating a room with those players.
	private void handleSelectPlayersResult(int response, Intent data) {
		DebugLogInternal(MULTI_TAG, "handleSelectPlayersResult(" + response + ")\n");

		if (mHelper != null) {
			GoogleApiClient apiClient = mHelper.getApiClient();
			if (apiClient.isConnected()) {
				// get the invitee list
				final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
				DebugLogInternal(MULTI_TAG, "Invitee count: " + invitees.size());

				// get the automatch criteria
				Bundle autoMatchCriteria = null;
				int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
				int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

				// Automatch is added only when the picker asked for it; with both extras at 0 the
				// room holds only the chosen invitees.
				if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
					autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
							minAutoMatchPlayers, maxAutoMatchPlayers, 0);
					DebugLogInternal(MULTI_TAG, "Automatch criteria: " + autoMatchCriteria);
				}

				// Creating room
				DebugLogInternal(MULTI_TAG, "Creating room with params: " + autoMatchCriteria);
				RoomConfig.Builder rtmConfigBuilder = makeBasicRoomConfigBuilder();
				rtmConfigBuilder.addPlayersToInvite(invitees);
				if (autoMatchCriteria != null) {
					rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
				}

				// create room:
				Games.RealTimeMultiplayer.create(apiClient, rtmConfigBuilder.build());
			}
		}
	}

	// Create an automatch room.
	public boolean findMatch(int iMinPlayers, int iMaxPlayers) {
		if (mHelper != null) {
			GoogleApiClient apiClient = mHelper.getApiClient();
			if (apiClient.isConnected()) {
				// create auto-match criteria
				DebugLogInternal(MULTI_TAG, "createAutoMatchCriteria(" + (iMinPlayers-1) + "," + (iMaxPlayers-1) + ")\n");
				Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(iMinPlayers-1, iMaxPlayers-1, 0);
	
				// create the room
				RoomConfig.Builder rtmConfigBuilder = makeBasicRoomConfigBuilder();
				rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
				Games.RealTimeMultiplayer.create(apiClient, rtmConfigBuilder.build());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The room id is copied before updateRoom(null) clears it, since leave still needs it; native
	 * code is told about the leave before the server call, with a null id.
	 */
	public void leaveMatch(int iReason) {
		DebugLogInternal(MULTI_TAG, "leaveMatch(" + iReason + ")\n");
		String roomID = m_roomID;
		updateRoom(null);
		onMatchEventInternal(iReason);
		if (mHelper != null && roomID != null) {
			GoogleApiClient apiClient = mHelper.getApiClient();
			if (apiClient.isConnected()) {
				Games.RealTimeMultiplayer.leave(apiClient, this, roomID);
			}
		}
	}
	
	/**
	 * An empty or null peer means everyone. Reliable sends loop over participants, skipping self
	 * and any non-target; for participants A (self), B and C with peer "", messages go to B and C.
	 * Unreliable sends use one call for all others or one for the named peer.
	 */
	public void sendData(byte [] data, String peer, boolean bReliable) {
		if (mHelper != null &&  m_roomID != null && m_participants != null ) {
			GoogleApiClient apiClient = mHelper.getApiClient();
			if (apiClient.isConnected()) {
				boolean bSendAll = (peer == null || (peer != null && peer.length() == 0));
			      if (bReliable) {
						for (Participant p : m_participants) {
							if (p.getParticipantId().equals(m_myPartId))
								continue;
							
							if(!bSendAll && !p.getParticipantId().equals(peer)) 
								continue;
							
							Games.RealTimeMultiplayer.sendReliableMessage(apiClient, null, data,
									m_roomID, p.getParticipantId());
						}
			      } else {
			    	  if(bSendAll)
			    		  Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(apiClient, data, m_roomID);
			    	  else 
						  Games.RealTimeMultiplayer.sendUnreliableMessage(apiClient, data, m_roomID, peer);
			      }
			}
		}
	}
	
    /**
     * True means a room with at least two participants is open, which makes onActivityStop keep
     * the connection.
     */
    private boolean onActivityStopMultiplayer() {
    	return (m_roomID != null && m_participants.size() > 1);
    }
    
    /**
     * A cancelled or failed opponent picker ends in MATCH_EVT_FAILED; a cancelled invitation inbox
     * does nothing.
     */
    private boolean onActivityResultMultiplayer(int request, int responseCode, Intent data) {
		DebugLogInternal(MULTI_TAG, "onActivityResultMultiplayer req: " + request + " response " + responseCode + "\n");
		if (request == MULTI_PLAYER_INVITE_CODE) {
			// we got the result from the "select players" UI -- ready to create the room
			if (responseCode != Activity.RESULT_OK) 
				onMatchEventInternal(MATCH_EVT_FAILED);
			else
				handleSelectPlayersResult(responseCode, data);
		} else if(request == MULTI_PLAYER_INVITES_LIST) {
			if (responseCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				Invitation invitation = bundle.getParcelable(Multiplayer.EXTRA_INVITATION);
				acceptInviteToRoom(invitation.getInvitationId());
			}
		} 
		
		return false;
	}
    
	/**
	 * A null room clears all state, including the own participant id; a live room refreshes the id
	 * and participant list but keeps m_myPartId, which only onConnectedToRoom sets.
	 */
	private void updateRoom(Room room) {
		if (room == null) {
			m_roomID = null;
			m_myPartId = null;
			m_participants = null;
		} else {
			m_roomID = room.getRoomId();
			m_participants = room.getParticipants();
		}
	}

	/**
	 * Registers this object for room updates, messages and status changes, so every room made
	 * through it reports back to this class.
	 */
	private RoomConfig.Builder makeBasicRoomConfigBuilder() {
		return RoomConfig.builder(this)
			.setMessageReceivedListener(this)
			.setRoomStatusUpdateListener(this);
	}
	
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm) {
	     byte[] buf = rtm.getMessageData();
	     String sender = rtm.getSenderParticipantId();
	     onRecieveData(sender, buf);
	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {
		DebugLogInternal(MULTI_TAG, "onRoomCreated " + statusCode + "\n");
		if (statusCode == GamesStatusCodes.STATUS_OK) {
			updateRoom(room);
			onMatchEventInternal(MATCH_EVT_CREATED);
		} else {
			updateRoom(null);
			onMatchEventInternal(MATCH_EVT_FAILED);
		}
	}
	
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		DebugLogInternal(MULTI_TAG, "onJoinedRoom " + statusCode + "\n");
		if (statusCode == GamesStatusCodes.STATUS_OK) {
			updateRoom(room);
			onMatchEventInternal(MATCH_EVT_CREATED);
		} else {
			updateRoom(null);
			onMatchEventInternal(MATCH_EVT_FAILED);
		}
	}
	@Override
	public void onRoomConnected(int statusCode, Room room) {
		DebugLogInternal(MULTI_TAG, "onRoomConnected " + statusCode + "\n");
		if (statusCode == GamesStatusCodes.STATUS_OK) {
			updateRoom(room);
		} else {
			updateRoom(null);
			onMatchEventInternal(MATCH_EVT_FAILED);
		}
	}
	
	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		DebugLogInternal(MULTI_TAG, "onLeftRoom " + statusCode + "\n");
		updateRoom(null);
	}
	
	@Override
	public void onConnectedToRoom(Room room) {
		DebugLogInternal(MULTI_TAG, "onConnectedToRoom\n");
		if (mHelper != null) {
			GoogleApiClient apiClient = mHelper.getApiClient();
			if (apiClient.isConnected()) {
				m_myPartId =
					room.getParticipantId(Games.Players.getCurrentPlayerId(apiClient));
				updateRoom(room);
				onMatchEventInternal(MATCH_EVT_CONNECTED);
			}
		}
	}
	
	@Override
	public void onDisconnectedFromRoom(Room room) {
		DebugLogInternal(MULTI_TAG, "onDisconnectedFromRoom\n");
		updateRoom(null);
		onMatchEventInternal(MATCH_EVT_DISCONNECTED);
	}
	
	@Override
	public void onPeersConnected(Room room, List<String> peers) {
		DebugLogInternal(MULTI_TAG, "onPeersConnected\n");
		updateRoom(room);
		for ( String p : peers ) {
			onPlayerEventInternal(p, true);
		}
	}
	
	@Override
	public void onPeersDisconnected(Room room, List<String> peers) {
		DebugLogInternal(MULTI_TAG, "onPeersDisconnected\n");
		updateRoom(room);
		for ( String p : peers ) {
			onPlayerEventInternal(p, false);
		}
	}
	
	@Override
	public void onPeerDeclined(Room room, List<String> peers) {
		DebugLogInternal(MULTI_TAG, "onPeerDeclined\n");
		updateRoom(room);
	}
	
	@Override
	public void onPeerInvitedToRoom(Room room, List<String> peers) {
		DebugLogInternal(MULTI_TAG, "onPeerInvitedToRoom\n");
		updateRoom(room);
	}
	
	@Override
	public void onP2PDisconnected(String participant) {
		DebugLogInternal(MULTI_TAG, "onP2PDisconnected\n");
	}
	
	/**
	 * Fires a connected player event as well, so a peer reported by onPeersConnected can be
	 * announced twice.
	 */
	@Override
	public void onP2PConnected(String participant) {
		DebugLogInternal(MULTI_TAG, "onP2PConnected\n");
		onPlayerEventInternal(participant, true);
	}
	
	
	@Override
	public void onPeerJoined(Room room, List<String> peers) {
		DebugLogInternal(MULTI_TAG, "onPeerJoined\n");
		updateRoom(room);
	}
	
	@Override
	public void onPeerLeft(Room room, List<String> peers) {
		DebugLogInternal(MULTI_TAG, "onPeerLeft\n");
		updateRoom(room);
	}
	@Override
	public void onRoomAutoMatching(Room room) {
		DebugLogInternal(MULTI_TAG, "onRoomAutoMatching\n");
		updateRoom(room);
	}
	@Override
	public void onRoomConnecting(Room room) {
		DebugLogInternal(MULTI_TAG, "onRoomConnecting\n");
		updateRoom(room);
	}
	
	@Override
	public void onInvitationReceived(Invitation invitation) {
		onInviteMessage(MATCH_INVITE_SHOW_INVITE, invitation.getInvitationId(), invitation.getInviter().getDisplayName());
	}
	
	@Override
	public void onInvitationRemoved(String invitationId) {
		onInviteMessage(MATCH_INVITE_CANCEL_SHOWN_INVITE, invitationId, "");
	}
}
