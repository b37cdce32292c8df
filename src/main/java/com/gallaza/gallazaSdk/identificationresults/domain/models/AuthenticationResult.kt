/*
 * Models an authentication outcome as either Success, wrapping the internal response data, or the
 * data-less Empty singleton.
 */
package com.gallaza.gallazaSdk.identificationresults.domain.models

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal

sealed class AuthenticationResult {

  data class Success(val data: AuthenticationResultResponseInternal) : AuthenticationResult() {
    override fun toString(): String {
      return "IdentificationResultResponseData(data=$data)"
    }
  }

  object Empty : AuthenticationResult()
}
