package app.camera.crop

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import app.camera.croppingmaps.GallazaMainViewModel
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Starts the SDK from a host as the start call does and drives it through the view model (issue 8 tests). */
object PhotoUploadTestSupport {

    fun start(settings: GallazaSettings): GallazaMainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GallazaController.getInstance().startIdentificationForResult(host, settings)
        val started = shadowOf(host).nextStartedActivityForResult
        val activity = Robolectric.buildActivity(GallazaMainActivity::class.java, started.intent).setup().get()
        idleUntil { activity.gallazaMainViewModel.identificationUserDetails != null }
        return activity
    }

    /** Selects the first offered document; its capture starts at its first step once the session has started. */
    fun selectFirstDocument(vm: GallazaMainViewModel) {
        vm.selectDocumentType(vm.identificationUserDetails!!.availableDocumentsTypes[0])
        idle()
        // The confirmation screen's continue, where the partner asks for it.
        if (vm.confirmationEvents().value == true) vm.startIdentification()
        idleUntil { vm.documentScanView!!.loadingSubject.value == true }
    }

    fun photo(): Bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Idles the main looper while the server and the io threads answer, until [done] holds. */
    fun idleUntil(done: () -> Boolean) {
        repeat(150) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    /** Runs delayed work (retry waits) at once, so used-up retries end quickly. */
    class NoDelayScheduler(private val base: Scheduler) : Scheduler() {
        override fun createWorker(): Worker {
            val worker = base.createWorker()
            return object : Worker() {
                override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable = worker.schedule(run)
                override fun dispose() = worker.dispose()
                override fun isDisposed() = worker.isDisposed
            }
        }
    }
}
