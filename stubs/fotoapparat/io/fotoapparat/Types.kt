// Stand-in for the Fotoapparat camera library (io.fotoapparat): its value types, selectors, view and errors,
// only as far as the SDK calls them. No camera device stands behind them.
@file:JvmName("FotoapparatTypes")
package io.fotoapparat.parameter


data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height
}

sealed class ScaleType {
    object CenterCrop : ScaleType()
    object CenterInside : ScaleType()
}

enum class FocusMode { ContinuousFocusPicture, Auto, Fixed, Infinity, Edof, Macro }

enum class LensPosition { Front, Back }
