/*
 * Enumerates the instruction sets a camera step can show, including one constant for steps that
 * need none.
 */
package com.gallaza.idenfysdk.core.common.presentation.models

/** Which instructions a camera step shows. */
enum class InstructionEnum {
    INSTRUCTION_NOT_NEEDED,
    ID_CARD_FRONT,
    ID_CARD_BACK,
    FACE_PHOTO,
    FACE_PHOTO_WITH_LIVENESS,
    PASSPORT,
    RESIDENCE_PERMIT_FRONT,
    RESIDENCE_PERMIT_BACK,
    DRIVER_LICENSE,
    OTHER_FRONT,
    OTHER_BACK
}
