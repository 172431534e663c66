/*
 * The same organization and role pair, extended with the user id it concerns.
 */
package ru.zaltelin.cds.entities.api;

public class OrganizationUserRoleApiEntity {
    public int organization_id;
    public String role_name;
    public int user_id;
}
