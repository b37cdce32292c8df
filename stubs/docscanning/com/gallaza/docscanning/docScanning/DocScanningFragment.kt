// Stand-in for the document-scanning module (com.gallaza.docscanning, not in this repository and served by
// no registry reachable here; it scans documents with the camera). Plain stand-in: only the members the SDK uses.
package com.gallaza.docscanning.docScanning

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.gallaza.idenfysdk.core.features.OnDocumentScanningFeatureListener

/**
 * The scanner screen. With no camera here, a tap on the screen asks for a frame, and a plain white
 * bitmap of the screen's size goes to the host activity's [OnDocumentScanningFeatureListener].
 */
class DocScanningFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { setOnClickListener { provideFrame(it) } }

    private fun provideFrame(view: View) {
        val frame = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        frame.eraseColor(Color.WHITE)
        (activity as? OnDocumentScanningFeatureListener)?.OnProvideDocScanningResults(frame)
    }
}
