/*
 * Gives Dagger singleton page storage objects: internal storage bound to the application,
 * settings, and file storage built over the processor and that storage.
 */
package io.gallero.sdk.injection

import android.app.Application
import dagger.Module
import dagger.Provides
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import javax.inject.Singleton

@Module
class PageStorageModule(private val application: Application) {

    @Provides
    @Singleton
    fun providePageStorage(): PageStorage = InternalPageStorage(application)

    /**
     * Reads sharedSettings only when this singleton is first built, so configure must run before
     * that; otherwise default builder settings apply, and later configure calls leave an existing
     * instance unchanged.
     */
    @Provides
    @Singleton
    fun providePageStorageSettings(): PageStorageSettings =
            sharedSettings ?: PageStorageSettings.Builder().build()

    @Provides
    @Singleton
    fun providePageFileStorage(pageStorageProcessor: PageStorageProcessor,
                               pageStorage: PageStorage): PageFileStorage =
            PageFileStorage(pageStorageProcessor, pageStorage)

    companion object {
        private var sharedSettings: PageStorageSettings? = null

        @JvmStatic
        fun configure(pageStorageSettings: PageStorageSettings) {
            sharedSettings = pageStorageSettings
        }
    }
}
