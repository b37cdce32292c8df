package com.gallaza.example

import app.network.api.ApiClientProvider
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import verificationserver.TokenSettings
import verificationserver.VerificationServer
import java.io.File
import java.time.Duration

/**
 * The start command (see README): runs the example host under Robolectric against the verification
 * server stand-in, shows the SDK's first screen after the splash, writes a PNG of it and its name to
 * target/example/, then closes the SDK through its abort dialog and hands its result back to the host.
 * -Dexample.design=legacy|v2 picks the design.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleHostRun {
    @Test
    fun run() {
        val designV2 = System.getProperty("example.design", "v2") != "legacy"
        val server = VerificationServer.start()
        try {
            server.registerToken("example-token", TokenSettings.defaults())
            System.setProperty(ApiClientProvider.BASE_URL_PROPERTY, server.url())
            val hostIntent = Intent().putExtra(ExampleHostActivity.EXTRA_TOKEN, "example-token")
                .putExtra(ExampleHostActivity.EXTRA_DESIGN_V2, designV2)
            val host = Robolectric.buildActivity(ExampleHostActivity::class.java, hostIntent).setup().get()
            val started = shadowOf(host).nextStartedActivityForResult
            val sdk = Robolectric.buildActivity(GallazaMainActivity::class.java, started.intent).setup().get()
            val screen = waitForScreenAfterSplash(sdk)
            val out = File("target/example").apply { mkdirs() }
            val view = sdk.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            File(out, "screen.txt").writeText("$screen\n")
            println("design=${if (designV2) "v2" else "legacy"} first screen after the splash: $screen (target/example/screen.png)")

            // Closes through the SDK's abort dialog: the identification is cancelled on the server and
            // the SDK hands its own result code to the host.
            sdk.showAbortDialog()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            repeat(100) { if (!sdk.isFinishing) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) } }
            val sdkShadow = shadowOf(sdk)
            shadowOf(host).receiveResult(started.intent, sdkShadow.resultCode, sdkShadow.resultIntent)
        } finally {
            server.stop()
        }
    }

    private fun waitForScreenAfterSplash(activity: FragmentActivity): String {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val names = activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }
            if (names.isNotEmpty() && "SplashScreenFragment" !in names) return names.joinToString()
            Thread.sleep(50)
        }
        error("the splash did not end")
    }
}
