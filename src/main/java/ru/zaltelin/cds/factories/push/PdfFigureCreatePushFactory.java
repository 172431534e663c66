/*
 * Parses a JSON string into a PdfFigureCreatePush object with a new default Gson instance on each
 * call.
 */
package ru.zaltelin.cds.factories.push;

import com.google.gson.Gson;

import ru.zaltelin.cds.entities.push.PdfFigureCreatePush;

public class PdfFigureCreatePushFactory {
    public static PdfFigureCreatePush createFromJson(String data) {
        return new Gson().fromJson(data, PdfFigureCreatePush.class);
    }
}
