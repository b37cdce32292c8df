// Stand-in for SpinKit's SpinKitView (com.github.ybq:Android-SpinKit, not served by any registry reachable here):
// a plain indeterminate ProgressBar, which is all the SDK uses of it.
package com.github.ybq.android.spinkit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class SpinKitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {
    init {
        isIndeterminate = true
    }
}
