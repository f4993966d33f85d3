// Stand-in for the PDF viewer library's PDFView: renders every page of a document with the platform's PdfRenderer into a scrolling column of images.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends ScrollView {

    private final LinearLayout pages;
    private final Handler main = new Handler(Looper.getMainLooper());

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public final class Configurator {
        private final InputStream stream;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;
        private boolean autoSpacing;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        /**
         * This option and the next four ignore their argument here, where the library applies
         * swipe, horizontal paging, double-tap zoom, page snap and fling.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator pageSnap(boolean snap) {
            return this;
        }

        public Configurator pageFling(boolean fling) {
            return this;
        }

        /**
         * This gives a fixed gap of 8 dp below each page here, where the library spaces the pages
         * so that each one fits the screen on its own.
         */
        public Configurator autoSpacing(boolean autoSpacing) {
            this.autoSpacing = autoSpacing;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            this.fitPolicy = policy;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onError = listener;
            return this;
        }

        /** Copies the document to a cache file, renders its pages off the main thread, then shows them. */
        public void load() {
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            new Thread(() -> {
                try {
                    List<Bitmap> bitmaps = render(width);
                    main.post(() -> {
                        pages.removeAllViews();
                        int gap = autoSpacing ? (int) (8 * getResources().getDisplayMetrics().density) : 0;
                        for (Bitmap bitmap : bitmaps) {
                            ImageView image = new ImageView(getContext());
                            image.setAdjustViewBounds(true);
                            image.setImageBitmap(bitmap);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            lp.bottomMargin = gap;
                            pages.addView(image, lp);
                        }
                        if (onLoad != null) {
                            onLoad.loadComplete(bitmaps.size());
                        }
                    });
                } catch (Throwable t) {
                    main.post(() -> {
                        if (onError != null) {
                            onError.onError(t);
                        }
                    });
                }
            }, "pdf-render").start();
        }

        private List<Bitmap> render(int width) throws Exception {
            File file = File.createTempFile("pdf", ".pdf", getContext().getCacheDir());
            try {
                try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                List<Bitmap> result = new ArrayList<>();
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    // Every page is drawn at once into a full-size bitmap here, with no zoom,
                    // where the library renders the visible parts as the user scrolls and zooms.
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            // Any policy other than HEIGHT fits the width here, so BOTH, which in
                            // the library fits the page within both sides, acts as WIDTH.
                            float scale = fitPolicy == FitPolicy.HEIGHT && getHeight() > 0
                                    ? (float) getHeight() / page.getHeight() : (float) width / page.getWidth();
                            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (page.getWidth() * scale)),
                                    Math.max(1, (int) (page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            result.add(bitmap);
                        }
                    }
                }
                return result;
            } finally {
                file.delete();
            }
        }
    }
}
