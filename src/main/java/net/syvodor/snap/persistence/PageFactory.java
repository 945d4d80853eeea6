/*
 * Turns captured JPEG bytes into a new Page with a random UUID id. It writes the raw bytes as that
 * page's ORIGINAL image and a downscaled JPEG as its PREVIEW, at the paths PageStoreStrategy gives
 * for that id. buildPage hands back both the Page and the in-memory preview Bitmap in a Result.
 */
package net.syvodor.snap.persistence;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import javax.inject.Inject;

import net.syvodor.snap.entity.Page;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Creates pages from captured JPEG data.
 */
public class PageFactory {

    private final PageStoreStrategy pageStoreStrategy;

    @Inject
    public PageFactory(PageStoreStrategy pageStoreStrategy) {
        this.pageStoreStrategy = pageStoreStrategy;
    }

    /**
     * Stores the JPEG as the new page's ORIGINAL image, and a PREVIEW scaled down to fit
     * width x height, e.g. 4000x3000 into 1080x1920 gives 1080x810.
     */
    public Result buildPage(byte[] jpeg, int width, int height) throws IOException {
        Page page = new Page(UUID.randomUUID().toString());
        // The original is written before decoding, so undecodable data still leaves an ORIGINAL
        // file when the IOException below is thrown.
        FileUtils.writeByteArrayToFile(pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.ORIGINAL), jpeg);
        Bitmap original = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (original == null) {
            throw new IOException("Image data can not be decoded");
        }
        // Capped at 1 so smaller images are never upscaled; for example, 800x600 into 1080x1920
        // gives min(1.35, 3.2), which the cap cuts to 1.
        float ratio = Math.min(1f, Math.min(width / (float) original.getWidth(), height / (float) original.getHeight()));
        // Math.max(1, ...) keeps each side at least one pixel when scaling rounds it to zero, as
        // with a very wide image.
        Bitmap preview = Bitmap.createScaledBitmap(original,
                Math.max(1, Math.round(original.getWidth() * ratio)),
                Math.max(1, Math.round(original.getHeight() * ratio)), true);
        FileOutputStream outputStream = new FileOutputStream(pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.PREVIEW));
        try {
            // Writes JPEG at quality 90; the finally block closes the stream even if compress
            // throws, and closeQuietly swallows any close error.
            preview.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
        return new Result(page, preview);
    }

    public static class Result {
        public final Page page;
        public final Bitmap preview;

        Result(Page page, Bitmap preview) {
            this.page = page;
            this.preview = preview;
        }
    }
}
