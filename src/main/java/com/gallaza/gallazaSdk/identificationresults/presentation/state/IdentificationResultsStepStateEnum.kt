package com.gallaza.gallazaSdk.identificationresults.presentation.state

/**
 * State of one step row on the results screen.
 */
enum class IdentificationResultsStepStateEnum {
    SUCCESS,
    ERROR,
    LOADING
}
