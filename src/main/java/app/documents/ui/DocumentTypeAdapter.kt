/*
 * Shows a list of document types as RecyclerView rows and reports a tapped row to a
 * DocumentTypeListener. The useV2Layout flag is fixed at construction. It picks the layout to
 * inflate, the view ids the holder looks up, and the text and icon resources bound for each type.
 * In legacy mode a host app can replace the item layout, and the given typeface is applied to the
 * title. Binding sets the title and icon, wires the click, and tags the row view with its document
 * type.
 */
package app.documents.ui

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum
import com.gallazaSdk.R

class DocumentTypeAdapter : RecyclerView.Adapter<DocumentTypeAdapter.DocumentTypeViewHolder> {

    /**
     * Row order and count follow this list, and the position indexes it directly, both in binding
     * and in the click callback.
     */
    private val documentTypes: List<DocumentTypeClass>

    private val listener: DocumentTypeListener

    /**
     * True selects the v2 layout, v2 view ids and v2 text and icon resources, and skips the
     * typeface. False selects the legacy path for all of these.
     */
    private val useV2Layout: Boolean

    /**
     * May be null. Binding then sets no text or icon, and the click callback falls back to the
     * row's own context. The legacy inflation path dereferences it, so legacy mode needs a
     * non-null context.
     */
    private val context: Context?

    private val typeface: Typeface

    constructor(
        documentTypes: List<DocumentTypeClass>,
        listener: DocumentTypeListener,
        useV2Layout: Boolean,
        context: Context?,
        typeface: Typeface
    ) : super() {
        this.documentTypes = documentTypes
        this.listener = listener
        this.useV2Layout = useV2Layout
        this.context = context
        this.typeface = typeface
    }

    /**
     * The view type argument i is not used, so every row in a given mode is inflated the same way.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): DocumentTypeViewHolder {
        val itemView: View

        if (useV2Layout) {
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.gallaza_item_documents_type_selection_v2, parent, false)
        } else {
            // The host app may supply its own item layout under this resource name
            val layoutId = context!!.resources.getIdentifier(
                "gallaza_documents_type_item",
                "layout",
                context!!.packageName
            )
            // getIdentifier returns 0 when the package has no layout of that name. For example,
            // with no host layout, layoutId is 0 and the SDK's
            // gallaza_item_view_documents_type_selection is inflated. Otherwise the host layout is
            // used. Inflating with attachToRoot false leaves attaching the row to the
            // RecyclerView.
            itemView = if (layoutId == 0)
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.gallaza_item_view_documents_type_selection, parent, false)
            else
                LayoutInflater.from(parent.context)
                    .inflate(layoutId, parent, false)
        }

        return DocumentTypeViewHolder(itemView)
    }

    /**
     * Picks the title string and icon for the item's document type from the pair that matches the
     * layout mode. A type outside the five handled values gets neither, so its views keep whatever
     * text and image they already hold.
     */
    override fun onBindViewHolder(holder: DocumentTypeViewHolder, position: Int) {
        val itemClass = documentTypes[position].documentTypeEnum
        if (itemClass == DocumentTypeEnum.ID_CARD) {
            if (context != null) {
                if (useV2Layout) {
                    holder.textView.text = context!!.resources
                        .getString(R.string.gallaza_documents_selection_view_list_item_document_type_id_card_title_v2)
                    holder.iconView.setImageResource(R.drawable.gallaza_ic_documents_type_selection_id_card_v2)
                } else {
                    holder.textView.text = context!!.resources
                        .getString(R.string.gallaza_documents_selection_list_item_document_type_id_card)
                    holder.iconView.setImageResource(R.drawable.gallaza_ic_documents_type_selection_id_card)
                }
            }
        } else if (itemClass == DocumentTypeEnum.PASSPORT) {
            if (context != null) {
                if (useV2Layout) {
                    holder.textView.text = context!!.resources
                        .getString(R.string.gallaza_documents_selection_view_list_item_document_type_passport_title_v2)
                    holder.iconView.setImageResource(R.drawable.gallaza_ic_documents_type_selection_passport_v2)
                } else {
                    holder.textView.text = context!!.resources
                        .getString(R.string.gallaza_documents_selection_list_item_document_type_passport)
                    holder.iconView.setImageResource(R.drawable.gallaza_ic_documents_type_selection_passport)
                }
            }
        } else if (itemClass == DocumentTypeEnum.DRIVER_LICENSE) {
            if (context != null) {
                if (useV2Layout) {
                    holder.textView.text = context!!.resources
                        .getString(R.string.gallaza_documents_selection_view_list_item_document_type_driver_licence_title_v2)
                    holder.iconView.setImageResource(R.drawable.gallaza_ic_documents_type_selection_driver_license_v2)
                } else {
                    holder.textView.text = context!!.resources
                        .getString(R.string.gallaza_documents_selection_list_item_document_type_driver_licence)
                    holder.iconView.setImageResource(R.drawable.gallaza_ic_documents_type_selection_driver_license)
                }
            }
        } else if (itemClass == DocumentTypeEnum.OTHER) {
            if (context != null) {
                if (useV2Layout) {
                    holder.textView.text = context!!.resources
                        .getString(R.string.gallaza_documents_selection_view_list_item_document_type_other_title_v2)
                    holder.iconView.setImageResource(R.drawable.gallaza_ic_documents_type_selection_other_v2)
                } else {
                    holder.textView.text = context!!.resources
                        .getString(R.string.gallaza_documents_selection_list_item_document_type_other)
                    holder.iconView.setImageResource(R.drawable.gallaza_ic_documents_type_selection_other)
                }
            }
        } else if (itemClass == DocumentTypeEnum.RESIDENCE_PERMIT) {
            if (context != null) {
                if (useV2Layout) {
                    holder.textView.text = context!!.resources
                        .getString(R.string.gallaza_documents_selection_view_list_item_document_type_residence_permit_titlev2)
                    holder.iconView.setImageResource(R.drawable.gallaza_ic_documents_type_selection_residence_permit_v2)
                } else {
                    holder.textView.text = context!!.resources
                        .getString(R.string.gallaza_documents_selection_list_item_document_type_residence_permit)
                    holder.iconView.setImageResource(R.drawable.gallaza_ic_documents_type_selection_residence_permit)
                }
            }
        }

        // Only legacy rows get the supplied typeface, and v2 rows keep their own.
        if (!useV2Layout) {
            holder.textView.setTypeface(typeface)
        }
        // The listener receives the bound item, its text view, the context (the row's own when
        // none was given) and the row view.
        holder.itemView.setOnClickListener({
            listener.onDocumentTypeSelected(
                documentTypes[position],
                holder.textView,
                context ?: holder.itemView.context,
                holder.itemView
            )
        })

        // The row view carries its DocumentTypeEnum as its tag, so code holding only the view can
        // tell which type it shows.
        holder.itemView.tag = itemClass
    }

    /**
     * Equal to the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return documentTypes.size
    }

    /**
     * Declared inner so its constructor can read the adapter's useV2Layout and choose ids that
     * match the inflated layout.
     */
    inner class DocumentTypeViewHolder : RecyclerView.ViewHolder {

        /**
         * Can only be assigned in this class. Binding sets the type's icon on it.
         */
        var iconView: ImageView
            private set

        /**
         * Binding sets the title and, in legacy mode, the typeface on it, and the click callback
         * hands it to the listener.
         */
        var textView: GallaZaTextView
            private set

        /**
         * Both layouts must provide the matching view ids. A host-supplied legacy layout needs
         * gallaza_document_icon and gallaza_document_text_view, and that text view must be an
         * GallaZaTextView, the type of textView.
         */
        constructor(itemView: View) : super(itemView) {
            // The same flag drives both lookups, so the icon and text ids always come from the
            // layout onCreateViewHolder inflated.
            if (useV2Layout) {
                iconView =
                    itemView.findViewById(R.id.gallaza_imageview_documents_type_selection_item)
            } else {
                iconView = itemView.findViewById(R.id.gallaza_document_icon)
            }

            if (useV2Layout) {
                textView =
                    itemView.findViewById(R.id.gallaza_textview_documents_type_selection_item)
            } else {
                textView = itemView.findViewById(R.id.gallaza_document_text_view)
            }
        }
    }
}
