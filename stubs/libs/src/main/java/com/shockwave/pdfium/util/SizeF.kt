// Stand-in for PdfiumAndroid's com.shockwave.pdfium.util.SizeF.
package com.shockwave.pdfium.util

class SizeF(val width: Float, val height: Float)
