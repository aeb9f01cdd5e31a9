/*
 * Stand-in for the PDF view library com.github.barteksc:android-pdf-viewer, which no Maven registry
 * serves (its fork needs native pdfium, and the platform's PdfRenderer needs a native library that
 * this host lacks). PDFView opens a PDF file or stream off the main thread, reads its page tree
 * (PdfPageTree), tells its OnLoadCompleteListener the page count and its OnPageErrorListener each
 * page whose entry can't be read, and shows the pages as plain white frames of their proportions,
 * one under the other, scrolled by dragging. A document that can't be opened is logged.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends RelativeLayout {
    private static final String TAG = "PDFView";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PdfPageTree document;
    private DefaultScrollHandle scrollHandle;
    private int spacingPx;
    /** pixels scrolled down from the top of the first page */
    private float offset;
    private int pendingPage = -1;
    private float lastY;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(32);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(null, stream);
    }

    public int getPageCount() {
        return document == null ? 0 : document.pageCount;
    }

    /** the page in the middle of the view */
    public int getCurrentPage() {
        float middle = offset + getHeight() / 2f;
        float top = spacingPx;
        for (int i = 0; i < getPageCount(); i++) {
            top += pageHeight(i) + spacingPx;
            if (middle < top) {
                return i;
            }
        }
        return Math.max(0, getPageCount() - 1);
    }

    public class Configurator {
        private final File file;
        private final InputStream stream;
        private int defaultPage;
        private int spacing;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;
        private OnPageErrorListener onPageError;
        private DefaultScrollHandle handle;

        private Configurator(File file, InputStream stream) {
            this.file = file;
            this.stream = stream;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** Pages are plain frames here, so there are no annotations to draw. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /** space between pages, in dp */
        public Configurator spacing(int dp) {
            spacing = dp;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            handle = scrollHandle;
            return this;
        }

        public void load() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final PdfPageTree tree = new PdfPageTree(read());
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                loaded(Configurator.this, tree);
                            }
                        });
                    } catch (final Exception e) {
                        Log.e(TAG, "load pdf error", e);
                        if (onError != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    onError.onError(e);
                                }
                            });
                        }
                    }
                }
            }, "pdf-decoding").start();
        }

        private byte[] read() throws IOException {
            InputStream in = file != null ? new FileInputStream(file) : stream;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }
    }

    private void loaded(Configurator c, PdfPageTree tree) {
        document = tree;
        spacingPx = Math.round(c.spacing * getResources().getDisplayMetrics().density);
        if (c.handle != null && scrollHandle == null) {
            scrollHandle = c.handle;
            scrollHandle.setupLayout(this);
        }
        pendingPage = c.defaultPage;
        jumpToPending();
        if (scrollHandle != null) {
            scrollHandle.setPageNum(getCurrentPage() + 1);
        }
        invalidate();
        if (c.onLoad != null) {
            c.onLoad.loadComplete(tree.pageCount);
        }
        for (int i = 0; i < tree.pageCount; i++) {
            if (tree.size(i) == null && c.onPageError != null) {
                c.onPageError.onPageError(i, new IOException("page " + i + " is missing from the page tree"));
            }
        }
    }

    private void jumpToPending() {
        if (pendingPage < 0 || getWidth() == 0) {
            return;
        }
        float top = 0;
        for (int i = 0; i < pendingPage && i < getPageCount(); i++) {
            top += pageHeight(i) + spacingPx;
        }
        pendingPage = -1;
        scrollPages(top - offset);
    }

    private float pageHeight(int i) {
        float[] size = document.size(i);
        // a page that can't be read gets an A4 frame
        return getWidth() * (size == null ? 1.414f : size[1] / size[0]);
    }

    private void scrollPages(float dy) {
        float content = spacingPx;
        for (int i = 0; i < getPageCount(); i++) {
            content += pageHeight(i) + spacingPx;
        }
        offset = Math.max(0, Math.min(offset + dy, content - getHeight()));
        if (scrollHandle != null) {
            scrollHandle.setPageNum(getCurrentPage() + 1);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        jumpToPending();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (document == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            scrollPages(lastY - event.getY());
        }
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (document == null) {
            return;
        }
        float top = spacingPx - offset;
        for (int i = 0; i < document.pageCount && top < getHeight(); i++) {
            float bottom = top + pageHeight(i);
            if (bottom > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawRect(0, top, getWidth(), bottom, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.GRAY);
                canvas.drawRect(0, top, getWidth(), bottom, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(String.valueOf(i + 1), getWidth() / 2f, (top + bottom) / 2f, paint);
            }
            top = bottom + spacingPx;
        }
    }
}
