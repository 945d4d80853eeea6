/*
 * An F predicate that is true only for FinishEdit events; null and other events give false.
 */
package io.gallero.sdk.ui.view.edit

import fj.F

internal object FinishEditFilter : F<Any?, Any?> {

    override fun f(event: Any?): Any? = isFinishEdit(event)

    fun isFinishEdit(event: Any?): Boolean {
        return event is EditPolygonPresenter.FinishEdit
    }

}
