/*
 * An organization with id, title, organization text and type, printed in full by toString and
 * exposing only its id through a getter. It has no Gson annotations, so a Gson mapping would use
 * the field names as keys.
 */
package ru.zaltelin.cds.entities;

import java.io.Serializable;

public class OrganizationEntity implements Serializable {
	public int id;
	public String title;
	public String organization;
	public String type;

	@Override
	public String toString() {
		return "OrganizationEntity{" +
				"id=" + id +
				", title='" + title + '\'' +
				", organization='" + organization + '\'' +
				", type='" + type + '\'' +
				'}';
	}

	public int getId()
	{
		return id;
	}
}
