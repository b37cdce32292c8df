/*
 * Turns a chosen document type, partner info and locale into the confirmation UI model and
 * publishes it through LiveData.
 */
package app.documentselection.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.confirmation.mapper.ConfirmationDataMapper
import app.confirmation.model.ConfirmationDocumentDataUIViewModel
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfo
import java.util.Locale

/** Class used for loading data for document selection screen. */
class DocumentSelectionViewModel : ViewModel() {

    private val stateMapper = ConfirmationDataMapper()

    /**
     * Observers read the model from here, and within this class only loadDocumentSelection writes
     * to it.
     */
    val stateLiveData = MutableLiveData<ConfirmationDocumentDataUIViewModel>()

    /**
     * Assigning value must happen on the main thread. Observers get the new model immediately, and
     * each call replaces the previous one.
     */
    fun loadDocumentSelection(documentTypeClass: DocumentTypeClass, partnerInfo: PartnerInfo, locale: Locale) {
        this.stateLiveData.value = stateMapper.createViewModel(
            documentTypeClass = documentTypeClass,
            partnerInfo = partnerInfo,
            locale = locale
        )
    }
}
