package app.sdk.internal.flow.main.viewmodel

/** The activity-scoped view model of the flow; the same class as app.camera.croppingmaps.GallazaMainViewModel. */
typealias MainViewModel = app.camera.croppingmaps.GallazaMainViewModel
