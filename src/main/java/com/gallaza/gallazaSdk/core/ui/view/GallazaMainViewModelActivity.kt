package com.gallaza.gallazaSdk.core.ui.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import sdk.internal.core.session.ui.viewmodels.IdenfyMainViewModel

/**
 * inheriting all those activities from this one who might need accessing gallaZaMainModel
 */
open class GallazaMainViewModelActivity : AppCompatActivity() {

    // initialize ViewModel that will be used thought the whole session process
    lateinit var gallazaMainViewModel: IdenfyMainViewModel

    /** The same view model, under the name the ID-check code reads. */
    val mainViewModel: IdenfyMainViewModel get() = gallazaMainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The model is scoped to this activity, so it survives configuration changes. Subclasses
        // cannot touch it before super.onCreate runs.
        gallazaMainViewModel = ViewModelProviders.of(this).get(IdenfyMainViewModel::class.java)
    }
}
