/*
 * Converts a local PDF figure into its API form by copying the fields one to one.
 */
package ru.zaltelin.cds.factories.api;

import ru.zaltelin.cds.entities.PdfFigureEntity;
import ru.zaltelin.cds.entities.api.PdfFigureApiEntity;

public class PdfFigureApiFactory {
    public static PdfFigureApiEntity create(PdfFigureEntity pdfFigureEntity) {
        PdfFigureApiEntity pdfFigureApiEntity = new PdfFigureApiEntity();

        pdfFigureApiEntity.id = pdfFigureEntity.id;
        pdfFigureApiEntity.user_id = pdfFigureEntity.user_id;
        pdfFigureApiEntity.uuid = pdfFigureEntity.uuid;
        pdfFigureApiEntity.document_id = pdfFigureEntity.document_id;
        pdfFigureApiEntity.created_at = pdfFigureEntity.created_at;
        pdfFigureApiEntity.type = pdfFigureEntity.type;
        // The figure's data field is sent under the name points in the API entity, so this is the
        // one field whose name differs between the two types.
        pdfFigureApiEntity.points = pdfFigureEntity.data;

        return pdfFigureApiEntity;
    }
}
