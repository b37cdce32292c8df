package app.countries.adapter

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.gallazaSdk.countriesselection.ui.model.Country
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView
import com.gallazaSdk.R

/**
 * A simple [RecyclerView.Adapter] that inflates country item views and binds data to them. It will
 * set flag images and names of the [Country] objects passed to it.
 */
class CountryAdapter(
    private val context: Context,
    private val isCountrySelectedForGallaza: Boolean,
    private val listener: CountrySelectListener
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    /**
     * Listener interface for managing which country is selected from the list of [Country] objects.
     */
    interface CountrySelectListener {
        /**
         * Called with the bound country, before any highlight starts on the clicked row.
         */
        fun onCountrySelected(country: Country)
    }

    /**
     * A simple [RecyclerView.ViewHolder] implementation which wraps UI elements we want to bind
     * data to.
     */
    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These ids must match the layout that onCreateViewHolder inflates for the same flag. An
         * id missing from that layout returns null and fails this non-null property.
         */
        var flagView: ImageView = if (isCountrySelectedForGallaza)
            itemView.findViewById(R.id.gallaza_imageview_documents_issuing_country_selection_item_image)
        else
            itemView.findViewById(R.id.gallaza_iv_item_view_documents_issuing_country_selection)
            private set
        var titleView: GallaZaTextView = if (isCountrySelectedForGallaza)
            itemView.findViewById(R.id.gallaza_textview_documents_issuing_country_selection_item_title)
        else
            itemView.findViewById(R.id.gallaza_tv_item_view_documents_issuing_country_selection)
            private set

    }

    /**
     * Internal [List] object containing countries for current [CountryAdapter] object.
     */
    private var countries: MutableList<Country>? = ArrayList()

    /**
     * Method that allows us to set countries for binding. Resets the list to the one of
     * [Country] objects passed as parameter.
     */
    fun setCountries(countries: MutableList<Country>?) {
        this.countries = countries
    }

    /**
     * Unlike setCountries, this also redraws every row, so the new list shows at once.
     */
    fun updateCountries(countries: MutableList<Country>?) {
        this.countries = countries
        notifyDataSetChanged()
    }

    /**
     * Method is called whenever a [CountryViewHolder] is to be created.
     * Will inflate a new item view and set it as a root for [CountryViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {

        val view: View
        if (isCountrySelectedForGallaza) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.gallaza_item_document_issuing_country_selection_v2, parent, false)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.gallaza_item_view_documents_issuing_country_selection,
                    parent,
                    false
                )
        }

        return CountryViewHolder(view)
    }

    /**
     * Sets an onClickListener to the current item view and sets its title and flag image.
     */
    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {

        //getting current object
        val country: Country? = countries?.get(position)

        // With a null list nothing is bound, and getItemCount already reports 0 in that case.
        country?.apply {
            //setting its title
            holder.titleView.text = name

            //setting its flag image
            holder.flagView.setImageResource(flagResId)

            //setting a listener for the whole country layout
            holder.itemView.setOnClickListener {
                //when clicked, call country select method
                listener.onCountrySelected(country)

                //if our current flow is v2, display country selection animation
                if (isCountrySelectedForGallaza) {
                    // Only the v2 flow highlights the row. The dialog builds this adapter with the
                    // flag false, so there it only reports the selection.
                    holder.titleView.setTextColor(
                        context.resources.getColor(R.color.gallazaCountrySelectionViewCountryRecyclerViewItemHighlightedTextColor)
                    )
                    holder.titleView.setCustomFont(
                        context,
                        "hkgrotesk_bold.ttf",
                        null
                    );
                    // Fades the row background from -1, the ARGB int 0xFFFFFFFF (opaque white), to
                    // the highlight color over 200 ms.
                    ObjectAnimator.ofObject(
                        holder.itemView,
                        "backgroundColor",
                        ArgbEvaluator(),
                        -1,
                        context.resources.getColor(R.color.gallazaCountrySelectionViewCountryRecyclerViewItemHighlightedBackgroundColor)
                    ).apply {
                        duration = 200
                        start()
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are shown.
        return countries?.size ?: 0
    }
}
