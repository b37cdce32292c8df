package app.countries.domain

import app.network.api.ApiService
import com.gallaza.idenfysdk.core.networking.models.responseBodies.CountryCode
import io.reactivex.Single

/**
 * Asks the server which country the device's IP address belongs to.
 */
class GetCountryByIpUseCase(private val apiService: ApiService) {

    fun getCountryByIp(): Single<CountryCode> = apiService.getGeoIpCountry()
}
