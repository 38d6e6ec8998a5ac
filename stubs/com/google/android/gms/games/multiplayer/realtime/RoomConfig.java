// Stand-in for Google Play Games (in-process, for tests and the example): how to create or join a room.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public final class RoomConfig {
	final RoomUpdateListener updateListener;
	RealTimeMessageReceivedListener messageListener;
	RoomStatusUpdateListener statusListener;
	String invitationId;
	final ArrayList<String> invitees = new ArrayList<>();
	Bundle autoMatchCriteria;

	private RoomConfig(RoomUpdateListener listener) {
		updateListener = listener;
	}

	public static Builder builder(RoomUpdateListener listener) {
		return new Builder(new RoomConfig(listener));
	}

	/** Criteria count opponents, not players. */
	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
		Bundle criteria = new Bundle();
		criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
		criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
		// The bit mask is stored, but create never reads it, so auto-matching here ignores it;
		// Play Games matches only players whose masks share no bit.
		criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
		return criteria;
	}

	public static final class Builder {
		private final RoomConfig m_config;

		private Builder(RoomConfig config) {
			m_config = config;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
			m_config.messageListener = listener;
			return this;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
			m_config.statusListener = listener;
			return this;
		}

		public Builder setInvitationIdToAccept(String invitationId) {
			m_config.invitationId = invitationId;
			return this;
		}

		public Builder addPlayersToInvite(ArrayList<String> playerIds) {
			m_config.invitees.addAll(playerIds);
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle criteria) {
			m_config.autoMatchCriteria = criteria;
			return this;
		}

		public RoomConfig build() {
			return m_config;
		}
	}
}
