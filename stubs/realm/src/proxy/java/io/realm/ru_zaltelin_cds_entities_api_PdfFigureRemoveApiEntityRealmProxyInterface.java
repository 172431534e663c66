// Stand-in for the accessor interface Realm Java generates for PdfFigureRemoveApiEntity; compiled with the app
// (it names app classes).
package io.realm;

public interface ru_zaltelin_cds_entities_api_PdfFigureRemoveApiEntityRealmProxyInterface {
    RealmList realmGet$uuids();
    void realmSet$uuids(RealmList uuids);
}
