package com.gallaza.gallazaSdk.countriesselection.ui.model

import androidx.annotation.DrawableRes

/**
 * A document issuing country: display name, flag drawable (0 for none) and ISO code.
 */
data class Country(
    val name: String,
    @DrawableRes val flagResId: Int,
    val iso: String
)
