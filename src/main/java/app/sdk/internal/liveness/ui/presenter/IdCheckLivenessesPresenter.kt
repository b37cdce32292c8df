package app.sdk.internal.liveness.ui.presenter

/** The liveness flow, under the name the ID-check activity uses. */
typealias IdCheckLivenessesPresenter = app.liveness.callback.LivenessFlowController
