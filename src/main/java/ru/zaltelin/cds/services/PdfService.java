/*
 * Opens a document's local PDF and writes a copy through PdfStamper, adjusting its
 * optional-content layers. With a non-empty entity list, each layer is switched on or off from the
 * entity at its position. With an empty list, each layer's name and on-state are recorded as new
 * LayersEntity objects. Results land in layersMap keyed by position. setReader must come before
 * outputStream, and outputStream closes the reader, so each call needs a fresh setReader.
 */
package ru.zaltelin.cds.services;

import android.content.Context;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfLayer;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.zaltelin.cds.entities.LayersEntity;
import ru.zaltelin.cds.factories.LayersFactory;

public class PdfService {
    // Layer index, LayersEntity
    private final HashMap<Integer, LayersEntity> layersMap = new HashMap<>();
    /**
     * Set by setReader and closed at the end of outputStream.
     */
    private PdfReader pdfReader;
    private final FileService fileService;
    private final Context context;

    public PdfService(Context context) {
        this.fileService = new FileService(context);
        this.context = context;
    }

    /**
     * Document 42 resolves to <filesDir>/pdf_42.pdf; PdfReader throws IOException if the file
     * can't be read. Returns this for chaining.
     */
    public PdfService setReader(int document_id) throws IOException {
        String fileName = this.getFileName(document_id);
        String filesPath = context.getFilesDir() + "/" + fileName;

        pdfReader = new PdfReader(filesPath);

        return this;
    }

    /**
     * Returns the live map, not a copy. Entries persist across outputStream calls, and later calls
     * overwrite the same positions.
     */
    public HashMap<Integer, LayersEntity> getLayersMap() {
        return layersMap;
    }

    public ByteArrayOutputStream outputStream(List<LayersEntity> layersEntityList, int document_id) throws IOException, DocumentException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
        PdfStamper stamper = new PdfStamper(pdfReader, outputStream);
        try {

        // Layers are read only when the catalog has OCProperties with an OCGs array; otherwise the
        // loop doesn't run and the output is a plain copy.
        Map<String, PdfLayer> layerDetails = Collections.emptyMap();

        PdfDictionary properties = pdfReader.getCatalog().getAsDict(PdfName.OCPROPERTIES);
        if (properties != null && properties.getAsArray(PdfName.OCGS) != null) {
            layerDetails = stamper.getPdfLayers();
        }

        int i = 0;

        // List entries are matched to layers by their position in this iteration order, so a
        // non-empty list needs at least as many entries as there are layers.
        for (Map.Entry<String, PdfLayer> entry : layerDetails.entrySet()) {
            LayersEntity layersEntity;

            // With a non-empty list, the stored entity is the caller's own, whose enabled flag was
            // applied to the layer. With an empty list, a new entity is built from the layer's
            // NAME and its current on-state.
            if (!layersEntityList.isEmpty() && entry.getValue() != null) {
                layersEntity = layersEntityList.get(i);

                entry.getValue().setOn(layersEntity.enabled);
            } else {
                PdfLayer layer = entry.getValue();
                String layerName = layer.getAsString(PdfName.NAME).toUnicodeString();
                layersEntity = LayersFactory.create(layerName, layer.isOn(), document_id);
            }

            layersMap.put(i, layersEntity);

            i++;
        }

        } finally {
            // Closing the stamper writes the finished PDF into outputStream; both finally blocks
            // still close the stamper and then the reader when an exception occurs.
            stamper.close();
        }
        } finally {
            pdfReader.close();
        }

        return outputStream;
    }

    /**
     * Получить имя локального PDF-файла документа
     */
    public String getFileName(int document_id) {
        // Used by setReader to build the path under getFilesDir; for example, id 42 gives
        // "pdf_42.pdf".
        return "pdf_" + document_id + ".pdf";
    }
}
