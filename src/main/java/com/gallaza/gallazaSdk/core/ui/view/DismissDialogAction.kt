/*
 * Dialog button handler that dismisses its dialog; the button index is ignored.
 */
package com.gallaza.gallazaSdk.core.ui.view

import android.content.DialogInterface

object DismissDialogAction : Function2<DialogInterface, Int, Unit> {
    override fun invoke(dialog: DialogInterface, unused: Int) {
        dialog.dismiss()
    }
}
