package com.gallaza.idenfysdk.core.common.presentation.uiviewmodels

import androidx.annotation.StringRes

/** The titles of the photo-result details card; the second is null when there is only one. */
class PhotoResultDetailsCardTitlesViewModel(
    @StringRes val photoResultCardTitle: Int?,
    @StringRes val photoResultCardTitleSecond: Int?
)
