package app.sdk.core.session.data.model

/**
 * The identification user details of a session; the same class as
 * app.identification.model.IdentificationUserDetails.
 */
typealias UserDetails = app.identification.model.IdentificationUserDetails
