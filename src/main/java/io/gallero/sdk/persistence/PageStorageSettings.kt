/*
 * The constructor is private, so instances come only through Builder.build().
 */
package io.gallero.sdk.persistence

class PageStorageSettings private constructor() {

    class Builder {
        fun build(): PageStorageSettings = PageStorageSettings()
    }
}
