// Stand-in for the MRZ library's recognizer (the library cannot be had here): a small replacement
// that reads the frame's text with the Tesseract replacement and keeps the lines that look like a
// machine-readable zone: 30 to 44 characters of A-Z, 0-9 and '<'.
package io.gallero.mrzscanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import io.gallero.frame.FrameText;
import io.gallero.mrzscanner.model.MRZRecognitionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MRZRecognizer {

    private static final String MRZ_LINE = "[A-Z0-9<]{30,44}";

    private final String ocrBlobsPath;

    public MRZRecognizer(String ocrBlobsPath) {
        this.ocrBlobsPath = ocrBlobsPath;
    }

    public MRZRecognitionResult recognizeMRZ(byte[] nv21Image, int imageWidth, int imageHeight, int previewDisplayRotation) {
        return recognizeMRZBitmap(FrameText.fromNV21(nv21Image, imageWidth, imageHeight), previewDisplayRotation);
    }

    public MRZRecognitionResult recognizeMRZBGR(byte[] bgrImage, int imageWidth, int imageHeight, int imageOrientation) {
        return recognizeMRZBitmap(FrameText.fromBGR(bgrImage, imageWidth, imageHeight), imageOrientation);
    }

    public MRZRecognitionResult recognizeMRZJPEG(byte[] jpegImage, int imageWidth, int imageHeight, int imageOrientation) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegImage, 0, jpegImage.length);
        return bitmap == null ? null : recognizeMRZBitmap(bitmap, imageOrientation);
    }

    /** The area is in the frame's own coordinates, before it is turned. */
    public MRZRecognitionResult recognizeInAreaNV21(byte[] nv21Image, int imageWidth, int imageHeight, int previewDisplayRotation, Rect area) {
        Bitmap frame = FrameText.fromNV21(nv21Image, imageWidth, imageHeight);
        Bitmap cropped = Bitmap.createBitmap(frame, area.left, area.top, area.width(), area.height());
        return recognizeMRZBitmap(cropped, previewDisplayRotation);
    }

    /** @return the MRZ lines found, top to bottom, or null when there are none */
    public MRZRecognitionResult recognizeMRZBitmap(Bitmap bitmap, int imageOrientation) {
        String text = FrameText.read(FrameText.turned(bitmap, imageOrientation), ocrBlobsPath);
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            String candidate = line.replace(" ", "").toUpperCase(Locale.ROOT);
            if (candidate.matches(MRZ_LINE)) {
                lines.add(candidate);
            }
        }
        return lines.isEmpty() ? null : new MRZRecognitionResult(lines);
    }
}
