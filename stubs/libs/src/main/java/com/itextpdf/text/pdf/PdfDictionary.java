// Stand-in for iText 5's com.itextpdf.text.pdf.PdfDictionary, over an OpenPDF dictionary.
package com.itextpdf.text.pdf;

public class PdfDictionary {
    final com.lowagie.text.pdf.PdfDictionary dictionary;

    PdfDictionary(com.lowagie.text.pdf.PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    static PdfDictionary of(com.lowagie.text.pdf.PdfDictionary dictionary) {
        return dictionary == null ? null : new PdfDictionary(dictionary);
    }

    public PdfDictionary getAsDict(PdfName key) {
        return of(dictionary.getAsDict(key.name));
    }

    /**
     * Returns OpenPDF's own PdfArray, where iText 5 returns com.itextpdf.text.pdf.PdfArray.
     */
    public com.lowagie.text.pdf.PdfArray getAsArray(PdfName key) {
        return dictionary.getAsArray(key.name);
    }

    public com.lowagie.text.pdf.PdfString getAsString(PdfName key) {
        return dictionary.getAsString(key.name);
    }
}
