/*
 * Holds a list of figure uuids as a Realm object that is also a queue entry, serialized to JSON
 * with nulls kept. The realmGet$ and realmSet$ accessors read and write the public field directly.
 * The Parceler BEAN annotation makes parcelling go through these accessors, as
 * PdfFigureRemoveApiEntity$$Parcelable does.
 */
package ru.zaltelin.cds.entities.api;

import com.google.gson.GsonBuilder;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_api_PdfFigureRemoveApiEntityRealmProxyInterface;

import org.parceler.Parcel;

import ru.zaltelin.cds.entities.queue.QueueObjectEntity;
import ru.zaltelin.cds.entities.queue.RequestQueueApiInterface;

@Parcel(analyze = PdfFigureRemoveApiEntity.class, value = Parcel.Serialization.BEAN)
public class PdfFigureRemoveApiEntity extends RealmObject implements RealmModel, RequestQueueApiInterface,
        QueueObjectEntity, ru_zaltelin_cds_entities_api_PdfFigureRemoveApiEntityRealmProxyInterface {
    public RealmList<String> uuids;

    public PdfFigureRemoveApiEntity() {
        // Realm proxies need their object context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String toJson() {
        // serializeNulls keeps a null uuids list as an explicit null key rather than dropping it.
        return new GsonBuilder().serializeNulls().create().toJson(this);
    }

    @Override
    public RealmList realmGet$uuids() {
        return uuids;
    }

    @Override
    public void realmSet$uuids(RealmList uuids) {
        this.uuids = uuids;
    }
}
