/*
 * Builds the request for removing PDF figures, either from a list of figure entities by collecting
 * their uuids or by parsing JSON text with Gson.
 */
package ru.zaltelin.cds.factories.api;

import com.google.gson.Gson;

import io.realm.RealmList;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ru.zaltelin.cds.entities.PdfFigureEntity;
import ru.zaltelin.cds.entities.api.PdfFigureRemoveApiEntity;

public class PdfFigureRemoveApiFactory {
    public static PdfFigureRemoveApiEntity create(List<PdfFigureEntity> obsoleteFigures) {
        PdfFigureRemoveApiEntity pdfFigureRemoveApiEntity = new PdfFigureRemoveApiEntity();

        String[] uuids = new String[obsoleteFigures.size()];

        int i = 0;
        for (PdfFigureEntity pdfFigureEntity : obsoleteFigures) {
            uuids[i] = pdfFigureEntity.uuid;
            i++;
        }
        // Passing the uuids through a HashSet drops duplicates, so two figures with the same uuid
        // give a single entry, and the original order is not kept.
        String[] filtered = new HashSet<>(Arrays.asList(uuids)).toArray(new String[0]);

        // The uuids are stored through the entity's Realm setter as a RealmList; an empty input
        // list yields an empty list.
        RealmList<String> uuidsResult = new RealmList<>();
        uuidsResult.addAll(Arrays.asList(filtered));
        pdfFigureRemoveApiEntity.realmSet$uuids(uuidsResult);

        return pdfFigureRemoveApiEntity;
    }

    public static PdfFigureRemoveApiEntity createFromJsonString(String jsonObject) {
        return new Gson().fromJson(jsonObject, PdfFigureRemoveApiEntity.class);
    }
}
