/*
 * Wraps an IdentificationResultsViewModel in one of three states: InProgress, UploadsFinished or
 * Reset. No member uses the type parameter T.
 */
package com.gallaza.gallazaSdk.identificationresults.presentation.state

import app.results.viewmodel.IdentificationResultsViewModel

sealed class ResultsState<T> {
  data class InProgress<T>(val data: IdentificationResultsViewModel): ResultsState<T>(){
    override fun toString(): String {
      return "InProgress(data=$data)"
    }
  }
  /**
   * Unlike InProgress, this state and Reset keep data private, so callers cannot read it back.
   */
  data class UploadsFinished<T>(private val data: IdentificationResultsViewModel): ResultsState<T>()
  data class Reset<T>(private val data: IdentificationResultsViewModel): ResultsState<T>()
}
