/*
 * Turns five string resource ids and two click handlers into an AlertDialog.Builder in the SDK
 * alert style. The caller creates the dialog, for example with DialogFactory.createDialog, and can
 * then colour it with DialogPresenter.present.
 */
package app.sdk.core.main.ui.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.gallazaSdk.R

/**
 * Builds the SDK's two-button alert (title, message, negative and positive button).
 */
object DialogBuilder {
    /**
     * Returns the builder rather than a dialog. Each button lambda passes the dialog and the
     * button id to its handler unchanged.
     */
    fun build(
        context: Context,
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes negative: Int,
        @StringRes positive: Int,
        negativeAction: (DialogInterface, Int) -> Unit,
        positiveAction: (DialogInterface, Int) -> Unit
    ): AlertDialog.Builder = AlertDialog.Builder(context, R.style.GallazaStyleAlertDialog)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton(negative) { dialog, which -> negativeAction(dialog, which) }
        .setPositiveButton(positive) { dialog, which -> positiveAction(dialog, which) }
}
