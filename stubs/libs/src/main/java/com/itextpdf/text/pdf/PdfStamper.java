// Stand-in for iText 5's com.itextpdf.text.pdf.PdfStamper, handed on to OpenPDF's stamper: the
// layers' on/off states are written into the copy on close().
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class PdfStamper {
    private final com.lowagie.text.pdf.PdfStamper stamper;

    public PdfStamper(PdfReader reader, OutputStream os) throws DocumentException, IOException {
        try {
            stamper = new com.lowagie.text.pdf.PdfStamper(reader.reader, os);
        } catch (com.lowagie.text.DocumentException e) {
            // The message becomes the OpenPDF exception's toString(), class name included, rather
            // than the bare text iText's own exception would carry.
            throw new DocumentException(e);
        }
    }

    public Map<String, PdfLayer> getPdfLayers() {
        Map<String, PdfLayer> layers = new LinkedHashMap<>();
        for (Object o : stamper.getPdfLayers().entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            layers.put((String) e.getKey(), new PdfLayer((com.lowagie.text.pdf.PdfLayer) e.getValue()));
        }
        return layers;
    }

    public void close() throws DocumentException, IOException {
        try {
            stamper.close();
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
