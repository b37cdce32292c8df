package app.network.api

import com.gallaza.idenfysdk.core.networking.Status

/**
 * A value loaded in the background together with its loading state.
 */
data class Resource<out T>(val status: Status, val data: T?) {
    companion object {
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data)
    }
}
