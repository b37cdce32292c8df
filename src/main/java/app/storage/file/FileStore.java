/*
 * Storage keyed by a suffix string. Byte chunks or whole files are saved, read back and deleted
 * under the same suffix.
 */
package app.storage.file;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileStore {
    void saveBytes(@NotNull byte[] data, @NotNull String suffix);

    void saveFile(@NotNull String suffix, @NotNull File file);

    @NotNull
    List<byte[]> loadChunks(@NotNull String suffix);

    /**
     * Returns null when nothing is available for the given suffix.
     */
    @Nullable
    File getFile(@NotNull String suffix);

    void delete(@NotNull String suffix);
}
