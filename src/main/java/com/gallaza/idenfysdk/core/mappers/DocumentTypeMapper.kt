package com.gallaza.idenfysdk.core.mappers

import com.gallaza.idenfysdk.core.models.documentTypeData.AdditionalStep
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentType
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeDTO
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum

/** Maps the server's document types to domain ones. */
object DocumentTypeMapper {

    /**
     * Keeps the order. A type that matches no [DocumentTypeEnum] (by `toString()`) is dropped;
     * missing steps become empty, and additional steps keep their key order.
     */
    fun map(dtos: List<DocumentTypeDTO>): List<DocumentType> = dtos.mapNotNull { dto ->
        val type = DocumentTypeEnum.values().firstOrNull { it.toString() == dto.type } ?: return@mapNotNull null
        val additionalSteps = LinkedHashMap<String, AdditionalStep>()
        dto.additionalSteps?.forEach { (name, step) ->
            additionalSteps[name] = AdditionalStep(step.texts ?: emptyMap(), step.settings ?: emptyMap())
        }
        DocumentType(type, dto.steps ?: emptyList(), additionalSteps)
    }
}
