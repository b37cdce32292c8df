/*
 * Holds one IdentificationUserDetails built from settings, partner info, a settings provider and
 * document types, and callers must run initUserDetailsService before reading the property.
 */
package app.di

import app.documents.domain.SettingsProvider
import app.identification.model.IdentificationUserDetails
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfo

internal class IdentificationUserDetailsHolder {

    /**
     * Reading this before initUserDetailsService runs throws UninitializedPropertyAccessException,
     * and each later init call replaces the instance.
     */
    lateinit var identificationUserDetailsService: IdentificationUserDetails

    fun initUserDetailsService(
        gallazaSettings: GallazaSettings,
        partnerInfo: PartnerInfo,
        storeUserDetailsDetails: SettingsProvider,
        documentTypes: List<DocumentTypeClass>,
    ) {

        identificationUserDetailsService = IdentificationUserDetails(
            partnerInfo,
            gallazaSettings,
            storeUserDetailsDetails,
            documentTypes,
        )
    }
}
