// Stand-in for Google Play services (in-process, for tests and the example): each client signs in as a
// player of its own. Players are kept per application, so each Robolectric test has its own.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient m_client;

		/**
		 * The failure listener is ignored here; the real builder registers it, so connection
		 * failures are reported to it.
		 */
		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			m_client = new GoogleApiClient(context.getApplicationContext(), callbacks);
		}

		public Builder addApi(String api) {
			m_client.apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return m_client;
		}
	}

	private static final Map<Context, List<GoogleApiClient>> ms_online = new WeakHashMap<>();
	private static int ms_players = 0;

	public final Context app;
	public final String playerId;
	public final String displayName;
	public final Set<String> apis = new HashSet<>();
	public final Set<String> achievements = new HashSet<>();
	public OnInvitationReceivedListener invitationListener = null;
	private final ConnectionCallbacks m_callbacks;
	private boolean m_connected = false;

	private GoogleApiClient(Context app, ConnectionCallbacks callbacks) {
		this.app = app;
		m_callbacks = callbacks;
		playerId = "player" + (++ms_players);
		displayName = "Player " + ms_players;
	}

	/** The signed-in players of an application. */
	public static List<GoogleApiClient> online(Context app) {
		return ms_online.computeIfAbsent(app, k -> new ArrayList<>());
	}

	/**
	 * In this stub connect() never fails and calls onConnected at once; the real client connects
	 * asynchronously and reports to the callbacks later.
	 */
	public void connect() {
		if (!m_connected) {
			m_connected = true;
			online(app).add(this);
			m_callbacks.onConnected(null);
		}
	}

	public void disconnect() {
		if (m_connected) {
			RealTimeMultiplayer.disconnected(this);
			m_connected = false;
			online(app).remove(this);
			invitationListener = null;
		}
	}

	public void reconnect() {
		disconnect();
		connect();
	}

	public boolean isConnected() {
		return m_connected;
	}

	public boolean isConnecting() {
		return false; // connect() answers at once
	}
}
