// Stand-in for the Android OCR library's Tesseract API (its natives don't load on a JVM): a small
// working replacement that hands on to Debian's tesseract command. Recognition reads tesseract's
// text and TSV output; a document is tesseract's PDF output over the list of its page images.
package com.googlecode.tesseract.android;

import com.googlecode.leptonica.android.Pix;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class TessBaseAPI {

    public static final class PageIteratorLevel {
        public static final int RIL_PARA = 1;
        public static final int RIL_TEXTLINE = 2;
        public static final int RIL_WORD = 3;
    }

    private String tessdataDir;
    private String language;
    private int pageSegMode = 3;
    private File image;

    private String text;
    private List<ResultIterator.Word> words;
    private int width;
    private int height;

    /**
     * @param datapath the folder holding tessdata/
     * @param language model codes joined by "+", e.g. "eng+deu"
     * @return whether every model is in tessdata/
     */
    public boolean init(String datapath, String language) {
        this.tessdataDir = new File(datapath, "tessdata").getPath();
        this.language = language;
        for (String code : language.split("\\+")) {
            if (!new File(tessdataDir, code + ".traineddata").isFile()) {
                return false;
            }
        }
        return true;
    }

    public void setPageSegMode(int mode) {
        pageSegMode = mode;
    }

    public void setImage(File file) {
        image = file;
        text = null;
    }

    public String getUTF8Text() {
        recognize();
        return text;
    }

    /** The recognized image's size. */
    public Pix getThresholdedImage() {
        recognize();
        return new Pix(null, width, height);
    }

    public ResultIterator getResultIterator() {
        recognize();
        return new ResultIterator(words);
    }

    public boolean beginDocument(TessPdfRenderer renderer) {
        renderer.pageImages.clear();
        return true;
    }

    /** Recognizes the image and adds imagePath, the same picture, as the document's next page. */
    public boolean addPageToDocument(Pix image, String imagePath, TessPdfRenderer renderer) {
        setImage(image.getFile());
        recognize();
        renderer.pageImages.add(imagePath);
        return true;
    }

    /** Writes the pages added since beginDocument as outputBase.pdf; nothing when there are none. */
    public boolean endDocument(TessPdfRenderer renderer) {
        if (renderer.pageImages.isEmpty()) {
            return false;
        }
        File work = null;
        try {
            work = Files.createTempDirectory("tess").toFile();
            File list = new File(work, "pages.txt");
            FileUtils.writeLines(list, StandardCharsets.UTF_8.name(), renderer.pageImages);
            run(list, renderer.outputBase, "pdf");
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            FileUtils.deleteQuietly(work);
        }
    }

    public void end() {
        image = null;
        text = null;
    }

    private void recognize() {
        if (text != null) {
            return;
        }
        File work = null;
        try {
            work = Files.createTempDirectory("tess").toFile();
            String outputBase = new File(work, "page").getPath();
            run(image, outputBase, "txt", "tsv");
            text = FileUtils.readFileToString(new File(outputBase + ".txt"), StandardCharsets.UTF_8);
            readTsv(FileUtils.readLines(new File(outputBase + ".tsv"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            FileUtils.deleteQuietly(work);
        }
    }

    /**
     * Columns: level, page, block, paragraph, line, word, left, top, width, height, confidence,
     * text. Level 1 is the page, level 5 a word.
     */
    private void readTsv(List<String> rows) {
        words = new ArrayList<>();
        for (String row : rows.subList(1, rows.size())) {
            String[] fields = row.split("\t", -1);
            if (fields.length < 12) {
                continue;
            }
            int[] numbers = new int[10];
            for (int n = 0; n < 10; n++) {
                numbers[n] = Integer.parseInt(fields[n]);
            }
            if (numbers[0] == 1) {
                width = numbers[8];
                height = numbers[9];
            } else if (numbers[0] == 5 && !fields[11].trim().isEmpty()) {
                int[] box = {numbers[6], numbers[7], numbers[6] + numbers[8], numbers[7] + numbers[9]};
                words.add(new ResultIterator.Word(Arrays.copyOfRange(numbers, 2, 6), box,
                        Float.parseFloat(fields[10]), fields[11]));
            }
        }
    }

    /** Runs tesseract to write the outputs, e.g. "txt" to outputBase.txt. */
    private void run(File input, String outputBase, String... outputs) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("tesseract", input.getPath(), outputBase,
                "--tessdata-dir", tessdataDir, "-l", language, "--psm", Integer.toString(pageSegMode)));
        for (String output : outputs) {
            command.addAll(Arrays.asList("-c", "tessedit_create_" + output + "=1"));
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("tesseract interrupted", e);
        }
    }
}
