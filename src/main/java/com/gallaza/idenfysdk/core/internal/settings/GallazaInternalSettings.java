/*
 * Holds one flag, whether an identification session has started, and makes it Parcelable so it can
 * be written to a Parcel and rebuilt from one. The Parcel constructor must read fields in the
 * order writeToParcel writes them.
 */
package com.gallaza.idenfysdk.core.internal.settings;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

/**
 * The SDK's own session state, kept across activity recreation (saved in the instance state).
 */
public class GallazaInternalSettings implements Parcelable {

    private boolean sessionsStarted;

    public GallazaInternalSettings() {
    }

    protected GallazaInternalSettings(@NotNull Parcel in) {
        // The flag travels as a single byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        sessionsStarted = in.readByte() != 0;
    }

    /** True once an identification session was started. */
    public boolean isSessionsStarted() {
        return sessionsStarted;
    }

    public void setSessionsStarted(boolean sessionsStarted) {
        this.sessionsStarted = sessionsStarted;
    }

    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        dest.writeByte((byte) (sessionsStarted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this CREATOR to rebuild an instance from a Parcel and to allocate typed arrays
     * of it.
     */
    public static final Creator<GallazaInternalSettings> CREATOR = new Creator<GallazaInternalSettings>() {
        @Override
        public GallazaInternalSettings createFromParcel(Parcel in) {
            return new GallazaInternalSettings(in);
        }

        @Override
        public GallazaInternalSettings[] newArray(int size) {
            return new GallazaInternalSettings[size];
        }
    };
}
