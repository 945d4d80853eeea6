// Stand-in for the MRZ library's result (the library cannot be had here): the lines of the
// machine-readable zone that were read.
package io.gallero.mrzscanner.model;

import java.util.List;

public class MRZRecognitionResult {

    public final List<String> lines;

    public MRZRecognitionResult(List<String> lines) {
        this.lines = lines;
    }
}
