/*
 * A single-value enum: DONE is the only OCR status.
 */
package net.syvodor.snap.entity;

public enum OcrStatus {
    DONE
}
