package app.camera.crop;

import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep;
import com.gallaza.idenfysdk.core.networking.models.requestBodies.S3RequestData;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface StepUploadListener {
    /**
     * bitmap is typed as a File, not an in-memory image. The wildcard list accepts a list of any
     * CombinedStep subtype.
     */
    void uploadCroppedPhoto(
            @NotNull CompositeDisposable compositeDisposable,
            @NotNull S3RequestData dataForS3UploadRequestAPI,
            @NotNull File bitmap,
            @NotNull String fileTypeWithSlash,
            @NotNull List<? extends CombinedStep> currentOrderedSteps,
            boolean isFinalDoctypeStep
    );
}
