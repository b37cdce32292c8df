/*
 * Exposes an ApiService from the stored settings, and the getter calls createApiService again on
 * every read.
 */
package app.di

import app.network.api.ApiService
import app.network.api.ApiClientProvider
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings

internal class SdkComponentProvider(private val gallazaSettings: GallazaSettings) {

    val component: ApiService
        get() = ApiClientProvider.createApiService(gallazaSettings)
}
