/*
 * Holds a Gson-mapped flag, read from the JSON key skipWaitingForResults. It defaults to false
 * when not set.
 */
package com.gallaza.gallazaSdk.identificationresults.domain.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SkipWaitingOptions(
  @SerializedName("skipWaitingForResults")
  @Expose
  private var skipWaitingForResults: Boolean = false
) {
  
  fun hasSkipWaitingForResultsSet(): Boolean {
    return skipWaitingForResults
  }
}
