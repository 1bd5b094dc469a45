package com.github.barteksc.pdfviewer.listener;

/**
 * Part of the PDFView stand-in (see PDFView): told when a document is loaded.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
