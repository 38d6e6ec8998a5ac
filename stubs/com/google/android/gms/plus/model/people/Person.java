// Stand-in for Google+ (in-process, for tests and the example): a signed-in player as a person.
package com.google.android.gms.plus.model.people;

public class Person {
	public static class Image {
		private final String m_url;

		Image(String url) {
			m_url = url;
		}

		public String getUrl() {
			return m_url;
		}
	}

	private final String m_id;
	private final String m_displayName;

	public Person(String id, String displayName) {
		m_id = id;
		m_displayName = displayName;
	}

	public String getId() {
		return m_id;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	public Image getImage() {
		return new Image("content://people/" + m_id + "/photo");
	}
}
