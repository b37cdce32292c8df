/*
 * Carries the server's identification result: processing and identification status strings, the
 * photos to retake, localized error texts, attempts left as text and the manual review flags. Gson
 * or the full constructor builds it. Apart from the error message setter and the retake default,
 * fields are not changed after construction. It passes between screens as a Parcelable whose read
 * order matches its write order.
 */
package com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identification result body of POST identification/get/result (read with Gson).
 * Kept in Java so that callers may reassign and null-check the mutable fields freely.
 */
public class AuthenticationResultResponseInternal implements Parcelable {
    private String processingStatus;
    private String identificationStatus;
    private RetakeSteps retakeSteps;
    private ErrorMessage errorMessage;
    /**
     * Attempts left come as a string and are not parsed here, so callers handle null or
     * non-numeric text.
     */
    private String attemptsLeft;
    /**
     * The primitive flags are false when the body omits them, unlike the string and object fields,
     * which stay null.
     */
    private boolean manualReviewed;
    private boolean manualApproved;

    public AuthenticationResultResponseInternal(String processingStatus, String identificationStatus,
                                                RetakeSteps retakeSteps, ErrorMessage errorMessage,
                                                String attemptsLeft, boolean manualReviewed,
                                                boolean manualApproved) {
        this.processingStatus = processingStatus;
        this.identificationStatus = identificationStatus;
        this.retakeSteps = retakeSteps;
        this.errorMessage = errorMessage;
        this.attemptsLeft = attemptsLeft;
        this.manualReviewed = manualReviewed;
        this.manualApproved = manualApproved;
    }

    protected AuthenticationResultResponseInternal(Parcel in) {
        processingStatus = in.readString();
        identificationStatus = in.readString();
        // A null retakeSteps written by writeParcelable comes back null here, and getRetakeSteps
        // replaces it on first access.
        retakeSteps = in.readParcelable(RetakeSteps.class.getClassLoader());
        errorMessage = in.readParcelable(ErrorMessage.class.getClassLoader());
        attemptsLeft = in.readString();
        manualReviewed = in.readByte() != 0;
        manualApproved = in.readByte() != 0;
    }

    public String getProcessingStatus() {
        return processingStatus;
    }

    public String getIdentificationStatus() {
        return identificationStatus;
    }

    /** The server always sends the retake flags; a body without them gets all-null flags. */
    public RetakeSteps getRetakeSteps() {
        // The default is stored, not just returned, so later calls give the same instance and a
        // parcel written afterwards holds it instead of null.
        if (retakeSteps == null) {
            retakeSteps = new RetakeSteps(null, null, null);
        }
        return retakeSteps;
    }

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ErrorMessage errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getAttemptsLeft() {
        return attemptsLeft;
    }

    /**
     * Both manual flags read false when absent, so a caller cannot tell a missing flag from an
     * explicit false.
     */
    public boolean getManualReviewed() {
        return manualReviewed;
    }

    public boolean getManualApproved() {
        return manualApproved;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processingStatus);
        dest.writeString(identificationStatus);
        dest.writeParcelable(retakeSteps, flags);
        dest.writeParcelable(errorMessage, flags);
        dest.writeString(attemptsLeft);
        // Booleans take one byte each, 1 or 0, and the parcel constructor reads any nonzero byte
        // as true.
        dest.writeByte((byte) (manualReviewed ? 1 : 0));
        dest.writeByte((byte) (manualApproved ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthenticationResultResponseInternal> CREATOR =
            new Creator<AuthenticationResultResponseInternal>() {
                @Override
                public AuthenticationResultResponseInternal createFromParcel(Parcel in) {
                    return new AuthenticationResultResponseInternal(in);
                }

                @Override
                public AuthenticationResultResponseInternal[] newArray(int size) {
                    return new AuthenticationResultResponseInternal[size];
                }
            };
}
