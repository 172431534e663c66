/*
 * Parses a JSON string into a PdfFigureRemovePush object with a new default Gson instance on each
 * call.
 */
package ru.zaltelin.cds.factories.push;

import com.google.gson.Gson;

import ru.zaltelin.cds.entities.push.PdfFigureRemovePush;

public class PdfFigureRemovePushFactory {
    public static PdfFigureRemovePush createFromJson(String data) {
        return new Gson().fromJson(data, PdfFigureRemovePush.class);
    }
}
