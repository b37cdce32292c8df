package com.gallaza.idenfysdk.core.models

import androidx.annotation.RawRes

/** One instruction page: a [video] (raw resource) with its title and text. */
data class InstructionModel(
    @RawRes val video: Int,
    val instructionTitle: String,
    val instructionText: String
)
