package app.sdk.core.main.ui.dialog

import androidx.appcompat.app.AlertDialog

/**
 * Creates the dialog from a built specification.
 */
object DialogFactory {
    fun createDialog(builder: AlertDialog.Builder): AlertDialog = builder.create()
}
