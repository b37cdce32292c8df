package app.countries.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.camera.croppingmaps.GallazaMainViewModel
import app.logging.RemoteLogger
import app.network.api.Resource
import app.state.country.CountrySelectionState
import app.state.store.FormStateStore
import app.ui.backpress.BaseBackPressFragment
import app.ui.validation.ValidationViewModel
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.countriesselection.ui.model.Country
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallazaSdk.R
import io.reactivex.disposables.CompositeDisposable

/**
 * The initial screen of a session: the user picks the document issuing country in a
 * [CountrySelectionDialog] and accepts the terms of service. The form lives in [FormStateStore]
 * and is checked by [ValidationViewModel]; Continue sends the country to the server, then hands it
 * to the main view model and moves the flow on.
 */
open class IdentificationSessionInitialFragment : BaseBackPressFragment() {

    companion object {
        private const val CountrySelectionDialogTag = "CountrySelectionDialog"
    }

    private lateinit var gallazaMainViewModel: GallazaMainViewModel

    /**
     * Scoped to this fragment. Its merged state is the store's form state after validation.
     */
    private val validationViewModel: ValidationViewModel by lazy {
        ViewModelProviders.of(this).get(ValidationViewModel::class.java)
    }

    private var eventTracker: RemoteLogger? = null
    private var countries: List<Country>? = null
    /** The country matching the form's country code, once the country list has it. */
    private var selectedCountry: Country? = null
    private var shownCountryCode: String? = null
    /** Holds the country request; cleared with the view, so a late answer touches no dead view. */
    private val viewDisposables = CompositeDisposable()
    private var isCountryUploading = false

    private lateinit var countryField: View
    private lateinit var countryFlag: ImageView
    private lateinit var countryName: TextView
    private lateinit var termsCheckBox: CheckBox
    private lateinit var errorText: TextView
    private lateinit var continueButton: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gallazaMainViewModel = ViewModelProviders.of(requireActivity()).get(GallazaMainViewModel::class.java)
        eventTracker = gallazaMainViewModel.remoteLogger
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gallaza_fragment_session_initial_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        countryField = view.findViewById(R.id.gallaza_session_initial_screen_country_field)
        countryFlag = view.findViewById(R.id.gallaza_session_initial_screen_country_flag)
        countryName = view.findViewById(R.id.gallaza_session_initial_screen_country_name)
        termsCheckBox = view.findViewById(R.id.gallaza_session_initial_screen_terms_checkbox)
        errorText = view.findViewById(R.id.gallaza_session_initial_screen_error)
        continueButton = view.findViewById(R.id.gallaza_session_initial_screen_continue_button)

        termsCheckBox.isChecked = FormStateStore.state.value?.isTermsAccepted == true
        // Set after the initial check, so restoring the box does not write the store.
        termsCheckBox.setOnCheckedChangeListener { _, isChecked -> updateTermsAccepted(isChecked) }
        countryField.setOnClickListener { openCountrySelection() }
        continueButton.setOnClickListener { onContinuePressed() }

        gallazaMainViewModel.countries.observe(viewLifecycleOwner, countriesObserver)
        validationViewModel.mergedState.observe(viewLifecycleOwner, formStateObserver)
    }

    private val countriesObserver = Observer<Resource<List<Country>>?> { resource ->
        if (resource == null) return@Observer
        countries = resource.data
        // The list may arrive after the code was chosen, so the shown country is looked up again.
        showCountry(FormStateStore.state.value?.countryCode)
    }

    private val formStateObserver = Observer<CountrySelectionState?> { state ->
        if (state == null) return@Observer
        if (state.countryCode != shownCountryCode) {
            showCountry(state.countryCode)
            // The dialog only reports the tap, so a new country code is what closes it.
            (childFragmentManager.findFragmentByTag(CountrySelectionDialogTag) as? CountrySelectionDialog)?.dismiss()
        }
        if (isFormComplete(state)) {
            errorText.visibility = View.GONE
        }
    }

    private fun showCountry(countryCode: String?) {
        shownCountryCode = countryCode
        selectedCountry = countries?.firstOrNull { it.iso == countryCode }
        val country = selectedCountry
        if (country != null) {
            countryName.text = country.name
            countryFlag.setImageResource(country.flagResId)
            countryFlag.visibility = View.VISIBLE
        } else {
            countryName.setText(R.string.gallaza_session_initial_screen_country_hint)
            countryFlag.visibility = View.GONE
        }
    }

    private fun updateTermsAccepted(isChecked: Boolean) {
        // The old message is dropped so validation sets the one that fits the new state.
        FormStateStore.state.value = FormStateStore.state.value?.copy(isTermsAccepted = isChecked, errorMessage = null)
    }

    private fun openCountrySelection() {
        if (childFragmentManager.findFragmentByTag(CountrySelectionDialogTag) == null) {
            eventTracker?.log(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "CountryFieldClick", gallazaMainViewModel.gallazaSettings.token)
            CountrySelectionDialog.create().show(childFragmentManager, CountrySelectionDialogTag)
        }
    }

    private fun isFormComplete(state: CountrySelectionState): Boolean =
        state.isTermsAccepted && state.isCountrySelected && state.countryCode != null && selectedCountry != null

    private fun onContinuePressed() {
        if (isCountryUploading) return
        val state = validationViewModel.mergedState.value ?: return
        val country = selectedCountry
        if (!isFormComplete(state) || country == null) {
            // With the terms accepted but no country chosen, validation leaves no message.
            showError(getString(state.errorMessage ?: R.string.gallaza_error_message_select_your_document_issuing_country_message))
            return
        }
        eventTracker?.log(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "ContinuePressed", gallazaMainViewModel.gallazaSettings.token)
        isCountryUploading = true
        gallazaMainViewModel.issuingCountryUploader()
            .uploadCountry(country, viewDisposables, { onCountrySet(country) }, { identifier ->
                isCountryUploading = false
                showError(ErrorsHelper.getErrorMessageFromIdentifier(context, identifier))
            })
    }

    /** The server knows the country, so the next screen lists that country's documents. */
    private fun onCountrySet(country: Country) {
        isCountryUploading = false
        // The same order as the V2 country screen: the previous selection is cleared first.
        gallazaMainViewModel.prepareCountrySelection()
        gallazaMainViewModel.clearSelectedCountry()
        gallazaMainViewModel.setSelectedCountry(country)
        // Done with, so a recreated activity does not bring the initial screen back.
        gallazaMainViewModel.cameraSessionEvents().value = false
        (activity as GallazaMainActivity).proceedToNextStep()
    }

    private fun showError(message: String) {
        errorText.text = message
        errorText.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        viewDisposables.clear()
        isCountryUploading = false
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        eventTracker?.log(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "onResume", gallazaMainViewModel.gallazaSettings.token)
    }

    override fun onDestroy() {
        eventTracker?.log(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "onDestroy", gallazaMainViewModel.gallazaSettings.token)
        super.onDestroy()
    }
}
