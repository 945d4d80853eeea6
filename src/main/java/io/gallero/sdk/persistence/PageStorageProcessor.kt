/*
 * Declares an empty class with no constructor parameters, fields or methods.
 */
package io.gallero.sdk.persistence

class PageStorageProcessor
