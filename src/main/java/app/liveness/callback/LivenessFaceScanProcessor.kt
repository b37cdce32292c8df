package app.liveness.callback

import com.jalvolia.sdk.JalvoLiaFaceScanProcessor

import app.liveness.result.FaceScanResult

import io.reactivex.subjects.PublishSubject

/**
 * Custom JalvoLia scan processor exposing callbacks through reactive subjects.
 */
interface LivenessFaceScanProcessor : JalvoLiaFaceScanProcessor {

    /**
     * PublishSubject delivers only events emitted after subscription. Subscribe before the scan
     * starts, or its outcome is lost.
     */
    val successSubject: PublishSubject<Boolean>

    val cancelSubject: PublishSubject<Boolean>

    val resultSubject: PublishSubject<FaceScanResult>
}
