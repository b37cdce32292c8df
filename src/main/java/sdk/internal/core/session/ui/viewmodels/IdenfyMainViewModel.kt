package sdk.internal.core.session.ui.viewmodels

/** The activity-scoped view model of the flow; the same class as app.camera.croppingmaps.GallazaMainViewModel. */
typealias IdenfyMainViewModel = app.camera.croppingmaps.GallazaMainViewModel
