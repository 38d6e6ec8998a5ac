// Stand-in for Google Play Games (in-process, for tests and the example): a player in a room.
package com.google.android.gms.games.multiplayer;

public class Participant {
	private final String m_participantId;
	private final String m_displayName;

	public Participant(String participantId, String displayName) {
		m_participantId = participantId;
		m_displayName = displayName;
	}

	public String getParticipantId() {
		return m_participantId;
	}

	public String getDisplayName() {
		return m_displayName;
	}
}
