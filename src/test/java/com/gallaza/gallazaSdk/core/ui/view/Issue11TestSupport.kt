package com.gallaza.gallazaSdk.core.ui.view

import android.app.Activity
import android.os.Looper
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the SDK from a host activity, as the host's start call does. */
fun startSdk(settings: GallazaSettings): ActivityController<GallazaMainActivity> {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    GallazaController.getInstance().startIdentificationForResult(host, settings)
    return Robolectric.buildActivity(GallazaMainActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup()
}

fun screensOf(activity: GallazaMainActivity) = activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }

/** Idles the main looper (the server answers on IO threads) until [done] holds. */
fun idleUntil(done: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        Thread.sleep(50)
    }
}

/** Waits until the splash has gone and a screen is shown. */
fun afterSplash(activity: GallazaMainActivity): List<String> {
    idleUntil { screensOf(activity).let { it.isNotEmpty() && "SplashScreenFragment" !in it } }
    return screensOf(activity)
}
