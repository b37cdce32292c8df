package app.mapping.locale

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.ErrorMessage

/**
 * Provides error messages.
 */
internal object ErrorMessageProvider {

    /**
     * The arguments are positional. Each one must land in the ErrorMessage field for its language,
     * so keep them in the constructor's parameter order.
     */
    fun getTooManyAttemptsMessage() = ErrorMessage(
        "Too many attempts!",
        "Per daug bandymų!",
        "Слишком много попыток!",
        "Zbyt wiele prób!",
        "Prea multe încercări!",
        "Pārāk daudz mēģinājumu!",
        "Trop de tentatives!",
        "Zu viele Versuche!",
        "Troppi tentativi!",
        "Alltför många försök!",
        "¡Demasiados intentos!",
        "Твърде много опити!",
    )

    fun localize(locale: String, errorMessage: ErrorMessage): String {
        // Matches the exact locale code string. An unknown or differently formatted code falls
        // back to English, the same as EN, and so does a language the message has no text for.
        return when (GallazaLocaleEnum.values().firstOrNull { it.locale == locale }) {
            GallazaLocaleEnum.LT -> errorMessage.lt
            GallazaLocaleEnum.PL -> errorMessage.pl
            GallazaLocaleEnum.RU -> errorMessage.ru
            GallazaLocaleEnum.RO -> errorMessage.ro
            GallazaLocaleEnum.LV -> errorMessage.lv
            GallazaLocaleEnum.FR -> errorMessage.fr
            GallazaLocaleEnum.IT -> errorMessage.it
            GallazaLocaleEnum.DE -> errorMessage.de
            GallazaLocaleEnum.ES -> errorMessage.es
            GallazaLocaleEnum.SV -> errorMessage.sv
            GallazaLocaleEnum.BG -> errorMessage.bg
            GallazaLocaleEnum.EN -> errorMessage.en
            null -> errorMessage.en
        } ?: errorMessage.en.orEmpty()
    }
}
