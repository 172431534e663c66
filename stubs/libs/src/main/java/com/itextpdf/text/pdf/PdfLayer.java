// Stand-in for iText 5's com.itextpdf.text.pdf.PdfLayer (an optional content group), over OpenPDF's.
package com.itextpdf.text.pdf;

public class PdfLayer extends PdfDictionary {
    private final com.lowagie.text.pdf.PdfLayer layer;

    PdfLayer(com.lowagie.text.pdf.PdfLayer layer) {
        super(layer);
        this.layer = layer;
    }

    public boolean isOn() {
        return layer.isOn();
    }

    public void setOn(boolean on) {
        layer.setOn(on);
    }
}
