/*
 * Part of the stand-in for the PDF view library com.github.barteksc:android-pdf-viewer (not served):
 * told the page count once a document is open.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
