package app.camera.crop;

import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep;
import com.gallaza.idenfysdk.core.networking.models.requestBodies.S3RequestData;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface StepUploadListener {
    /**
     * image is a File, not an in-memory bitmap. The wildcard list accepts a list of any
     * CombinedStep subtype.
     */
    void uploadCroppedPhoto(
            @NotNull CompositeDisposable compositeDisposable,
            @NotNull S3RequestData s3RequestData,
            @NotNull File image,
            @NotNull String base64,
            @NotNull List<? extends CombinedStep> stepList,
            boolean isUpload
    );
}
