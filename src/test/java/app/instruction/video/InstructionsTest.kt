/*
 * Exercises the capture screen's instruction top sheet in both layouts. One private helper takes
 * the view ids plus two lambdas for page count and current page, because the v2 sheet uses a
 * ViewPager2 (adapter.itemCount) and the legacy sheet a ViewPager (adapter.count). Each layout's
 * test only supplies these values. A further test records every MediaPlayer created and checks
 * that the v2 video page's player reaches END once a retake replaces the capture screen.
 */
package app.instruction.video

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.camera.photo.BaseDocumentsCameraSessionFragment
import app.document.ui.DocumentPhotoResultFragment
import app.ui.instructions.pager.InstructionCatalog
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.idCard
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.screen
import com.gallaza.gallazaSdk.instructions.ui.utils.TopSheetBehavior
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class InstructionsTest : ServerTest() {

    /** The arrow opens the capture screen's top sheet; its pages are the catalog's ID card front pages, next turns them. */
    private fun arrowOpensTheSheetWithTheStepsPages(v2: Boolean, sheetId: Int, arrowId: Int, nextId: Int, titleId: Int, pageCount: (View) -> Int, page: (View) -> Int) {
        val activity = startCapture("t-instructions", idCard(), v2)
        val camera = screen<BaseDocumentsCameraSessionFragment>(activity)!!
        val root = camera.requireView()
        // The !! fails the test at once if the sheet view has no TopSheetBehavior.
        val sheet = TopSheetBehavior.from(root.findViewById<View>(sheetId))!!
        click(camera, arrowId)
        // Each click is followed by idle so that the sheet's state and the pager have settled
        // before they are read.
        idle()
        assertEquals(TopSheetBehavior.STATE_EXPANDED, sheet.state)

        val expected = InstructionCatalog.idCardFrontInstructions(activity)
        // The pager holds one page per catalog instruction.
        assertEquals(expected.size, pageCount(root))
        click(camera, nextId)
        idle()
        assertEquals(1, page(root))
        // expected[1] needs the catalog to give at least two pages, and the title view must show
        // the page the pager moved to.
        assertEquals(expected[1].instructionTitle, root.findViewById<TextView>(titleId).text.toString())
    }

    /**
     * The ids and lambdas below target the v2 ViewPager2 layout.
     */
    @Test
    fun v2ArrowOpensTheSheetWithTheStepsPages() = arrowOpensTheSheetWithTheStepsPages(true,
        R.id.gallaza_constraintlayout_camera_session_instructions_top_sheet_layout_root,
        R.id.gallaza_imageview_camera_session_instructions_expand_button,
        R.id.gallaza_imageview_camera_session_instructions_next_page_button,
        R.id.gallaza_textview_camera_session_instructions_current_title,
        { it.findViewById<ViewPager2>(R.id.gallaza_viewpager_camera_session_instructions).adapter!!.itemCount },
        { it.findViewById<ViewPager2>(R.id.gallaza_viewpager_camera_session_instructions).currentItem })

    /** The legacy sheet pages on a ViewPager whose video pages live in the activity's fragment manager. */
    @Test
    fun legacyArrowOpensTheSheetWithTheStepsPages() = arrowOpensTheSheetWithTheStepsPages(false,
        R.id.gallaza_constraintLayout_instructions_top_sheet_root,
        R.id.gallaza_iv_instructions_expand_top_layout,
        R.id.gallaza_iv_instructions_next_page_button,
        R.id.gallaza_tv_instructions_current_instruction_title,
        { it.findViewById<ViewPager>(R.id.gallaza_view_pager_instructions).adapter!!.count },
        { it.findViewById<ViewPager>(R.id.gallaza_view_pager_instructions).currentItem })

    /** A retake replaces the capture screen: its pages' video players go with their views, though instructions stay on. */
    @Test
    fun v2PagesReleaseTheirPlayerWithTheirView() {
        val players = mutableListOf<MediaPlayer>()
        // Registered before the capture screen starts, so the first page's player is caught when
        // it is created.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val activity = startCapture("t-video", idCard(), true)
        val camera = screen<BaseDocumentsCameraSessionFragment>(activity)!!
        // No texture is drawn here, so the first page is told its surface is there.
        camera.childFragmentManager.fragments.filterIsInstance<InstructionVideoFragment>()[0]
            .onSurfaceTextureAvailable(SurfaceTexture(0), 1, 1)
        click(camera, R.id.gallaza_fab_camera_preview_session_take_photo)
        idleUntil { screen<DocumentPhotoResultFragment>(activity)?.view != null }
        click(screen<DocumentPhotoResultFragment>(activity), R.id.gallaza_imageview_photo_result_retake_photo)
        // Identity is checked, not just null, because the new capture screen must be a different
        // instance from the one captured above.
        idleUntil { screen<BaseDocumentsCameraSessionFragment>(activity).let { it != null && it !== camera } }
        // single fails unless exactly one player was created; END is the state a MediaPlayer
        // enters once release is called.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.single()).state)
    }
}
