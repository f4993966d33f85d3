// Stand-in for the PDF viewer library's FitPolicy: which side of the view a page is scaled to fill.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
