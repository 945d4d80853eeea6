// Stand-in for the Android OCR library's PDF renderer (its natives don't load on a JVM): it
// collects the page images that TessBaseAPI writes as one searchable PDF, outputBase + ".pdf".
package com.googlecode.tesseract.android;

import java.util.ArrayList;
import java.util.List;

public class TessPdfRenderer {

    final String outputBase;
    final List<String> pageImages = new ArrayList<>();

    public TessPdfRenderer(TessBaseAPI api, String outputBase) {
        this.outputBase = outputBase;
    }

    public void recycle() {
        pageImages.clear();
    }
}
