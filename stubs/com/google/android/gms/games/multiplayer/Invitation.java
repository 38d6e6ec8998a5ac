// Stand-in for Google Play Games (in-process, for tests and the example): an invitation to a room.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class Invitation implements Parcelable {
	private final String m_invitationId;
	private final Participant m_inviter;

	public Invitation(String invitationId, Participant inviter) {
		m_invitationId = invitationId;
		m_inviter = inviter;
	}

	public String getInvitationId() {
		return m_invitationId;
	}

	public Participant getInviter() {
		return m_inviter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the id and the inviter's id and name are parcelled; the Play Games Invitation also
		// carries other fields, such as its creation time.
		dest.writeString(m_invitationId);
		dest.writeString(m_inviter.getParticipantId());
		dest.writeString(m_inviter.getDisplayName());
	}

	public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
		public Invitation createFromParcel(Parcel in) {
			return new Invitation(in.readString(), new Participant(in.readString(), in.readString()));
		}

		public Invitation[] newArray(int size) {
			return new Invitation[size];
		}
	};
}
