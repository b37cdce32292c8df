package com.gallaza.gallazaSdk.core.ui.view

/** The activity that holds the main view model; the same class as GallazaMainViewModelActivity. */
typealias MainViewModelActivity = GallazaMainViewModelActivity
