/*
 * Packs an organization id and a role name into a role request; the id is a primitive int, so it
 * is always present, even when it is 0.
 */
package ru.zaltelin.cds.factories.api;

import ru.zaltelin.cds.entities.api.OrganizationRoleApiEntity;

public class OrganizationRoleApiFactory {
    public static OrganizationRoleApiEntity create(int organization_id, String role_name) {
        OrganizationRoleApiEntity organizationRoleApiEntity = new OrganizationRoleApiEntity();

        organizationRoleApiEntity.organization_id = organization_id;
        organizationRoleApiEntity.role_name = role_name;

        return organizationRoleApiEntity;
    }
}
