package com.gallaza.gallazaSdk.CoreSdkInitialization

/**
 * Languages the SDK offers; locale is the language code given to java.util.Locale.
 */
enum class GallazaLocaleEnum(val locale: String) {
    EN("en"),
    DE("de"),
    LT("lt"),
    LV("lv"),
    PL("pl"),
    RU("ru"),
    ES("es"),
    FR("fr"),
    IT("it"),
    RO("ro"),
    SV("sv"),
    BG("bg")
}
