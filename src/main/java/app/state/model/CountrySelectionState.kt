package app.state.model

/**
 * Second name of the one form state class, so that both imports reach the same class.
 */
typealias CountrySelectionState = app.state.country.CountrySelectionState
