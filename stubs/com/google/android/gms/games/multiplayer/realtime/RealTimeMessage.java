// Stand-in for Google Play Games (in-process, for tests and the example): a message from a room member.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
	private final String m_senderParticipantId;
	private final byte[] m_messageData;

	public RealTimeMessage(String senderParticipantId, byte[] messageData) {
		m_senderParticipantId = senderParticipantId;
		m_messageData = messageData;
	}

	public String getSenderParticipantId() {
		return m_senderParticipantId;
	}

	public byte[] getMessageData() {
		return m_messageData;
	}
}
