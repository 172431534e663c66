// Stand-in for iText 5's com.itextpdf.text.pdf.PdfName (the names the app uses), over OpenPDF's names.
package com.itextpdf.text.pdf;

public class PdfName {
    public static final PdfName OCPROPERTIES = new PdfName(com.lowagie.text.pdf.PdfName.OCPROPERTIES);
    public static final PdfName OCGS = new PdfName(com.lowagie.text.pdf.PdfName.OCGS);
    public static final PdfName NAME = new PdfName(com.lowagie.text.pdf.PdfName.NAME);

    final com.lowagie.text.pdf.PdfName name;

    private PdfName(com.lowagie.text.pdf.PdfName name) {
        this.name = name;
    }
}
