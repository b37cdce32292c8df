package app.liveness.callback;

import com.jalvolia.sdk.JalvoLiaFaceScanProcessor;

import app.liveness.result.FaceScanResult;

import io.reactivex.subjects.PublishSubject;

import org.jetbrains.annotations.NotNull;

/**
 * Custom JalvoLia scan processor exposing callbacks through reactive subjects.
 */
public interface LivenessFaceScanProcessor extends JalvoLiaFaceScanProcessor {

    /**
     * PublishSubject delivers only events emitted after subscription. Subscribe before the scan
     * starts, or its outcome is lost.
     */
    @NotNull
    PublishSubject<Boolean> getSuccessSubject();

    @NotNull
    PublishSubject<Boolean> getCancelSubject();

    @NotNull
    PublishSubject<FaceScanResult> getResultSubject();
}
