/*
 * Pairs per-photo upload states keyed by String with a success progress that defaults to 0.
 */
package app.results.viewmodel

import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsUploadedPhotosState
import java.util.HashMap

/**
 * copy() is shallow, so every copy shares the same mutable HashMap.
 */
data class IdentificationResultsViewModel(
    val uploadedPhotosStatesDictionary: HashMap<String, IdentificationResultsUploadedPhotosState<Int>>,
    val progressOfSuccess: Int = 0
) {
    override fun toString(): String {
        return "IdentificationResultsUIViewModel(" +
            "uploadedPhotosStatesDictionary=$uploadedPhotosStatesDictionary, " +
            "progressOfSuccess=$progressOfSuccess" +
            ")"
    }
}
