package com.github.barteksc.pdfviewer.listener;

/**
 * Part of the PDFView stand-in (see PDFView): told when the current page changes.
 */
public interface OnPageChangeListener {
    /**
     * @param page the page now shown, counted from 0
     */
    void onPageChanged(int page, int pageCount);
}
