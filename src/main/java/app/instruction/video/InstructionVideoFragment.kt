/*
 * Plays a looping instruction video for one pager page on a TextureView. newInstance stores the
 * page index in the arguments, and onCreate gets both view models at activity scope. onCreateView
 * picks a layout and texture view by camera session version and registers the fragment as the
 * surface listener. When the texture becomes available, the entry at the page index in the shared
 * instruction list gives the raw video, and a MediaPlayer is prepared asynchronously and then
 * started. The list must already be in InstructionViewModel by then, or no video plays.
 */
package app.instruction.video

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.camera.croppingmaps.GallazaMainViewModel
import app.instruction.map.InstructionViewModel
import com.gallaza.idenfysdk.core.models.InstructionModel
import com.gallazaSdk.R
import java.io.IOException
import java.util.Objects

class InstructionVideoFragment : Fragment(), TextureView.SurfaceTextureListener {

    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private var mediaPlayer: MediaPlayer? = null
    private var videoSurface: Surface? = null
    private var instructionList: List<InstructionModel>? = null
    /**
     * Index into the shared instruction list; position 2 selects the third entry.
     */
    private var position: Int = 0
    private lateinit var instructionViewModel: InstructionViewModel
    private lateinit var mPreview: TextureView

    /**
     * Called on an existing fragment and returns a new one carrying the index under the "position"
     * key that onCreateView reads.
     */
    fun newInstance(position: Int): InstructionVideoFragment {
        val bundle = Bundle()
        val fragment = InstructionVideoFragment()
        fragment.arguments = bundle
        // Writing after the bundle is attached still works, because arguments holds this same
        // Bundle object.
        bundle.putInt("position", position)
        return fragment
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)

        // Activity scope lets this fragment see the list that another screen of the same activity
        // loaded through loadInstructions. It requires the fragment to be attached.
        instructionViewModel =
            ViewModelProviders.of(Objects.requireNonNull(activity)!!).get(InstructionViewModel::class.java)

        gallazaMainViewModel =
            ViewModelProviders.of(activity!!).get(GallazaMainViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View

        // The same check is repeated when the texture view is looked up, and both choices must
        // name the same layout version or the lookup finds no view.
        if (gallazaMainViewModel.isCameraSessionV2()) {
            view = inflater.inflate(
                R.layout.gallaza_partial_layout_camera_session_instructions_video_view_container_v2,
                container,
                false
            )
        } else {
            view = inflater.inflate(
                R.layout.gallaza_view_instructions_video_view_container,
                container,
                false
            )
        }
        // Fails if the fragment was created without arguments containing the index.
        position = arguments!!.getInt("position")
        mPreview = if (gallazaMainViewModel.isCameraSessionV2()) view.findViewById(R.id.gallaza_textureview_camera_session_instructions_video_view_video_player) else view.findViewById(
            R.id.gallaza_texture_view_instructions_video_player
        )
        mPreview.surfaceTextureListener = this
        return view
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (null == context) {
            return
        }

        try {
            mediaPlayer = MediaPlayer()

            val catalog = instructionViewModel.instructionsLiveData

            // With no list loaded, the method returns before any data source is set and nothing
            // plays.
            if (catalog?.value == null) return

            instructionList = catalog.value

            // The video of this page is a raw resource of the app package.
            val uri = Uri.parse(
                "android.resource://" + context!!.packageName + "/" +
                        instructionList!![position].video
            )

            mediaPlayer!!.setDataSource(context!!, uri)

            videoSurface = Surface(surface)
            mediaPlayer!!.setSurface(videoSurface)
            mediaPlayer!!.isLooping = true
            // Returns at once, and playback begins only in the prepared listener.
            mediaPlayer!!.prepareAsync()

            mediaPlayer!!.setOnPreparedListener {
                mediaPlayer!!.start()
            }

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // The player's Surface on this texture goes with it. Returning true lets the TextureView
        // release the SurfaceTexture.
        videoSurface?.release()
        videoSurface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    override fun onDestroyView() {
        super.onDestroyView()

        // The player plays on this view's surface, so it goes with the view.
        if (mediaPlayer != null) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

}
