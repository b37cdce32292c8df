package com.gallaza.idenfysdk.core.models.documentTypeData

/**
 * One step of a document's flow: a [Basic] step named after a [Step] (or a server step string),
 * or a partner-defined [Additional] step with its own localized texts and settings.
 */
sealed class CombinedStep {
    abstract val name: String

    data class Basic(override val name: String) : CombinedStep()

    /**
     * [texts] maps a language code to that language's texts ("name", "description"); [settings]
     * holds the step's flags, e.g. "canUpload".
     */
    data class Additional(
        override val name: String,
        val texts: Map<String, Map<String, String>>,
        val settings: Map<String, Any?>
    ) : CombinedStep()
}
