// Stand-in for Google Play Games (in-process, for tests and the example): players, achievements,
// invitations and real-time rooms of the signed-in clients.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {
	public static final String API = "Games";
	public static final String EXTRA_PLAYER_IDS = "players";

	public static final PlayersApi Players = new PlayersApi();
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final InvitationsApi Invitations = new InvitationsApi();
	public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

	public static final class PlayersApi {
		public String getCurrentPlayerId(GoogleApiClient client) {
			return client.playerId;
		}
	}

	public static final class AchievementsApi {
		/**
		 * The unlock only goes into this client's set and is logged the first time; Play Games
		 * records it for the player's account on its servers.
		 */
		public void unlock(GoogleApiClient client, String id) {
			if (client.achievements.add(id))
				Log.i("Achievements", client.playerId + " unlocked " + id);
		}
	}

	public static final class InvitationsApi {
		public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
			client.invitationListener = listener;
		}

		/** The inbox screen, given the player's pending invitations under "invitations". */
		public Intent getInvitationInboxIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_INVITATIONS")
					.putParcelableArrayListExtra("invitations", RealTimeMultiplayer.invitationsFor(client));
		}
	}
}
