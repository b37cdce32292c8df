package app.instruction.video

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.camera.crop.PhotoUploadTestSupport.idle
import app.camera.photo.DocumentNavigationHost
import app.camera.photo.Issue7TestSupport.click
import app.camera.photo.Issue7TestSupport.screen
import app.camera.photo.Issue7TestSupport.startCapture
import app.ui.instructions.pager.InstructionCatalog
import com.gallaza.gallazaSdk.instructions.ui.utils.TopSheetBehavior
import com.gallazaSdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
class InstructionsTest {
    private lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty("gallaza.baseUrl", server.url())
    }

    @After
    fun stopServer() = server.stop()

    /** The arrow opens the capture screen's top sheet; its pages are the catalog's ID card front pages, next turns them. */
    @Test
    fun arrowOpensTheSheetWithTheStepsPages() {
        val activity = startCapture(server, "t-instructions", TokenSettings().document("LT", "ID_CARD", "FRONT", "BACK"), true)
        val camera = screen<DocumentNavigationHost>(activity)!!
        val root = camera.requireView()
        val sheet = TopSheetBehavior.from(root.findViewById<View>(R.id.gallaza_constraintlayout_camera_session_instructions_top_sheet_layout_root))!!
        click(camera, R.id.gallaza_imageview_camera_session_instructions_expand_button)
        idle()
        assertEquals(TopSheetBehavior.STATE_EXPANDED, sheet.state)

        val pages = root.findViewById<ViewPager2>(R.id.gallaza_viewpager_camera_session_instructions)
        val expected = InstructionCatalog.idCardFrontInstructions(activity)
        assertEquals(expected.size, pages.adapter!!.itemCount)
        click(camera, R.id.gallaza_imageview_camera_session_instructions_next_page_button)
        idle()
        assertEquals(1, pages.currentItem)
        val title = root.findViewById<TextView>(R.id.gallaza_textview_camera_session_instructions_current_title)
        assertEquals(expected[1].instructionTitle, title.text.toString())
    }
}
