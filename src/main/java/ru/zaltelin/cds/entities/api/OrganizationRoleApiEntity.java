/*
 * Names a role within one organization, identified by its numeric id.
 */
package ru.zaltelin.cds.entities.api;

public class OrganizationRoleApiEntity {
    public int organization_id;
    public String role_name;
}
