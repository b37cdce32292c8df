/*
 * Answers the identification flow's questions by combining the server's PartnerInfo, the SDK's
 * GallazaSettings and UI settings, and the list of available document types. Most checks are
 * computed again on each call. Two values are held here and can change: the chosen document type
 * and the Zoom ID-check start point. The session-started flag is kept in the SettingsProvider's
 * internal settings instead. StartSessionUseCase reads it through isSessionNotStarted and sets it
 * through markSessionStarted.
 */
package app.identification.model

import androidx.annotation.VisibleForTesting
import app.documents.domain.SettingsProvider
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.api.ui.GallazaUISettingsV2
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfo

class IdentificationUserDetails(@VisibleForTesting val partnerInfo: PartnerInfo, val gallazaSettings: GallazaSettings, val storeUserDetailsDetails: SettingsProvider, val availableDocumentsTypes: List<DocumentTypeClass>) {
    /**
     * The UI settings reference is captured at construction, so replacing
     * gallazaSettings.gallazaUISettingsV2 later is not seen here.
     */
    private var uiSettings: GallazaUISettingsV2 = gallazaSettings.gallazaUISettingsV2
    /**
     * Starts as ID_CARD until a caller assigns another type. Nothing in this class reads it.
     */
    var documentType: DocumentTypeEnum = DocumentTypeEnum.ID_CARD
    /**
     * Starts at DocumentsSelection and changes only through setZoomIdCheckInitialization.
     */
    private var zoomInitialization: ZoomIdCheckInitializationParentVC = ZoomIdCheckInitializationParentVC.DocumentsSelection
    val token: String
        get() = gallazaSettings.token

    /**
     * False only when both sources agree to skip. For example, isConfirmationViewNeeded=false with
     * skipDocumentOnboarding=true gives false. If either one asks for the step, the result is
     * true.
     */
    val isConfirmationNeeded: Boolean
        get() = uiSettings.isConfirmationViewNeeded || !partnerInfo.skipDocumentOnboarding

    fun setZoomIdCheckInitialization(zoomIdCheckInitializationFragment: ZoomIdCheckInitializationParentVC) {
        zoomInitialization = zoomIdCheckInitializationFragment
    }

    fun getZoomIdCheckInitialization(): ZoomIdCheckInitializationParentVC {
        return zoomInitialization
    }

    fun getIssuingCountrySkipped(): IssuingCountrySkippedEnum {
        // The design V2 flag gates everything. With V2 off, the result is NotSkipped even when the
        // settings or the partner ask to skip.
        return if (!gallazaSettings.isDesignV2FlowEnabled) {
            IssuingCountrySkippedEnum.IssuingCountryNotSkipped
        } else if (gallazaSettings.issuingCountrySkippedEnum == IssuingCountrySkippedEnum.IssuingCountrySkipped || partnerInfo.skipCountrySelection) {
            IssuingCountrySkippedEnum.IssuingCountrySkipped
        } else {
            IssuingCountrySkippedEnum.IssuingCountryNotSkipped
        }
    }

    fun isLastStepWithoutWaiting(currentDocument: DocumentTypeClass): Boolean {
        // Needs both the partner's skip-waiting flag and the given document being marked as the
        // last step.
        return partnerInfo.skipWaitingForResults && currentDocument.isThisStepIsLast
    }

    fun isImmediateRedirect(): Boolean {
        return partnerInfo.personalisation.immediateRedirect
    }

    fun shouldNavigateToSelfie(dtc: DocumentTypeClass?): Boolean {
        // All four must hold. A null document gives false before shouldNavigateToFaceView is
        // called.
        return partnerInfo.zoomLiveliness && partnerInfo.skipSelfieWithLiveness && dtc != null && dtc.shouldNavigateToFaceView()
    }

    fun isZoomLiveliness(): Boolean {
        return partnerInfo.zoomLiveliness
    }

    fun isRecordIdentification(): Boolean {
        return partnerInfo.recordIdentification
    }

    fun isReviewFailed(): Boolean {
        return partnerInfo.reviewFailed
    }

    fun isReviewSuccessful(): Boolean {
        return partnerInfo.reviewSuccessful
    }

    /**
     * True in every case except V2 with immediate redirect. Only then does the results UI setting
     * decide.
     */
    val isShowErrorSpinner: Boolean get() {
        return if (gallazaSettings.isDesignV2FlowEnabled) {
            if (isImmediateRedirect()) {
                uiSettings.gallazaIdentificationResultsUISettingsV2.isShowErrorSpinnerImmediateRedirect
            } else {
                true
            }
        } else true
    }

    /**
     * Same rule as isShowErrorSpinner, but it reads the success-spinner setting.
     */
    val isShowSuccessSpinner: Boolean get() {
        return if (gallazaSettings.isDesignV2FlowEnabled) {
            if (isImmediateRedirect()) {
                uiSettings.gallazaIdentificationResultsUISettingsV2.isShowSuccessSpinnerImmediateRedirect
            } else {
                true
            }
        } else true
    }

    fun isSingleDocumentTypeSkipped(): Boolean {
        // The list must hold exactly one type. An empty list or two types gives false, even with
        // V2 on and skipDocumentSelection set.
        return gallazaSettings.isDesignV2FlowEnabled && partnerInfo.skipDocumentSelection && availableDocumentsTypes.size == 1
    }

    fun isSessionNotStarted(): Boolean {
        // Reads the stored flag on each call, so it reflects markSessionStarted at once.
        return !storeUserDetailsDetails.getInternalSettings().isSessionsStarted
    }

    fun isShowDocumentSelection(): Boolean? {
        // Passes the partner's nullable value through unchanged, so null reaches the caller.
        return partnerInfo.isShowDocumentSelection
    }

    fun isUseZoomIdCheck(): Boolean {
        return partnerInfo.useZoomIdCheck
    }

    fun markSessionStarted() {
        storeUserDetailsDetails.getInternalSettings().setSessionsStarted(true)
    }

    fun isSkipWaitingForResults(): Boolean {
        return partnerInfo.skipWaitingForResults
    }
}
