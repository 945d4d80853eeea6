/*
 * Keeps a Context and a PageFileStorage from construction and declares no behaviour.
 */
package io.gallero.sdk.process

import android.content.Context
import io.gallero.sdk.persistence.PageFileStorage

class PageProcessor(private val context: Context, private val pageFileStorage: PageFileStorage)
