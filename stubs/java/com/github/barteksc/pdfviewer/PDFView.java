// Stand-in for the PDF viewer widget: keeps the loaded document bytes; nothing is drawn.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PDFView extends View {
    private volatile byte[] loadedBytes;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public byte[] getLoadedBytes() {
        return loadedBytes;
    }

    // Display options are accepted for the chain; without a renderer they have no effect.
    public class Configurator {
        private final byte[] bytes;

        Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public Configurator enableSwipe(boolean enable) { return this; }

        public Configurator swipeHorizontal(boolean horizontal) { return this; }

        public Configurator enableDoubletap(boolean enable) { return this; }

        public Configurator defaultPage(int page) { return this; }

        public Configurator enableAnnotationRendering(boolean enable) { return this; }

        public Configurator password(String password) { return this; }

        public Configurator scrollHandle(Object scrollHandle) { return this; }

        public Configurator enableAntialiasing(boolean enable) { return this; }

        public Configurator spacing(int spacing) { return this; }

        public Configurator autoSpacing(boolean autoSpacing) { return this; }

        public Configurator fitEachPage(boolean fitEachPage) { return this; }

        public Configurator pageSnap(boolean pageSnap) { return this; }

        public Configurator pageFling(boolean pageFling) { return this; }

        public Configurator nightMode(boolean nightMode) { return this; }

        public void load() {
            loadedBytes = bytes;
        }
    }
}
