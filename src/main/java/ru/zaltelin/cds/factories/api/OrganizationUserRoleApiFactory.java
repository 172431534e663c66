/*
 * Builds a request linking a user to a role within an organization from two int ids and a role
 * name, all assigned without validation.
 */
package ru.zaltelin.cds.factories.api;

import ru.zaltelin.cds.entities.api.OrganizationUserRoleApiEntity;

public class OrganizationUserRoleApiFactory {
    public static OrganizationUserRoleApiEntity create(int organization_id, int user_id, String role_name) {
        OrganizationUserRoleApiEntity userRoleApiEntity = new OrganizationUserRoleApiEntity();

        userRoleApiEntity.organization_id = organization_id;
        userRoleApiEntity.user_id = user_id;
        userRoleApiEntity.role_name = role_name;

        return userRoleApiEntity;
    }
}
