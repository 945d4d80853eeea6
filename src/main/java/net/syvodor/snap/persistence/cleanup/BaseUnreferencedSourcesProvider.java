/*
 * An UnreferencedSourcesProvider that keeps the PageStoreStrategy passed in; it declares no
 * methods.
 */
package net.syvodor.snap.persistence.cleanup;

import net.syvodor.snap.persistence.PageStoreStrategy;

public class BaseUnreferencedSourcesProvider implements UnreferencedSourcesProvider {

    private final PageStoreStrategy pageStoreStrategy;

    public BaseUnreferencedSourcesProvider(PageStoreStrategy pageStoreStrategy) {
        this.pageStoreStrategy = pageStoreStrategy;
    }
}
