/*
 * A presenter whose nested FinishEdit singleton object carries no data.
 */
package io.gallero.sdk.ui.view.edit

class EditPolygonPresenter {

    object FinishEdit
}
