/*
 * Feeds rendered images to the MRZ and pay-form scanners and checks what they read. The MRZ
 * scanner must give the same lines for JPEG, Bitmap and NV21 input; the pay-form scanner must give
 * IBAN, BIC and amount fields from NV21 input and tell a form from a blank frame. Construction is
 * checked to fail with a specific message for each missing blob, which is why blobs are set up per
 * test through the SDK initializer.
 */
package net.syvodor.snap.mrzscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.BitmapFactory;

import io.gallero.mrzscanner.model.MRZRecognitionResult;
import io.gallero.payformscanner.PayFormScanner;
import io.gallero.payformscanner.model.RecognizedField;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import net.syvodor.snap.GalleroSDKInitializer;
import net.syvodor.snap.TestFiles;
import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.payformscanner.GalleroPayFormScanner;
import net.syvodor.snap.payformscanner.GalleroPayFormScannerFactory;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * The exact lines every input kind must return, character for character.
     */
    private static final String[] MRZ = {
            "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<",
            "L898902C36UTO7408122F1204159ZE184226B<<<<<10"};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the blob directory so a test can add further files, such as the banks list, next to
     * the language data.
     */
    private File useOcrBlobs() throws IOException {
        File blobs = TestFiles.ocrBlobs("eng");
        new GalleroSDKInitializer().ocrBlobsPath(app, blobs.getPath());
        return blobs;
    }

    /** The Y plane of the image, then a neutral chroma plane. */
    private static byte[] nv21(BufferedImage image) {
        // An NV21 frame is a full-size luma plane followed by a half-size interleaved chroma
        // plane; for 100 x 50 that is 5000 + 2500 = 7500 bytes.
        int size = image.getWidth() * image.getHeight();
        byte[] nv21 = new byte[size * 3 / 2];
        // A value of 128 means zero chroma, so the frame decodes as grey.
        Arrays.fill(nv21, size, nv21.length, (byte) 128);
        for (int n = 0; n < size; n++) {
            // Pixel n is read row-major: column n % width, row n / width.
            int rgb = image.getRGB(n % image.getWidth(), n / image.getWidth());
            // Luma uses weights 299, 587 and 114 per thousand; white gives (299 + 587 + 114) * 255
            // / 1000 = 255. The byte cast keeps the unsigned value's bits, so values above 127 are
            // stored as negative bytes.
            nv21[n] = (byte) ((299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000);
        }
        return nv21;
    }

    @Test
    public void mrzScannerReadsTheTwoLinesFromEveryFrameKind() throws Exception {
        useOcrBlobs();
        MRZScanner scanner = new GalleroMrzScanner(new BlobManager(app));
        // The blank line separates the title from the zone, so the title is not read as part of
        // it.
        BufferedImage passport = TestFiles.text(0, "PASSPORT", "", MRZ[0], MRZ[1]);
        byte[] jpeg = TestFiles.jpeg(passport);
        int width = passport.getWidth();
        int height = passport.getHeight();

        // All three entry points are called with rotation 0 on the same image.
        MRZRecognitionResult[] results = {
                scanner.recognizeMRZJPEG(jpeg, width, height, 0),
                scanner.recognizeMRZBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), 0),
                scanner.recognizeMRZ(nv21(passport), width, height, 0)};
        for (MRZRecognitionResult result : results) {
            assertEquals(Arrays.asList(MRZ), result.lines);
        }
        // An image without a zone must give null, not an empty result.
        assertNull(scanner.recognizeMRZJPEG(TestFiles.jpeg(TestFiles.text(0, "No machine readable zone here")), width, height, 0));
    }

    @Test
    public void payFormScannerReadsIbanBicAndAmount() throws Exception {
        File blobs = useOcrBlobs();
        // The banks file holds one BIC and bank name per line, separated by a semicolon;
        // createScanner refuses without it.
        FileUtils.writeStringToFile(new File(blobs, "banks.dat"), "COBADEFFXXX;Commerzbank\n", "UTF-8");
        GalleroPayFormScanner scanner = GalleroPayFormScannerFactory.createScanner(new BlobManager(app));
        BufferedImage form = TestFiles.text(0, "SEPA transfer", "IBAN DE89 3704 0044 0532 0130 00",
                "BIC COBADEFFXXX", "Amount EUR 1.234,56");
        BufferedImage blank = TestFiles.text(0, "");

        List<RecognizedField> fields = scanner.recognizeForm(nv21(form), form.getWidth(), form.getHeight(), 0);

        assertEquals(3, fields.size());
        // The IBAN comes back without the spaces it was printed with: "DE89 3704 0044 0532 0130
        // 00" becomes 22 characters.
        assertEquals("DE89370400440532013000", fields.get(0).value);
        assertEquals(RecognizedField.FieldType.BIC, fields.get(1).type);
        assertEquals("COBADEFFXXX", fields.get(1).value);
        // The amount keeps the printed German separators and drops the "EUR" label.
        assertEquals("1.234,56", fields.get(2).value);
        assertEquals(PayFormScanner.DetectionResult.FORM_DETECTED,
                scanner.preVerifyForm(nv21(form), form.getWidth(), form.getHeight()));
        // A blank frame must be rejected by the quick pre-check.
        assertEquals(PayFormScanner.DetectionResult.NOTHING_DETECTED,
                scanner.preVerifyForm(nv21(blank), blank.getWidth(), blank.getHeight()));
    }

    @Test
    public void scannersRefuseWithoutTheirBlobs() throws Exception {
        // The order matters: without any path the pay-form scanner stops at the OCR directory, and
        // after `useOcrBlobs` it gets one step further and stops at the banks file that was not
        // written.
        assertRefused(() -> new GalleroMrzScanner(new BlobManager(app)), "MRZ blob is not available.");
        assertRefused(() -> GalleroPayFormScannerFactory.createScanner(new BlobManager(app)), "OCR blobs directory is not available.");
        useOcrBlobs();
        assertRefused(() -> GalleroPayFormScannerFactory.createScanner(new BlobManager(app)), "Banks data file is not available.");
    }

    /**
     * `fail` throws AssertionError, which the RuntimeException catch does not take, so a
     * construction that succeeds fails the test.
     */
    private static void assertRefused(Runnable construction, String message) {
        try {
            construction.run();
            fail("constructed without: " + message);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
