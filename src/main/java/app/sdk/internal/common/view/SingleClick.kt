package app.sdk.internal.common.view

import android.view.View
import app.ui.view.setOnSingleClick as setOnDebouncedClick

/**
 * Same as app.ui.view.setOnSingleClick: a click within 200 ms of the previous one is ignored.
 */
fun View.setOnSingleClick(onClick: () -> Unit) = setOnDebouncedClick(onClick)
