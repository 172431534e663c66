// Stand-in for iText 5's com.itextpdf.text.pdf.PdfReader, handed on to OpenPDF's reader.
package com.itextpdf.text.pdf;

import java.io.IOException;

public class PdfReader {
    final com.lowagie.text.pdf.PdfReader reader;

    public PdfReader(String filename) throws IOException {
        reader = new com.lowagie.text.pdf.PdfReader(filename);
    }

    public PdfDictionary getCatalog() {
        return PdfDictionary.of(reader.getCatalog());
    }

    public void close() {
        reader.close();
    }
}
