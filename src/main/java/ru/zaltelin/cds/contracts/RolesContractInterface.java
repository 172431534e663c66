/*
 * Declares a presenter that loads roles and removes an organization or an organization user by
 * string ID within a project, and a view told either the participant list or a bare success.
 */
package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.structure.StructureParticipant;

public interface RolesContractInterface {
    interface Presenter extends BasePresenterContractInterface {
        void getRoles();

        void removeOrganization(String id, int projectId);

        void removeOrganizationUser(String id, int projectId);
    }

    interface View extends BaseViewContractInterface {
        void onLoad(List<StructureParticipant> participants);

        void onSuccess();
    }
}
