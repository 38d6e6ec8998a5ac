// Stand-in for Google Play Games (in-process, for tests and the example): a real-time room and its
// members, kept by RealTimeMultiplayer.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Play Games declares Room as an interface; here it is a class whose package-private state
 * RealTimeMultiplayer changes.
 */
public class Room {
	static final class Member {
		final Participant participant;
		final GoogleApiClient client;
		final RoomConfig config;

		Member(Participant participant, GoogleApiClient client, RoomConfig config) {
			this.participant = participant;
			this.client = client;
			this.config = config;
		}
	}

	final String id;
	final int minOpponents; // auto-match minimum, 0 without auto-match
	final int maxOpponents; // auto-match slots, 0 without auto-match
	final List<Member> members = new ArrayList<>();
	final Map<Invitation, String> invitations = new LinkedHashMap<>(); // pending, to player ids
	boolean connected = false;

	Room(String id, int minOpponents, int maxOpponents) {
		this.id = id;
		this.minOpponents = minOpponents;
		this.maxOpponents = maxOpponents;
	}

	public String getRoomId() {
		return id;
	}

	public ArrayList<Participant> getParticipants() {
		ArrayList<Participant> participants = new ArrayList<>();
		for (Member m : members)
			participants.add(m.participant);
		return participants;
	}

	public String getParticipantId(String playerId) {
		Member m = member(playerId);
		return m == null ? null : m.participant.getParticipantId();
	}

	Member member(String playerOrParticipantId) {
		for (Member m : members) {
			if (m.client.playerId.equals(playerOrParticipantId)
					|| m.participant.getParticipantId().equals(playerOrParticipantId))
				return m;
		}
		return null;
	}

	List<Member> others(Member self) {
		List<Member> others = new ArrayList<>(members);
		others.remove(self);
		return others;
	}

	static List<String> participantIds(List<Member> members) {
		List<String> ids = new ArrayList<>();
		for (Member m : members)
			ids.add(m.participant.getParticipantId());
		return ids;
	}
}
