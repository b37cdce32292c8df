package com.gallaza.idenfysdk.core.networking

/** The same loaded value with its [Status] as the rest of the SDK uses: one class, two import paths. */
typealias Resource<T> = app.network.api.Resource<T>
