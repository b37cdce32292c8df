/*
 * Shows a fixed list of languages as rows whose titles come from string resources, and hands a
 * tapped row's locale, title view, context and row view to the listener. The adapter keeps no
 * selection state, so highlighting the row and closing the screen are left to the listener.
 */
package app.ui.language

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView
import com.gallazaSdk.R

class LanguageAdapter(
    private val languages: List<LanguageUiModel>,
    val context: Context?,
    private val mListener: LanguageListener,
) :
    RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.gallaza_item_language_selection_v2, parent, false)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        // The title is looked up through the given context, so a null context sets null text on
        // the row.
        holder.titleView.text = context?.getString(languages[position].nameResId)

        // Each bind sets a new listener, which replaces the one left on a recycled holder.
        holder.itemView.setOnClickListener {
            mListener.onLanguageSelected(languages[position].locale, holder.titleView, context!!, holder.itemView)
        }
    }

    override fun getItemCount(): Int = languages.size

    interface LanguageListener {

        fun onLanguageSelected(locale: GallazaLocaleEnum, titleView: GallaZaTextView, context: Context, itemView: View)
    }

    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: GallaZaTextView =
            itemView.findViewById(R.id.gallaza_textview_language_selection_item_title)
    }
}
