/*
 * Keeps a PageStorageProcessor and a PageStorage from construction and declares no members.
 */
package io.gallero.sdk.persistence

class PageFileStorage(private val pageStorageProcessor: PageStorageProcessor,
                      private val pageStorage: PageStorage)
