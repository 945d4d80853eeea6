/*
 * Builds OptimizedBitmapProcessor instances from the injected contour detector, page store and
 * resources. Each createProcessor call returns a new processor. It gets no varargs processors, so
 * its chain is an empty array and it outputs the optimized bitmap alone.
 */
package net.syvodor.snap.process.compose;

import android.content.res.Resources;

import javax.inject.Inject;

import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.persistence.PageStoreStrategy;

public class OptimizedBitmapProcessorFactory implements BitmapProcessorFactory {

    private final ContourDetector contourDetector;
    private final PageStoreStrategy pageStoreStrategy;
    private final Resources resources;

    @Inject
    public OptimizedBitmapProcessorFactory(ContourDetector contourDetector, PageStoreStrategy pageStoreStrategy, Resources resources) {
        this.contourDetector = contourDetector;
        this.pageStoreStrategy = pageStoreStrategy;
        this.resources = resources;
    }

    @Override
    public BitmapProcessor createProcessor() {
        return new OptimizedBitmapProcessor(contourDetector, pageStoreStrategy, resources);
    }

}
