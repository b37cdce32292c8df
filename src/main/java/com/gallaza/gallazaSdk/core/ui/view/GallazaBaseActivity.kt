package com.gallaza.gallazaSdk.core.ui.view

import android.app.Activity

/**
 * The localized activity with the session-restore flag and the plain exit of the flow.
 */
open class GallazaBaseActivity : LocalizedActivity() {

    /** True when the activity was recreated from saved state (set by BaseMainActivity.initBase). */
    protected var sessionRestored = false

    fun isSessionRestored(): Boolean = sessionRestored

    /**
     * Leaves the flow without a result: the host app gets RESULT_CANCELED.
     */
    open fun exitFlow() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
