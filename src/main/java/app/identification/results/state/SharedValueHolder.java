/*
 * Holds one nullable string process-wide, reached through the single public instance.
 */
package app.identification.results.state;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SharedValueHolder {
    public static final SharedValueHolder instance = new SharedValueHolder();
    private SharedValueHolder() {}

    /**
     * Static, so the value lives on the class rather than on the instance.
     */
    @Nullable private static String sharedValue;

    @Nullable public final String getSharedValue() {
        return sharedValue;
    }

    public final void setSharedValue(@Nullable String value) {
        sharedValue = value;
    }
}
