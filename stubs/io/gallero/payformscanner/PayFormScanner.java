// Stand-in for the pay form library's scanner (the library cannot be had here): a small
// replacement that reads the frame's text with the Tesseract replacement and finds a transfer
// form's fields in it: an IBAN whose check digits hold, a BIC that the banks data lists, and an
// amount after "EUR", "€", "Betrag" or "Amount".
// The banks data file holds one bank a line: its BIC, optionally followed by ';' and its name.
package io.gallero.payformscanner;

import io.gallero.frame.FrameText;
import io.gallero.payformscanner.model.RecognizedField;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class PayFormScanner {

    public enum DetectionResult {
        FORM_DETECTED,
        NOTHING_DETECTED
    }

    private static final Pattern IBAN_START = Pattern.compile("[A-Z]{2}[0-9]{2}[A-Z0-9 ]{11,40}");
    private static final Pattern WORD = Pattern.compile("[A-Z0-9]{8,11}");
    private static final Pattern AMOUNT = Pattern.compile(
            "(?:EUR|€|BETRAG|AMOUNT)[^0-9]{0,20}([0-9]+(?:[.,][0-9]{3})*[.,][0-9]{2})");
    private static final int IBAN_MIN_LENGTH = 15;

    private final String ocrBlobsPath;
    private final Set<String> bankCodes = new HashSet<>();

    public PayFormScanner(String ocrBlobsPath, String banksDataPath) {
        this.ocrBlobsPath = ocrBlobsPath;
        try {
            for (String line : FileUtils.readLines(new File(banksDataPath), StandardCharsets.UTF_8)) {
                String code = line.split(";", 2)[0].trim();
                if (!code.isEmpty()) {
                    bankCodes.add(code.toUpperCase(Locale.ROOT));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<RecognizedField> recognizeForm(byte[] nv21Image, int imageWidth, int imageHeight, int imageOrientation) {
        return recognize(FrameText.turned(FrameText.fromNV21(nv21Image, imageWidth, imageHeight), imageOrientation));
    }

    public List<RecognizedField> recognizeFormBGR(byte[] bgrImage, int imageWidth, int imageHeight, int previewDisplayRotation) {
        return recognize(FrameText.turned(FrameText.fromBGR(bgrImage, imageWidth, imageHeight), previewDisplayRotation));
    }

    /** Whether the frame shows a field of a transfer form. */
    public DetectionResult preVerifyForm(byte[] nv21Image, int imageWidth, int imageHeight) {
        return detection(recognizeForm(nv21Image, imageWidth, imageHeight, 0));
    }

    public DetectionResult preVerifyFormBGR(byte[] bgrImage, int imageWidth, int imageHeight) {
        return detection(recognizeFormBGR(bgrImage, imageWidth, imageHeight, 0));
    }

    private static DetectionResult detection(List<RecognizedField> fields) {
        return fields.isEmpty() ? DetectionResult.NOTHING_DETECTED : DetectionResult.FORM_DETECTED;
    }

    /** At most one field of each kind, the first found. */
    private List<RecognizedField> recognize(Bitmap frame) {
        String text = FrameText.read(frame, ocrBlobsPath).toUpperCase(Locale.ROOT);
        List<RecognizedField> fields = new ArrayList<>();
        String iban = findIban(text);
        if (iban != null) {
            fields.add(new RecognizedField(RecognizedField.FieldType.IBAN, iban));
        }
        Matcher word = WORD.matcher(text);
        while (word.find()) {
            if (bankCodes.contains(word.group())) {
                fields.add(new RecognizedField(RecognizedField.FieldType.BIC, word.group()));
                break;
            }
        }
        Matcher amount = AMOUNT.matcher(text);
        if (amount.find()) {
            fields.add(new RecognizedField(RecognizedField.FieldType.AMOUNT, amount.group(1)));
        }
        return fields;
    }

    /** The longest run of characters from a country code on whose ISO 13616 check digits hold. */
    private static String findIban(String text) {
        Matcher start = IBAN_START.matcher(text);
        int from = 0;
        while (from < text.length() && start.find(from)) {
            String candidate = start.group().replace(" ", "");
            for (int length = Math.min(candidate.length(), 34); length >= IBAN_MIN_LENGTH; length--) {
                if (isValidIban(candidate.substring(0, length))) {
                    return candidate.substring(0, length);
                }
            }
            from = start.start() + 1;
        }
        return null;
    }

    private static boolean isValidIban(String iban) {
        StringBuilder digits = new StringBuilder();
        for (char c : (iban.substring(4) + iban.substring(0, 4)).toCharArray()) {
            digits.append(Character.digit(c, 36));
        }
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }
}
