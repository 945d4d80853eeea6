// Stand-in for the Android OCR library's result iterator (its natives don't load on a JVM): it
// walks the words that Debian's tesseract found, by paragraph, line or word.
package com.googlecode.tesseract.android;

import java.util.ArrayList;
import java.util.List;

public class ResultIterator {

    /** One recognized word: where it stands in the layout, its box and its confidence. */
    static final class Word {
        final int[] layout; // block, paragraph, line, word
        final int[] box; // left, top, right, bottom
        final float confidence;
        final String text;

        Word(int[] layout, int[] box, float confidence, String text) {
            this.layout = layout;
            this.box = box;
            this.confidence = confidence;
            this.text = text;
        }
    }

    private final List<Word> words;
    private int index;

    ResultIterator(List<Word> words) {
        this.words = words;
    }

    public void begin() {
        index = 0;
    }

    /** Moves to the first word of the next element at the level; false after the last. */
    public boolean next(int level) {
        for (int n = index + 1; n < words.size(); n++) {
            if (!sameElement(level, words.get(n), words.get(index))) {
                index = n;
                return true;
            }
        }
        return false;
    }

    /** Words joined by spaces, lines by line breaks; empty when nothing was recognized. */
    public String getUTF8Text(int level) {
        StringBuilder text = new StringBuilder();
        Word previous = null;
        for (Word word : element(level)) {
            if (previous != null) {
                text.append(sameElement(TessBaseAPI.PageIteratorLevel.RIL_TEXTLINE, previous, word) ? " " : "\n");
            }
            text.append(word.text);
            previous = word;
        }
        return text.toString();
    }

    /** Left, top, right and bottom of the element, in pixels. */
    public int[] getBoundingBox(int level) {
        List<Word> element = element(level);
        if (element.isEmpty()) {
            return new int[4];
        }
        int[] box = element.get(0).box.clone();
        for (Word word : element) {
            box[0] = Math.min(box[0], word.box[0]);
            box[1] = Math.min(box[1], word.box[1]);
            box[2] = Math.max(box[2], word.box[2]);
            box[3] = Math.max(box[3], word.box[3]);
        }
        return box;
    }

    /** The mean confidence of the element's words, 0 to 100. */
    public float confidence(int level) {
        List<Word> element = element(level);
        float sum = 0;
        for (Word word : element) {
            sum += word.confidence;
        }
        return element.isEmpty() ? 0 : sum / element.size();
    }

    /** Frees the iterator; here it holds no native memory, only the API's word list. */
    public void delete() {
    }

    private List<Word> element(int level) {
        List<Word> element = new ArrayList<>();
        if (words.isEmpty()) {
            return element;
        }
        for (Word word : words) {
            if (sameElement(level, word, words.get(index))) {
                element.add(word);
            }
        }
        return element;
    }

    private static boolean sameElement(int level, Word a, Word b) {
        // Paragraphs share block and paragraph numbers, lines also the line number, words all four.
        int fields = level == TessBaseAPI.PageIteratorLevel.RIL_PARA ? 2
                : level == TessBaseAPI.PageIteratorLevel.RIL_TEXTLINE ? 3 : 4;
        for (int n = 0; n < fields; n++) {
            if (a.layout[n] != b.layout[n]) {
                return false;
            }
        }
        return true;
    }
}
