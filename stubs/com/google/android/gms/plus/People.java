// Stand-in for Google+ (in-process, for tests and the example): each signed-in player is a person,
// and sees the other signed-in players of the application.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public final class People {
	public static final class LoadPeopleResult {
		private final Status m_status;
		private final PersonBuffer m_personBuffer;

		LoadPeopleResult(Status status, PersonBuffer personBuffer) {
			m_status = status;
			m_personBuffer = personBuffer;
		}

		public Status getStatus() {
			return m_status;
		}

		public PersonBuffer getPersonBuffer() {
			return m_personBuffer;
		}
	}

	private static boolean signedIn(GoogleApiClient client) {
		return client.isConnected() && client.apis.contains(Plus.API);
	}

	public Person getCurrentPerson(GoogleApiClient client) {
		return signedIn(client) ? new Person(client.playerId, client.displayName) : null;
	}

	/**
	 * The page token is ignored, and every other signed-in client of the application comes back in
	 * one page; Google+ returned the player's visible people page by page.
	 */
	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
		if (!signedIn(client))
			return new PendingResult<>(new LoadPeopleResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED), null));
		List<Person> people = new ArrayList<>();
		for (GoogleApiClient other : GoogleApiClient.online(client.app)) {
			if (other != client)
				people.add(new Person(other.playerId, other.displayName));
		}
		return new PendingResult<>(new LoadPeopleResult(new Status(CommonStatusCodes.SUCCESS), new PersonBuffer(people)));
	}
}
