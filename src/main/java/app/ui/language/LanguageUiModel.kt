/*
 * Holds a string resource id for a language name together with its GallazaLocaleEnum value, and
 * gives it a custom toString.
 */
package app.ui.language

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum

data class LanguageUiModel(
    val nameResId: Int,
    val locale: GallazaLocaleEnum,
) {
    override fun toString(): String {
        return "LanguageUIViewModel(nameResId=$nameResId, enum=$locale)"
    }
}
