/*
 * Sealed type whose FragmentProvided case wraps an androidx Fragment.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization.models

import androidx.fragment.app.Fragment

sealed class CustomWaitingFragment {
    /**
     * Data class, so equality compares the wrapped Fragment.
     */
    data class FragmentProvided(val fragment: Fragment) : CustomWaitingFragment()
}
