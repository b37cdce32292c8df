/*
 * Reads a token and a design flag from the launching intent, starts the SDK's identification for a
 * result with either the V2 builder settings or the legacy settings, and prints what comes back in
 * onActivityResult.
 */
package com.gallaza.example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.ui.GallazaUISettingsV2

/**
 * An example host app: it builds the settings with a token, starts the SDK and prints the result
 * code and result it gets back.
 */
class ExampleHostActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a token nothing starts and the activity stays open.
        val token = intent.getStringExtra(EXTRA_TOKEN) ?: return
        // The flag defaults to true, so an intent without it gets the V2 design.
        if (intent.getBooleanExtra(EXTRA_DESIGN_V2, true)) {
            val settings = GallazaSettingsV2.GallazaBuilderV2()
                .withAuthToken(token)
                .withGallazaUISettingsV2(GallazaUISettingsV2.GallazaUIBuilderV2().build())
                .build()
            GallazaController.getInstance().startIdentificationForResult(this, settings)
        } else {
            GallazaController.getInstance().startIdentificationForResult(this, GallazaSettings(token))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each extra becomes key=value, joined with ", "; with no intent or no extras, result is
        // null and prints as "null".
        val result = data?.extras?.keySet()?.joinToString { "$it=${data.extras?.get(it)}" }
        println("host received: requestCode=$requestCode resultCode=$resultCode result=[$result]")
    }

    companion object {
        const val EXTRA_TOKEN = "token"
        const val EXTRA_DESIGN_V2 = "designV2"
    }
}
