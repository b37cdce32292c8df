package com.gallaza.gallazaSdk.core.ui.view

import android.content.res.Configuration
import androidx.lifecycle.ProcessLifecycleOwner
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import java.util.Locale

open class LocalizedActivity : OtherLifecycleEventsActivity() {

    /**
     * applies the custom locale, if one is set, when the configuration changes
     */
    override fun onConfigurationChanged(newConfig: Configuration) {


        super.onConfigurationChanged(newConfig)

        // custom language settings, we setting config to one that we get from model data
        if (gallazaMainViewModel.localeSettings().customLocale != null) {

            // With a custom locale, the current resources configuration is changed in place and
            // applied instead of newConfig.
            val configuration: Configuration = resources.configuration

            val locale: Locale = Locale (GallazaController.getInstance().settings.customLocale!!)

            // This changes the default locale for the whole process, not only this activity.
            Locale.setDefault(locale)

            configuration.locale = locale

            baseContext.resources.updateConfiguration(configuration, baseContext.resources.displayMetrics)

        } else  // default language behavior
            baseContext.resources.updateConfiguration(newConfig, baseContext.resources.displayMetrics)
    }

    /**
     * adds the view model's observer to the process lifecycle
     */
    fun registerLifecycleObserver() {
        // The observer follows the app process lifecycle, not this activity's.
        ProcessLifecycleOwner.get().lifecycle.addObserver(gallazaMainViewModel.lifecycleObserver())
    }

    /**
     * stops and releases the camera controller when the activity pauses
     */
    override fun onPause() {

        super.onPause()
        // The camera is stopped and then released on every pause.
        gallazaMainViewModel.cameraController().stop()
        gallazaMainViewModel.cameraController().release()
    }
}
