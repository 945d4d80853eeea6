/*
 * One no-argument call that returns an OcrResult or throws IOException.
 */
package net.syvodor.snap.process;

import java.io.IOException;

public interface OcrPerformer {

    OcrResult recognize() throws IOException;
}
