package com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases

import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC

/**
 * State every liveness ID-check session exposes to its host: the screen that started it and
 * whether a scan is being processed.
 */
abstract class IdCheckSessionState {
    abstract val zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC
    abstract var processing: Boolean
}
