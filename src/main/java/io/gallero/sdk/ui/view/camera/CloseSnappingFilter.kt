/*
 * An F predicate that is true only for CloseSnapping events; null and any other event give false.
 */
package io.gallero.sdk.ui.view.camera

import fj.F

internal object CloseSnappingFilter : F<Any?, Any?> {

    override fun f(event: Any?): Any? = isCloseSnapping(event)

    fun isCloseSnapping(event: Any?): Boolean {
        return event is CameraPresenter.CloseSnapping
    }

}
