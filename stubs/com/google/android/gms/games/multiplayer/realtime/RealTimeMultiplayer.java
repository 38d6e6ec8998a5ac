// Stand-in for Google Play Games (in-process, for tests and the example): a small room server for
// real-time matches. Rooms are kept per application, so each Robolectric test has its own.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class RealTimeMultiplayer {
	private static final Map<Context, List<Room>> ms_rooms = new WeakHashMap<>();
	private static int ms_ids = 0;

	private static List<Room> rooms(GoogleApiClient client) {
		return ms_rooms.computeIfAbsent(client.app, k -> new ArrayList<>());
	}

	private static Room room(GoogleApiClient client, String roomId) {
		for (Room r : rooms(client)) {
			if (r.id.equals(roomId))
				return r;
		}
		return null;
	}

	/** The select-opponents screen, bounded in opponents. */
	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
		return new Intent("com.google.android.gms.games.SELECT_OPPONENTS")
				.putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
	}

	/**
	 * Listeners run synchronously, before create returns, and auto-matching only pairs clients of
	 * the same application in this process; Play Games matches on its servers and calls back
	 * later.
	 */
	public void create(GoogleApiClient client, RoomConfig config) {
		Room room = null;
		if (config.autoMatchCriteria != null && config.invitees.isEmpty()) {
			// Enter another player's auto-match room that still waits for players.
			for (Room r : rooms(client)) {
				if (r.maxOpponents > 0 && !r.connected && r.members.size() <= r.maxOpponents
						&& r.invitations.isEmpty() && r.member(client.playerId) == null) {
					room = r;
					break;
				}
			}
		}
		if (room == null) {
			Bundle criteria = config.autoMatchCriteria;
			room = new Room("room" + (++ms_ids),
					criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS),
					criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS));
			rooms(client).add(room);
		}
		Participant inviter = enter(room, client, config);
		for (String playerId : config.invitees) {
			Invitation invitation = new Invitation("invitation" + (++ms_ids), inviter);
			room.invitations.put(invitation, playerId);
			OnInvitationReceivedListener listener = listenerOf(client.app, playerId);
			if (listener != null)
				listener.onInvitationReceived(invitation);
		}
		config.updateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
		connectIfReady(room);
	}

	public void join(GoogleApiClient client, RoomConfig config) {
		for (Room room : rooms(client)) {
			for (Map.Entry<Invitation, String> e : room.invitations.entrySet()) {
				if (e.getKey().getInvitationId().equals(config.invitationId) && e.getValue().equals(client.playerId)) {
					room.invitations.remove(e.getKey());
					enter(room, client, config);
					config.updateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
					connectIfReady(room);
					return;
				}
			}
		}
		config.updateListener.onJoinedRoom(GamesStatusCodes.STATUS_INVALID_REAL_TIME_ROOM_ID, null);
	}

	public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
		Room room = room(client, roomId);
		boolean left = room != null && exit(room, room.member(client.playerId));
		listener.onLeftRoom(left ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_INVALID_REAL_TIME_ROOM_ID, roomId);
	}

	/** A client that disconnects leaves its rooms. */
	public static void disconnected(GoogleApiClient client) {
		for (Room room : new ArrayList<>(rooms(client))) {
			Room.Member m = room.member(client.playerId);
			if (exit(room, m))
				m.config.statusListener.onDisconnectedFromRoom(room);
		}
	}

	/** The invitations that wait for this client's player. */
	public static ArrayList<Invitation> invitationsFor(GoogleApiClient client) {
		ArrayList<Invitation> pending = new ArrayList<>();
		for (Room room : rooms(client)) {
			for (Map.Entry<Invitation, String> e : room.invitations.entrySet()) {
				if (e.getValue().equals(client.playerId))
					pending.add(e.getKey());
			}
		}
		return pending;
	}

	/**
	 * The callback argument is ignored and the return is the number of recipients; in Play Games
	 * the callback hears of the delivery and the return is a token for the message, or a failure
	 * code.
	 */
	public int sendReliableMessage(GoogleApiClient client, Object callback, byte[] data, String roomId, String recipientId) {
		return deliver(client, data, roomId, recipientId);
	}

	public int sendUnreliableMessage(GoogleApiClient client, byte[] data, String roomId, String recipientId) {
		return deliver(client, data, roomId, recipientId);
	}

	public int sendUnreliableMessageToOthers(GoogleApiClient client, byte[] data, String roomId) {
		return deliver(client, data, roomId, null);
	}

	/** Hands the data to one participant, or with a null recipient to all but the sender; returns how many got it. */
	private static int deliver(GoogleApiClient client, byte[] data, String roomId, String recipientId) {
		Room room = room(client, roomId);
		Room.Member sender = room == null ? null : room.member(client.playerId);
		int count = 0;
		if (sender != null) {
			for (Room.Member m : new ArrayList<>(room.members)) {
				if (m != sender && (recipientId == null || m.participant.getParticipantId().equals(recipientId))) {
					m.config.messageListener.onRealTimeMessageReceived(
							new RealTimeMessage(sender.participant.getParticipantId(), data.clone()));
					count++;
				}
			}
		}
		return count;
	}

	private static Participant enter(Room room, GoogleApiClient client, RoomConfig config) {
		Room.Member self = new Room.Member(new Participant("participant" + (++ms_ids), client.displayName), client, config);
		room.members.add(self);
		for (Room.Member m : room.others(self))
			m.config.statusListener.onPeerJoined(room, Collections.singletonList(self.participant.getParticipantId()));
		return self.participant;
	}

	/** Once every invitee has joined and the auto-match minimum is met, all members are connected. */
	private static void connectIfReady(Room room) {
		if (room.connected || !room.invitations.isEmpty() || room.members.size() < Math.max(2, 1 + room.minOpponents))
			return;
		room.connected = true;
		for (Room.Member m : new ArrayList<>(room.members)) {
			m.config.statusListener.onPeersConnected(room, Room.participantIds(room.others(m)));
			m.config.statusListener.onConnectedToRoom(room);
			m.config.updateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
		}
	}

	private static boolean exit(Room room, Room.Member self) {
		if (self == null)
			return false;
		room.members.remove(self);
		if (room.members.isEmpty())
			ms_rooms.get(self.client.app).remove(room);
		List<String> gone = Collections.singletonList(self.participant.getParticipantId());
		for (Room.Member m : room.others(self)) {
			m.config.statusListener.onPeerLeft(room, gone);
			if (room.connected)
				m.config.statusListener.onPeersDisconnected(room, gone);
		}
		// Invitations of a player who left are withdrawn.
		for (Invitation invitation : new ArrayList<>(room.invitations.keySet())) {
			if (invitation.getInviter() != self.participant)
				continue;
			OnInvitationReceivedListener listener = listenerOf(self.client.app, room.invitations.remove(invitation));
			if (listener != null)
				listener.onInvitationRemoved(invitation.getInvitationId());
		}
		return true;
	}

	/** The invitation listener of a signed-in player, or null. */
	private static OnInvitationReceivedListener listenerOf(Context app, String playerId) {
		for (GoogleApiClient client : GoogleApiClient.online(app)) {
			if (client.playerId.equals(playerId))
				return client.invitationListener;
		}
		return null;
	}
}
