/*
 * STAND-IN for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer), which no
 * package registry the build uses serves. It is NOT a renderer and draws nothing: it reads the
 * PDF file's page count, keeps the current page, and reports load completion and page changes
 * to the listeners, with only the members the app calls.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    /** A page object: "/Type /Page", not "/Type /Pages". */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    /** Enough text after a match start to decide it. */
    private static final int LOOKAHEAD = 64;

    private int pageCount;
    private int currentPage;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Makes page (counted from 0, kept within the document) the current page and reports it.
     */
    public void jumpTo(int page) {
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener pageChangeListener;
        private OnLoadCompleteListener loadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadCompleteListener = listener;
            return this;
        }

        /** Accepted for the caller; the stand-in has no gestures. */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /**
         * Reads the page count, then reports the load and the default page.
         *
         * @throws IllegalStateException when the file can't be read or holds no pages
         */
        public void load() {
            int count;
            try {
                count = countPages(file);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
            if (count <= 0) {
                throw new IllegalStateException("No pages in " + file);
            }
            pageCount = count;
            onPageChangeListener = pageChangeListener;
            if (loadCompleteListener != null) {
                loadCompleteListener.loadComplete(pageCount);
            }
            jumpTo(defaultPage);
        }
    }

    /**
     * Counts the page objects in the file's text; a file whose pages sit in compressed object
     * streams shows none, and then the platform's PdfRenderer (Android 5+) is asked.
     */
    static int countPages(File file) throws IOException {
        int count = 0;
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[64 * 1024];
            String carry = "";
            int read;
            while ((read = in.read(buffer)) > 0) {
                String text = carry + new String(buffer, 0, read, "ISO-8859-1");
                // Matches starting in the last LOOKAHEAD characters are decided with the next chunk.
                int limit = Math.max(0, text.length() - LOOKAHEAD);
                Matcher matcher = PAGE_OBJECT.matcher(text);
                while (matcher.find() && matcher.start() < limit) {
                    count++;
                }
                carry = text.substring(limit);
            }
            Matcher matcher = PAGE_OBJECT.matcher(carry);
            while (matcher.find()) {
                count++;
            }
        } finally {
            in.close();
        }
        if (count == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                count = renderer.getPageCount();
                renderer.close();
            } catch (RuntimeException | LinkageError e) {
                // not a PDF, or no PDF library on this runtime: no pages found
            }
        }
        return count;
    }
}
