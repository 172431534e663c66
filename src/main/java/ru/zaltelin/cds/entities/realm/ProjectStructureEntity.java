/*
 * Realm-stored record keyed only by a project id. The public accessors go through realmGet$ and
 * realmSet$. When Realm returns a managed proxy subclass, its overrides of those methods reach the
 * stored row rather than the plain Java field.
 */
package ru.zaltelin.cds.entities.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_realm_ProjectStructureEntityRealmProxyInterface;

public class ProjectStructureEntity extends RealmObject
        implements ru_zaltelin_cds_entities_realm_ProjectStructureEntityRealmProxyInterface {

    /**
     * Primary key, so Realm keeps at most one record for each project id.
     */
    @PrimaryKey
    private long projectId;

    public ProjectStructureEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getProjectId() {
        return realmGet$projectId();
    }

    public void setProjectId(long projectId) {
        realmSet$projectId(projectId);
    }

    @Override
    public long realmGet$projectId() {
        return projectId;
    }

    @Override
    public void realmSet$projectId(long projectId) {
        this.projectId = projectId;
    }
}
