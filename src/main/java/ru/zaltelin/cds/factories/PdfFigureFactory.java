/*
 * Produces PdfFigureEntity objects three ways: a list from a JSON array, a single figure from a
 * JSON string (used when queued requests are rebuilt), or a new figure from its type, data JSON,
 * document and user.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.zaltelin.cds.entities.PdfFigureEntity;
import ru.zaltelin.cds.helpers.DateHelper;

public class PdfFigureFactory {
    public static List<PdfFigureEntity> createFromJson(JsonArray jsonArray){
        Gson gson = new Gson();
        List<PdfFigureEntity> response = gson.fromJson(jsonArray, new TypeToken<List<PdfFigureEntity>>(){}.getType());

        return response;
    }

    public static PdfFigureEntity createFromJsonString(String jsonArray){
        Gson gson = new Gson();
        PdfFigureEntity response = gson.fromJson(jsonArray, PdfFigureEntity.class);

        return response;
    }

    public static PdfFigureEntity create(String type, String pdfDataJson, int document_id, int user_id){
        String date = DateHelper.format(null,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss");
        PdfFigureEntity pdfFigureEntity = new PdfFigureEntity();
        // Lowercasing makes a type of "Line" and "line" store the same value; a null type throws
        // here.
        pdfFigureEntity.type = type.toLowerCase();
        pdfFigureEntity.data = pdfDataJson;
        pdfFigureEntity.document_id = document_id;
        pdfFigureEntity.user_id = user_id;
        pdfFigureEntity.created_at = date;
        // The uuid comes from user_id and the same timestamp written to created_at, so the two
        // stay consistent.
        pdfFigureEntity.uuid = pdfFigureEntity.setUuid(user_id, date);

        return pdfFigureEntity;
    }
}
