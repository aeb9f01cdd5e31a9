/*
 * Part of the stand-in for the PDF view library com.github.barteksc:android-pdf-viewer (not served):
 * told of a page that can't be shown.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
