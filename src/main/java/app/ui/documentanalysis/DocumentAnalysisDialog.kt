/*
 * Turns changes of updateDocumentResult on GallazaMainViewModel into dialogs over a photo-result
 * view. The constructor binds that view's controls, with extra ones for the V2 design. Nothing
 * appears until observeState is called. Idle opens a non-cancelable analysis popup and fades out
 * the result controls. Failure closes that popup and opens an information alert that hands off to
 * the activity. Success closes the popup. The dialog field only ever holds the analysis popup, so
 * dismiss closes that one and not the information alert.
 */
package app.ui.documentanalysis

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.camera.croppingmaps.GallazaMainViewModel
import app.document.state.UpdateDocumentResult
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallazaSdk.R

class DocumentAnalysisDialog(
    val gallazaMainViewModel: GallazaMainViewModel,
    private val view: View,
    private val viewLayoutInflater: LayoutInflater,
    private val viewLifecycleOwner: LifecycleOwner,
    val context: Context
)  {


    /**
     * Both init branches assign these two, so they are set once construction finishes.
     */
    private lateinit var nextButton: Button
    private lateinit var retakeView: View
    /**
     * Only the V2 branch of init sets these three. They stay null otherwise, which is why every
     * later use is a null-safe call.
     */
    private var retakeTitle: TextView? = null
    private var loadingView: View? = null
    private var resultCard: CardView? = null
    private  var dialog: AlertDialog? = null


    init {
        if (gallazaMainViewModel.isV2Design()) {
            retakeView = view.findViewById(R.id.gallaza_imageview_photo_result_retake_photo)
            nextButton = view.findViewById(R.id.gallaza_button_photo_result_next_step)
            retakeTitle =
                view.findViewById(R.id.gallaza_textview_photo_result_retake_button_title)
            loadingView =
                view.findViewById(R.id.gallaza_spinkitview_photo_result_loading_photo)
            resultCard = view.findViewById(R.id.gallaza_cardview_photo_result)
        } else {
            nextButton = view.findViewById(R.id.nextButton)
            retakeView = view.findViewById(R.id.recreateButton)
        }
    }

    private fun showDocumentAnalysis() {
        if (gallazaMainViewModel.isV2Design()) {
            // Both design branches inflate the same V2 layout with the same style. Each call
            // replaces the reference in dialog with the new popup.
            val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(
                context, R.style.GallazaStyleAlertDialog
            )
            val popup =  viewLayoutInflater.inflate(
                R.layout.gallaza_dialog_document_camera_session_document_analysis_v2, null
            )
            alertDialogBuilder.setView(popup)
            dialog = alertDialogBuilder.create()
            dialog?.setCancelable(false)
            dialog?.show()
        } else {
            val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(
                context, R.style.GallazaStyleAlertDialog
            )
            val popup =  viewLayoutInflater.inflate(
                R.layout.gallaza_dialog_document_camera_session_document_analysis_v2, null
            )
            alertDialogBuilder.setView(popup)
            dialog = alertDialogBuilder.create()
            dialog?.setCancelable(false)
            dialog?.show()
        }
        // Disabling the buttons alongside the 300 ms fade stops taps on controls that are becoming
        // invisible.
        nextButton.animate()?.alpha(0f)?.setDuration(300)
        nextButton.isEnabled = false

        retakeView.animate()?.alpha(0f)?.setDuration(300)
        retakeView.isEnabled = false

        retakeTitle?.animate()?.alpha(0f)?.setDuration(300)
        // INVISIBLE hides these views but keeps their layout space, so the screen does not reflow
        // behind the popup.
        resultCard?.visibility = View.INVISIBLE
        loadingView?.visibility = View.INVISIBLE
    }


    private fun showInformationDialog() {
        // The analysis popup is closed first so the two dialogs are never shown together.
        cancelDialog()
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(
            context, R.style.GallazaStyleAlertDialog
        )
        alertDialogBuilder.setTitle(context.resources.getString(R.string.gallaza_alert_title_document_analysis_information))
        alertDialogBuilder.setMessage(context.resources.getString(R.string.gallaza_alert_message_document_analysis_information))
        alertDialogBuilder.setPositiveButton(
            context.resources.getString(R.string.gallaza_alert_positive_button_document_analysis_information),
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    // Loading is ignored by the observer in observeState, so this write resets the
                    // state without reopening any dialog. The cast below throws if context is not
                    // a GallazaMainActivity.
                    gallazaMainViewModel.updateDocumentResult.setValue(UpdateDocumentResult.Loading)
                    (context as GallazaMainActivity).onDocumentAnalysisInformationAccepted()
                    di.dismiss()
                }
            })
        // This alert is a local and is not stored in dialog, so cancelDialog and dismiss cannot
        // close it. Only its own button does.
        val alertDialog: AlertDialog = alertDialogBuilder.create()
        alertDialog.show()
        alertDialog.setCancelable(false)
        // getButton returns the button only after show() has run, so the colour is set here and
        // not on the builder.
        if (gallazaMainViewModel.isV2Design()) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
                context.resources.getColor(
                    R.color.gallazaMainColorV2
                )
            )
        } else {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
                context.resources.getColor(
                    R.color.gallazaColorAccent
                )
            )
        }
    }



    private fun resetState() {
        // Success ends in Loading, which the observer ignores. This leaves the state quiet until
        // something writes Idle or Failure again.
        gallazaMainViewModel.updateDocumentResult.setValue(UpdateDocumentResult.Loading)
        cancelDialog()
    }

    private fun cancelDialog() {
        dialog?.cancel()
    }


    fun dismiss() {
        cancelDialog()
    }

    fun observeState() {
        // Each call adds another observer tied to viewLifecycleOwner. LiveData passes the current
        // value to a new active observer, so an Idle that is already set opens the popup right
        // away.
        gallazaMainViewModel.updateDocumentResult.observe(viewLifecycleOwner, object : Observer<UpdateDocumentResult?> {
            override fun onChanged(result: UpdateDocumentResult?) {
                when (result) {
                    is UpdateDocumentResult.Idle -> {
                        showDocumentAnalysis()
                    }
                    is UpdateDocumentResult.Failure -> {
                        showInformationDialog()
                    }
                    is UpdateDocumentResult.Success -> {
                       resetState()
                    }
                    // Loading is the value this class writes itself. Leaving it empty keeps its
                    // own resets from triggering any UI change.
                    UpdateDocumentResult.Loading ->  {
                    }
                    null -> {}
                }
            }
        })
    }
}
