package net.syvodor.snap.blob;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import javax.inject.Inject;

import net.syvodor.snap.entity.Language;
import net.syvodor.snap.persistence.BlobStoreStrategy;

/**
 * The OCR blobs deployed with the app, in the folder whose path GalleroSDKInitializer stored.
 * Nothing is downloaded here.
 */
public class BlobManager {

    private static final String BANKS_DATA_FILE = "banks.dat";

    private final BlobStoreStrategy blobStore;

    @Inject
    public BlobManager(Context context) {
        this.blobStore = new BlobStoreStrategy(context);
    }

    public File getOCRBlobsDirectory() throws IOException {
        File directory = blobStore.getOCRDataDirectory().getParentFile();
        if (!directory.isDirectory()) {
            throw new IOException("OCR blobs directory " + directory + " does not exist");
        }
        return directory;
    }

    public File getBanksDataFile() throws IOException {
        File file = new File(getOCRBlobsDirectory(), BANKS_DATA_FILE);
        if (!file.isFile()) {
            throw new IOException("Banks data file " + file + " does not exist");
        }
        return file;
    }

    /**
     * The languages whose Tesseract model is in the tessdata folder; none when the path is unset.
     */
    public Set<Language> getAllLanguagesWithAvailableOcrBlobs() {
        Set<Language> languages = EnumSet.noneOf(Language.class);
        Language[] all = Language.values();
        String[] codes = Language.languageCodes(Arrays.asList(all));
        try {
            File dataDirectory = blobStore.getOCRDataDirectory();
            for (int n = 0; n < all.length; n++) {
                if (new File(dataDirectory, codes[n] + ".traineddata").isFile()) {
                    languages.add(all[n]);
                }
            }
        } catch (IOException e) {
            // No OCR blobs path: no language is available.
        }
        return languages;
    }

    public boolean hasActiveDownloads() {
        return false;
    }
}
