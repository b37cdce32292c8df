package com.gallaza.gallazaSdk.documentscamerasession.ui.utils

/**
 * State of the frame analyzer, with the value it holds (null for the default state).
 */
open class AnalyzerState(val value: Any?)
