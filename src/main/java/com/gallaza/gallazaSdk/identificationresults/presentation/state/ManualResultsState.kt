/*
 * Lists the manual-results states: Idle with no data, WaitingForResults with a time text,
 * ManualResultsSuccess with results, or ManualResultsFailed with an error text.
 */
package com.gallaza.gallazaSdk.identificationresults.presentation.state

import app.results.viewmodel.IdentificationResults

sealed class ManualResultsState {

  object Idle : ManualResultsState()
  data class WaitingForResults(val time: String) : ManualResultsState()

  data class ManualResultsSuccess(
    val identificationResults: IdentificationResults
  ) : ManualResultsState() {
    override fun toString(): String {
      return "ManualIdentificationResultSuccess(identificationResults=$identificationResults)"
    }
  }

  /**
   * The error text is private, so outside code sees it only through toString, equals and hashCode.
   */
  data class ManualResultsFailed(
    private val gallazaErrorResponse: String
  ) : ManualResultsState() {
    override fun toString(): String {
      return "ManualIdentificationResultFailed(gallazaErrorResponse=$gallazaErrorResponse)"
    }
  }
}
