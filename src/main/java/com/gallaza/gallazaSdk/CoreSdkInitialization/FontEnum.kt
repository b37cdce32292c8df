package com.gallaza.gallazaSdk.CoreSdkInitialization

import android.graphics.Typeface

/**
 * Font roles; each gives the platform typeface used when no custom font is set.
 */
enum class FontEnum {
    DEFAULT_BOLD;

    val defaultTypeface: Typeface
        get() = when (this) {
            DEFAULT_BOLD -> Typeface.DEFAULT_BOLD
        }
}
