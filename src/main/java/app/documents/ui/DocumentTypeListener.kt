/*
 * A single-method callback contract; implementations decide what choosing a document type does.
 */
package app.documents.ui

import android.content.Context
import android.view.View
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass

/**
 * Receives the tap on a document type row.
 */
interface DocumentTypeListener {
    /**
     * Hands over the chosen type along with the tapped row's text view, item view and a context.
     */
    fun onDocumentTypeSelected(
        documentTypeClass: DocumentTypeClass,
        textView: GallaZaTextView,
        context: Context,
        itemView: View
    )
}
