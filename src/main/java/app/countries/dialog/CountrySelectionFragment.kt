/*
 * Shows a searchable list of countries, sends the one the user taps to the server and then moves
 * the flow on. onCreate takes the activity-scoped GallazaMainViewModel, onViewCreated binds the
 * views and search box, and onActivityCreated attaches the adapter and observes the country list.
 * The list arrives hidden at alpha 0, and the first focus on the search box fades it in. A tap
 * runs selectCountry, then onCountryConfirmed after 350 ms, then the upload, and on success
 * onCountrySet, which asks the activity for the next step.
 */
package app.countries.dialog

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.camera.croppingmaps.GallazaMainViewModel
import app.countries.adapter.CountryAdapter
import app.logging.RemoteLogger
import app.network.api.Resource
import app.ui.backpress.BaseBackPressFragment
import app.ui.countries.CountryPickerViewModel
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.countriesselection.ui.model.Country
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallazaSdk.R
import io.reactivex.disposables.CompositeDisposable

class CountrySelectionFragment : BaseBackPressFragment() {

    private lateinit var backButtonV2: ImageView
    private lateinit var languageSelectionButton: AppCompatImageView
    private lateinit var selectCountryHint: TextView
    private lateinit var countryRecyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var titleView: androidx.constraintlayout.widget.ConstraintLayout
    private lateinit var searchView: androidx.appcompat.widget.SearchView
    private lateinit var recyclerViewMask: androidx.constraintlayout.widget.ConstraintLayout
    private lateinit var tvInformationTitleV2: TextView
    private lateinit var tvInformationDescriptionV2: TextView

    private lateinit var countryAdapter: CountryAdapter

    /**
     * Scoped to this fragment, unlike gallazaMainViewModel, which is shared through the activity
     * with the other screens of the flow.
     */
    private val viewModel: CountryPickerViewModel by lazy {
        ViewModelProviders.of(this).get(CountryPickerViewModel::class.java)
    }
    private var eventTracker: RemoteLogger? = null
    /**
     * The full, unfiltered list from the last observer update; every search filters from it, and
     * it stays null until the first resource arrives.
     */
    private var countries: List<Country>? = null
    /**
     * The no-argument constructor binds to the looper of the creating thread, here the main
     * thread; its pending callbacks are removed in onDestroy.
     */
    private val handler: Handler = Handler()
    /** Holds the country request; cleared in onDestroy, so a late answer touches no dead screen. */
    private val disposables = CompositeDisposable()
    lateinit var gallazaMainViewModel: GallazaMainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment is not attached; the activity scope lets this screen share state
        // with the activity and the other screens.
        gallazaMainViewModel = ViewModelProviders.of(activity!!).get(GallazaMainViewModel::class.java)
        eventTracker = gallazaMainViewModel.getRemoteLogger()
    }

    @SuppressLint("RestrictedApi")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This is the only place the button is made visible; when the setting is off, the layout's
        // own visibility stays.
        if (gallazaMainViewModel.isLanguageSelectionEnabled()) {
            languageSelectionButton.visibility = View.VISIBLE
        }
        setupClickListeners()
        setupRecyclerView()
        // Must run after setupRecyclerView, because the observer writes to countryAdapter;
        // viewLifecycleOwner stops updates once the view is destroyed.
        gallazaMainViewModel.getCountries().observe(viewLifecycleOwner, countriesObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButtonV2 = view.findViewById(R.id.gallaza_imageview_common_back_button)
        languageSelectionButton = view.findViewById(R.id.gallaza_imageview_language_selection_button)
        selectCountryHint = view.findViewById(R.id.gallaza_textview_issuing_country_selection_select_country_hint)
        countryRecyclerView = view.findViewById(R.id.gallaza_recyclerview_issuing_country_selection_select)
        titleView = view.findViewById(R.id.gallaza_constraintlayout_common_information)
        searchView = view.findViewById(R.id.gallaza_searchview_issuing_country_selection_select_country)
        recyclerViewMask = view.findViewById(R.id.gallaza_constraintlayout_issuing_country_selection_mask)
        tvInformationTitleV2 = view.findViewById(R.id.gallaza_textview_common_information_title)
        tvInformationDescriptionV2 = view.findViewById(R.id.gallaza_textview_common_information_description)

        tvInformationTitleV2.text = getString(R.string.gallaza_country_selection_view_information_title_v2)
        tvInformationDescriptionV2.text = getString(R.string.gallaza_country_selection_view_information_description_v2)

       setupSearch()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter and layout manager drops the view's links to them, and so to the
        // activity and listener the adapter holds.
        countryRecyclerView.adapter = null
        countryRecyclerView.layoutManager = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gallaza_fragment_document_issuing_country_selection_v2, container, false)
    }

    private fun setupClickListeners() {
        languageSelectionButton.setOnClickListener {
            // The fragment tag tells the language screen which screen opened it.
            gallazaMainViewModel.setLanguageSelectionCallerTag(tag)
            gallazaMainViewModel.setLanguageSelectionOpen(true)
        }
        backButtonV2.setOnClickListener {
            gallazaMainViewModel.getRemoteLogger()?.log(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "onBackPressed", gallazaMainViewModel.gallazaSettings.token)
            (activity as GallazaMainActivity).onBackPressed()
        }
    }

    /**
     * A null resource is ignored; resource.data may be null, in which case the adapter gets null.
     * Each update hides the list again at alpha 0, so the search-focus handler fades it in anew.
     */
    private val countriesObserver = Observer<Resource<List<Country>>> { resource ->
        if (resource == null) return@Observer
        this.countries = resource.data
        countryAdapter.setCountries(this.countries?.toMutableList())
        countryAdapter.notifyDataSetChanged()
        countryRecyclerView.alpha = 0f 
        recyclerViewMask.visibility = View.VISIBLE
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity)
        // The listener only forwards taps to selectCountry.
        countryAdapter = CountryAdapter(activity!!, isCountrySelectedForGallaza = true, listener = CountryClickAdapterListener(this))
        countryRecyclerView.adapter = countryAdapter
        countryRecyclerView.layoutManager = linearLayoutManager
    }

    private fun selectCountry(country: Country) {
        viewModel.selectCountry(country)
        eventTracker?.log(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "CountryItemClick", gallazaMainViewModel.gallazaSettings.token)
        gallazaMainViewModel.setCountrySelected(true)
        this.view?.let { hideKeyboard(it) }
        recyclerViewMask.visibility = View.VISIBLE

        // The 350 ms delay matches the list's fade length; if the fragment is destroyed first,
        // onDestroy removes the callback and nothing is confirmed.
        handler.postDelayed({ onCountryConfirmed(country) }, 350)
    }

    private fun onCountryConfirmed(country: Country) {
        // Prepare runs first, the selected country is then replaced, and only then is it uploaded.
        gallazaMainViewModel.prepareCountrySelection()
        updateSelectedCountry(country)
        // The server must know the country before the next screen lists its documents.
        gallazaMainViewModel.issuingCountryUploader()
            .uploadCountry(country, disposables, { onCountrySet() }, { identifier ->
                gallazaMainViewModel.showError(GallazaError(GallazaErrorResponse(identifier, ErrorsHelper.getErrorMessageFromIdentifier(context, identifier))))
            })
    }

    private fun onCountrySet() {
        // On to the document selection, or to the single document type, as proceedToNextStep routes.
        val isAutoProceed = gallazaMainViewModel.isAutoProceedEnabled() == true
        (activity as GallazaMainActivity).proceedToNextStep()
        if (isAutoProceed) {
            gallazaMainViewModel.markAutoProceedHandled()
        }
    }

    private fun updateSelectedCountry(country: Country) {
        gallazaMainViewModel.clearSelectedCountry()
        gallazaMainViewModel.setSelectedCountry(country)
    }

    private fun hideKeyboard(view: View) {
        // Failures while hiding the soft keyboard are ignored
        try {
            val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
        }
    }

    private fun setupSearch() {
        // The inner text field of the appcompat SearchView is found by its library id; the calls
        // below are null-safe in case it is absent.
        val txtSearch = searchView.findViewById<TextView>(androidx.appcompat.R.id.search_src_text)
        // createFromAsset throws if the font file is missing from the assets.
        val typeface = Typeface.createFromAsset(activity?.assets, "fonts/hkgrotesk_regular.ttf")
        txtSearch?.typeface = typeface
        txtSearch?.setTextColor(context!!.resources.getColor(R.color.gallazaCountrySelectionViewCountrySearchBarHighlightedTextColor))

        searchView.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, focused: Boolean) {
                // Example: on first focus alpha is 0, so focus is cleared, the mask is hidden and
                // the fade runs 0 to 1 over 350 ms after a 300 ms delay. A focus during the fade
                // only clears focus again without restarting it. Once alpha is 1, focus stays and
                // typing works.
                if (focused) {
                    // Collapse the title and fade the country list in on first focus
                    val fadeInAnimation = ObjectAnimator.ofFloat(countryRecyclerView, View.ALPHA, 0.0f, 1f).setDuration(350)
                    fadeInAnimation.startDelay = 300

                    val params = titleView.layoutParams
                    if (params != null) {
                        params.height = 0
                    }
                    // Assigning the params back requests a new layout, so the zero height takes
                    // effect.
                    titleView.layoutParams = params

                    if (countryRecyclerView.alpha != 1.0f) {
                        searchView.clearFocus()
                    }

                    if (countryRecyclerView.alpha == 0.0f) {
                        recyclerViewMask.visibility = View.GONE
                        fadeInAnimation.start()
                    }
                }
            }
        })

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling.
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isEmpty()) {
                    selectCountryHint.visibility = View.VISIBLE
                } else {
                    selectCountryHint.visibility = View.GONE
                }
                val newCountryList = ArrayList<Country>()
                // Example: with the query "ge", Germany and Georgia are kept. With an empty query
                // every name matches, since both sides are empty. Names shorter than the query are
                // skipped, so substring never runs past their end.
                if (countries != null) {
                    // Keep countries whose name starts with the query, ignoring case
                    countries!!.indices.forEach { i ->
                        val countryName = countries!![i].name
                        if (countryName.length >= newText.length) {
                            if (countryName.substring(0, newText.length).equals(newText, ignoreCase = true)) {
                                newCountryList.add(countries!![i])
                            }
                        }
                    }
                    // When countries is still null, the adapter keeps whatever it already shows.
                    countryAdapter.updateCountries(newCountryList)
                }
                // True marks the text change as handled.
                return true
            }
        })
    }

    override fun onResume() {
        super.onResume()
        eventTracker?.log(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "onResume", gallazaMainViewModel.gallazaSettings.token)
    }

    override fun onDestroy() {
        eventTracker?.log(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "onDestroy", gallazaMainViewModel.gallazaSettings.token)
        // Drops the pending onCountryConfirmed, so no upload starts for a destroyed screen.
        handler.removeCallbacksAndMessages(null)
        // clear disposes the running upload but leaves the container usable.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * A nested class, not an inner one, so it reaches the fragment only through the reference it
     * is given.
     */
    private class CountryClickAdapterListener(private val fragment: CountrySelectionFragment) : CountryAdapter.CountrySelectListener {
        override fun onCountrySelected(country: Country) {
            fragment.selectCountry(country)
        }
    }
}
