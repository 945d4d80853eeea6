package io.gallero.sdk.persistence

import android.app.Application

/**
 * Where pages are kept.
 */
interface PageStorage

/**
 * Pages kept in the app's internal storage.
 */
class InternalPageStorage(private val application: Application) : PageStorage

class PageStorageProcessor

class PageFileStorage(private val pageStorageProcessor: PageStorageProcessor,
                      private val pageStorage: PageStorage)

class PageStorageSettings private constructor() {

    class Builder {
        fun build(): PageStorageSettings = PageStorageSettings()
    }
}
