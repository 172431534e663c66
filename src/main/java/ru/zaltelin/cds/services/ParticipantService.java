/*
 * Replaces the participants of every node in a structure tree with one new set, in a single
 * transaction on the given Realm.
 */
package ru.zaltelin.cds.services;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureParticipant;

public class ParticipantService {

    public void updateParticipants(Realm mRealm, Structure rootStructure, List<StructureParticipant> newParticipants) {
        mRealm.executeTransaction(realm -> {


            // Each new participant is copied into Realm once, and those same managed objects are
            // linked into every node.
            List<StructureParticipant> managedP = new ArrayList<>();
            for (StructureParticipant participant : newParticipants) {
                managedP.add(realm.copyToRealm(participant));
            }

            applyParticipantsToTree(realm, rootStructure, managedP);
        });
    }

    private void applyParticipantsToTree(Realm realm, Structure structure, List<StructureParticipant> participants) {
        // Depth-first walk: a null node ends that branch.
        if (structure == null) return;


        // Deletes the objects currently in this node's list from the database, not just the links,
        // before adding the new ones.
        structure.realmGet$participants().deleteAllFromRealm();
        structure.realmGet$participants().addAll(participants);


        if (structure.realmGet$children() != null) {
            for (Structure child : structure.realmGet$children()) {
                applyParticipantsToTree(realm, child, participants);
            }
        }
    }
}
