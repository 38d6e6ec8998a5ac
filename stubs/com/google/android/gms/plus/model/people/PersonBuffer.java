// Stand-in for Google+ (in-process, for tests and the example): a loaded page of people.
package com.google.android.gms.plus.model.people;

import java.util.List;

public class PersonBuffer {
	private List<Person> m_people;

	public PersonBuffer(List<Person> people) {
		m_people = people;
	}

	public int getCount() {
		return m_people.size();
	}

	public Person get(int position) {
		return m_people.get(position);
	}

	public void close() {
		m_people = null;
	}
}
