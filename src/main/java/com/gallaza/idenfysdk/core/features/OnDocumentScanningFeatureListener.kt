package com.gallaza.idenfysdk.core.features

import android.graphics.Bitmap

/** Callbacks from the document-scanning screen to the activity that hosts it. */
interface OnDocumentScanningFeatureListener {
    /** The scanner captured [bitmap]. */
    fun OnProvideDocScanningResults(bitmap: Bitmap)

    /** Back was pressed on the scanner; [mShouldSwitch] asks the host to navigate back. */
    fun onDocScanningBackPressed(mShouldSwitch: Boolean)

    /** The scanner is closed; [mShouldFinish] tells whether the flow should finish. */
    fun onDocScanningDismiss(mShouldFinish: Boolean)

    /** The scanner asks the host to switch to another screen. */
    fun fragmentShouldBeSwitched()
}
