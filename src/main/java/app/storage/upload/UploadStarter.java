/*
 * Contract for staging upload data per step name, as chunks or files, then starting or cancelling
 * the transfer to a URL. Rx subscriptions are added to the caller's CompositeDisposable.
 */
package app.storage.upload;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface UploadStarter {
    void saveChunk(@NotNull byte[] bytes, @NotNull String stepName);

    void saveFile(@NotNull String stepName, @NotNull File file);

    /**
     * The disposables argument lets the caller dispose the subscriptions this starts.
     */
    void startUpload(
            @NotNull CompositeDisposable disposables,
            @NotNull String url,
            @NotNull String stepName,
            @NotNull Context context
    );

    void cancelUpload(@NotNull String stepName);

    @NotNull
    List<byte[]> loadChunks(@NotNull String stepName);
}
