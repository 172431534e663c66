// Stand-in for the accessor interface Realm Java generates for StructureNoteNtd; compiled with the app
// (it names app classes).
package io.realm;

public interface ru_zaltelin_cds_entities_structure_StructureNoteNtdRealmProxyInterface {
    String realmGet$correctiveAction();
    String realmGet$description();
    int realmGet$id();
    boolean realmGet$isCritical();
    String realmGet$title();
    String realmGet$type();
    void realmSet$correctiveAction(String correctiveAction);
    void realmSet$description(String description);
    void realmSet$id(int id);
    void realmSet$isCritical(boolean isCritical);
    void realmSet$title(String title);
    void realmSet$type(String type);
}
