/*
 * Plain holder pairing a user's numeric id with their full name.
 */
package ru.zaltelin.cds.entities.organizations;

public class OrganizationUserEntity {
    public int id;
    public String fullname;
}
