/*
 * Part of the stand-in for the PDF view library com.github.barteksc:android-pdf-viewer (not served):
 * told of a document that can't be loaded.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
