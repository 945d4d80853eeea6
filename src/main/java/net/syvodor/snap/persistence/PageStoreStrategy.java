/*
 * Resolves image files from a page id and an enum constant under the app's files dir, and creates
 * the folders on every lookup so callers can write at once. A file name is the constant's name in
 * lower case plus .jpg, so GRAYSCALE gives pages/<id>/filtered/grayscale.jpg.
 */
package net.syvodor.snap.persistence;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.inject.Inject;

import net.syvodor.snap.entity.OptimizationType;
import net.syvodor.snap.entity.Page;

/**
 * Where a page's images are stored: one folder a page under the app's files dir, e.g.
 * pages/&lt;id&gt;/optimized_preview.jpg, and its filtered previews in pages/&lt;id&gt;/filtered.
 */
public class PageStoreStrategy {

    private final Context context;

    @Inject
    public PageStoreStrategy(Context context) {
        this.context = context;
    }

    public File getImageFile(String pageId, Page.ImageType imageType) throws IOException {
        return new File(directory("pages", pageId), fileName(imageType));
    }

    public File getFilteredPreviewFile(String pageId, OptimizationType optimizationType) throws IOException {
        return new File(directory("pages", pageId, "filtered"), fileName(optimizationType));
    }

    private static String fileName(Enum<?> type) {
        // Locale.ROOT keeps the lower-casing the same whatever the device locale, for example with
        // the Turkish dotless i.
        return type.name().toLowerCase(Locale.ROOT) + ".jpg";
    }

    private File directory(String... names) throws IOException {
        File directory = context.getFilesDir();
        for (String name : names) {
            directory = new File(directory, name);
        }
        // mkdirs returns false when the folder already exists, so isDirectory tells that case
        // apart from a real failure.
        if (!directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("Cannot create " + directory);
        }
        return directory;
    }
}
