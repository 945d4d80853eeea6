package io.gallero.sdk.persistence

import android.app.Application

/**
 * Pages kept in the app's internal storage.
 */
class InternalPageStorage(private val application: Application) : PageStorage
