/*
 * Process-wide singleton whose token sits in a static field, so every caller reading through
 * INSTANCE shares one nullable value.
 */
package app.session;

import org.jetbrains.annotations.Nullable;

public final class SessionHolder {
    public static final SessionHolder INSTANCE = new SessionHolder();

    @Nullable
    private static String token = null;

    private SessionHolder() {
    }

    @Nullable
    public final String getToken() {
        return token;
    }

    public final void setToken(@Nullable String newToken) {
        token = newToken;
    }
}
