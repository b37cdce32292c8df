/*
 * Gives the three outcomes of a manual identification: Success with results, Failed with a text,
 * or Waiting with a time text. Each overrides toString with its own label.
 */
package com.gallaza.gallazaSdk.identificationresults.domain.models

import com.gallaza.gallazaSdk.identificationresults.data.models.ManualIdentificationResults

sealed class ManualIdentificationResult {

  data class Success(val manualIdentificationResults: ManualIdentificationResults) : ManualIdentificationResult() {
    override fun toString(): String {
      return "ManualIdentificationResultSuccess(manualIdentificationResults=$manualIdentificationResults)"
    }
  }

  data class Failed(val string: String) : ManualIdentificationResult() {
    override fun toString(): String {
      return "ManualIdentificationResultFailed(string=$string)"
    }
  }

  /**
   * The time is kept as an unparsed String, and nothing here checks its format.
   */
  data class Waiting(val time: String) : ManualIdentificationResult() {
    override fun toString(): String {
      return "WaitingForResults(time=$time)"
    }
  }
}
