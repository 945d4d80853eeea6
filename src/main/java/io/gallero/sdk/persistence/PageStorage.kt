package io.gallero.sdk.persistence

/**
 * Where pages are kept.
 */
interface PageStorage
