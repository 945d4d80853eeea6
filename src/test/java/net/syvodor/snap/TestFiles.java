/*
 * Builds test inputs on demand. It draws text pages and sheet-on-background pictures as
 * BufferedImages, encodes them to JPEG bytes, and fills a temporary OCR blobs folder from the
 * system Tesseract data. The drawing helpers dispose each Graphics2D they create, and text pages
 * are passed through turned before being returned. Nothing is cached, so each call makes new
 * images or a new folder.
 */
package net.syvodor.snap;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;

/**
 * Images and OCR data that the tests make: pictures drawn with java.awt, and an OCR blobs folder
 * holding copies of Debian's Tesseract models.
 */
public final class TestFiles {

    /**
     * ocrBlobs copies from this fixed system path and fails with an IOException when a requested
     * file is absent.
     */
    private static final File TESSDATA = new File("/usr/share/tesseract-ocr/5/tessdata");

    /**
     * The private constructor leaves only the static helpers.
     */
    private TestFiles() {
    }

    /** A folder with tessdata/ holding pdf.ttf and the models of the codes, e.g. "eng". */
    public static File ocrBlobs(String... codes) throws IOException {
        // Each call makes a new temporary folder, so tests never share or overwrite models.
        File blobs = Files.createTempDirectory("ocr_blobs").toFile();
        File tessdata = new File(blobs, "tessdata");
        // pdf.ttf is copied along with the models because Tesseract reads it when it writes PDF
        // output.
        FileUtils.copyFileToDirectory(new File(TESSDATA, "pdf.ttf"), tessdata);
        for (String code : codes) {
            FileUtils.copyFileToDirectory(new File(TESSDATA, code + ".traineddata"), tessdata);
        }
        return blobs;
    }

    /** Black lines of text on a white page, turned clockwise by the quarter turns. */
    public static BufferedImage text(int quarterTurns, String... lines) {
        // Height is a 140 px margin plus 90 px per line; two lines, for example, give a 1400×320
        // page.
        BufferedImage page = new BufferedImage(1400, 140 + 90 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 36));
        for (int n = 0; n < lines.length; n++) {
            // Baselines start at 120 and step by 90 px, which leaves 110 px below the last
            // baseline for any number of lines.
            g.drawString(lines[n], 60, 120 + 90 * n);
        }
        g.dispose();
        return turned(page, quarterTurns);
    }

    /** A light, yellowish sheet at the rectangle on a dark background. */
    public static BufferedImage sheet(int width, int height, int left, int top, int right, int bottom) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 40, 50));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(250, 240, 200));
        // fillRect takes a width and a height, so right and bottom are exclusive edges.
        g.fillRect(left, top, right - left, bottom - top);
        g.dispose();
        return image;
    }

    public static byte[] jpeg(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The encoded bytes stay in memory, at ImageIO's default JPEG quality.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static BufferedImage turned(BufferedImage image, int quarterTurns) {
        // floorMod brings any count into 0..3; for example, -1 becomes 3, three clockwise quarter
        // turns, which equals one anticlockwise turn.
        int turns = Math.floorMod(quarterTurns, 4);
        // Odd turns swap the width and the height.
        boolean swap = turns % 2 == 1;
        BufferedImage turned = new BufferedImage(swap ? image.getHeight() : image.getWidth(),
                swap ? image.getWidth() : image.getHeight(), BufferedImage.TYPE_INT_RGB);
        AffineTransform transform = new AffineTransform();
        // Moving the source centre to the origin, rotating, and then moving to the target centre
        // makes the turned image fill the new canvas exactly.
        transform.translate(turned.getWidth() / 2.0, turned.getHeight() / 2.0);
        // With y pointing down, each positive quadrant is a clockwise 90° turn.
        transform.quadrantRotate(turns);
        transform.translate(-image.getWidth() / 2.0, -image.getHeight() / 2.0);
        Graphics2D g = turned.createGraphics();
        g.drawImage(image, transform, null);
        g.dispose();
        return turned;
    }
}
