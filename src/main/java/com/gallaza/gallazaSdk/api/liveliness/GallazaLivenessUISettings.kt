/*
 * Holds optional styling values for a liveness capture screen and its ID-check step, and passes
 * them between Android components as a Parcelable. Callers build an instance with the no-argument
 * constructor and set only the properties they need. writeToParcel flattens the values in a fixed
 * sequence, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence. The nested ID-check customization travels as its own Parcelable inside the outer
 * parcel.
 */
package com.gallaza.gallazaSdk.api.liveliness

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import com.jalvolia.sdk.JalvoLiaCustomization

/**
 * The Parcel constructor calls this no-argument constructor first, so every field starts at its
 * default before the parcel values overwrite it.
 */
class GallazaLivenessUISettings() : Parcelable {

    /**
     * Like most Int properties here, this defaults to null. writeValue stores null with its own
     * type tag, so an unset value survives a parcel round trip as null rather than becoming 0.
     */
    var livenessFeedbackBackgroundColor: Int? = null

    var livenessFrameBackgroundColor: Int? = null

    var livenessFrameColor: Int? = null

    var livenessFrameWidth: Int? = null

    var livenessCancelButtonImage: Int? = null

    var livenessFeedbackFont: Typeface? = null

    var livenessIdentificationOvalProgressColor1: Int? = null

    var livenessIdentificationOvalProgressColor2: Int? = null

    var livenessIdentificationProgressStrokeWidth: Int? = null

    var livenessIdentificationProgressRadialOffset: Int? = null

    var livenessIdentificationProgressStrokeColor: Int? = null

    var livenessOverlayBrandingImage: Int? = null

    var livenessReadyScreenForegroundColor: Int? = null

    var livenessReadyScreenBackgroundColor: Int? = null

    var livenessReadyScreenTextBackgroundColor: Int? = null

    var livenessReadyScreenButtonBorderColor: Int? = null

    var livenessReadyScreenButtonBorderWidth: Int? = null

    var livenessReadyScreenButtonCornerRadius: Int? = null

    var livenessReadyScreenButtonBackgroundNormalColor: Int? = null

    var livenessReadyScreenButtonBackgroundHighlightedColor: Int? = null

    var livenessReadyScreenButtonBackgroundDisabledColor: Int? = null

    /**
     * Defaults to true, but the Parcel constructor overwrites it with whatever was written. A flag
     * set to null before parceling therefore comes back null, not true; the same holds for the
     * upload progress flag.
     */
    var livenessReadyScreenShowBrandingImage: Boolean? = true

    var livenessCameraPermissionsScreenImage: Int? = null

    var livenessResultScreenForegroundColor: Int? = null

    var livenessResultScreenIndicatorColor: Int? = null

    var livenessResultScreenUploadProgressFillColor: Int? = null

    var livenessResultScreenUploadProgressTrackColor: Int? = null

    var livenessResultScreenShowUploadProgressBar: Boolean? = true

    var livenessResultScreenResultAnimationSuccessBackgroundImage: Int? = null

    /**
     * An instance rebuilt from a Parcel always has this and livenessFeedbackFont at null, whatever
     * the sender held, because the Parcel constructor never assigns either.
     */
    var livenessCustomUISettings: JalvoLiaCustomization? = null

    /**
     * Non-null and created eagerly, which lets writeToParcel pass it straight to writeParcelable
     * and lets the Parcel constructor assert non-null on read.
     */
    var livenessIdCheckCustomization: LivenessIdCheckCustomization = LivenessIdCheckCustomization()

    /**
     * Five optional colors for the ID-check step, with their own CREATOR so the outer class can
     * nest this object through writeParcelable and readParcelable.
     */
    class LivenessIdCheckCustomization() : Parcelable {

        var buttonBackgroundNormalColor: Int? = null
        var buttonBackgroundHighlightColor: Int? = null
        var captureScreenTextBackgroundColor: Int? = null
        var reviewScreenTextBackgroundColor: Int? = null
        var captureFrameStrokeColor: Int? = null

        // Assigns the accent argument to all five colors. For example, an accent value of 7 makes
        // both button backgrounds, both text backgrounds and the frame stroke equal to 7.
        constructor(
            gallazaLivenessAccentColor: Int,
            primaryColor: Int
        ) : this() {
            buttonBackgroundNormalColor = gallazaLivenessAccentColor
            buttonBackgroundHighlightColor = gallazaLivenessAccentColor
            captureScreenTextBackgroundColor = gallazaLivenessAccentColor
            reviewScreenTextBackgroundColor = gallazaLivenessAccentColor
            captureFrameStrokeColor = gallazaLivenessAccentColor
        }

        // Reads the five values in the order writeToParcel writes them; swapping one side alone
        // would give each color to the wrong property. The `as? Int` cast yields null both for a
        // written null and for a value of any other type.
        constructor(parcel: Parcel) : this() {
            buttonBackgroundNormalColor = parcel.readValue(Int::class.java.classLoader) as? Int
            buttonBackgroundHighlightColor = parcel.readValue(Int::class.java.classLoader) as? Int
            captureScreenTextBackgroundColor = parcel.readValue(Int::class.java.classLoader) as? Int
            reviewScreenTextBackgroundColor = parcel.readValue(Int::class.java.classLoader) as? Int
            captureFrameStrokeColor = parcel.readValue(Int::class.java.classLoader) as? Int
        }

        // writeValue stores a type tag before each value, which is how null entries stay distinct
        // from real colors when they are read back.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(buttonBackgroundNormalColor)
            parcel.writeValue(buttonBackgroundHighlightColor)
            parcel.writeValue(captureScreenTextBackgroundColor)
            parcel.writeValue(reviewScreenTextBackgroundColor)
            parcel.writeValue(captureFrameStrokeColor)
        }

        // Zero declares that the parcel carries no file descriptors; only boxed Ints are written
        // here.
        override fun describeContents(): Int {
            return 0
        }

        // A companion object named CREATOR becomes a static CREATOR field on the class, which is
        // where Android's Parcel machinery looks for the factory. readParcelable in the outer
        // class depends on it.
        companion object CREATOR : Parcelable.Creator<LivenessIdCheckCustomization> {
            override fun createFromParcel(parcel: Parcel): LivenessIdCheckCustomization {
                return LivenessIdCheckCustomization(parcel)
            }

            /**
             * Returns an array of the requested size filled with nulls; for example, size 3 gives
             * three null slots.
             */
            override fun newArray(size: Int): Array<LivenessIdCheckCustomization?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads 28 nullable values and then the nested object, in exactly the order writeToParcel
     * emits them. A new property needs a write and a read at the same position in both methods. A
     * misplaced read shifts every later field, and a type mismatch silently becomes null through
     * the safe casts.
     */
    constructor(parcel: Parcel) : this() {
        livenessFeedbackBackgroundColor = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessFrameBackgroundColor = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessFrameColor = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessFrameWidth = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessCancelButtonImage = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessIdentificationOvalProgressColor1 = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessIdentificationOvalProgressColor2 = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessIdentificationProgressStrokeWidth = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessIdentificationProgressRadialOffset = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessIdentificationProgressStrokeColor = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessOverlayBrandingImage = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessReadyScreenForegroundColor = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessReadyScreenBackgroundColor = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessReadyScreenTextBackgroundColor = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessReadyScreenButtonBorderColor = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessReadyScreenButtonBorderWidth = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessReadyScreenButtonCornerRadius = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessReadyScreenButtonBackgroundNormalColor =
            parcel.readValue(Int::class.java.classLoader) as? Int
        livenessReadyScreenButtonBackgroundHighlightedColor =
            parcel.readValue(Int::class.java.classLoader) as? Int
        livenessReadyScreenButtonBackgroundDisabledColor =
            parcel.readValue(Int::class.java.classLoader) as? Int
        // Boolean values take the same readValue path, so a stored null, or a value that is not a
        // Boolean, yields null here.
        livenessReadyScreenShowBrandingImage = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        livenessCameraPermissionsScreenImage = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessResultScreenForegroundColor = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessResultScreenIndicatorColor = parcel.readValue(Int::class.java.classLoader) as? Int
        livenessResultScreenUploadProgressFillColor =
            parcel.readValue(Int::class.java.classLoader) as? Int
        livenessResultScreenUploadProgressTrackColor =
            parcel.readValue(Int::class.java.classLoader) as? Int
        livenessResultScreenShowUploadProgressBar = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        livenessResultScreenResultAnimationSuccessBackgroundImage =
            parcel.readValue(Int::class.java.classLoader) as? Int
        // The non-null assertion relies on the writer having stored an object in this slot, which
        // the property's non-null type ensures for parcels made by writeToParcel. If this slot
        // holds null, the assertion throws a NullPointerException.
        livenessIdCheckCustomization = parcel.readParcelable(LivenessIdCheckCustomization::class.java.classLoader)!!

    }

    // livenessFeedbackFont and livenessCustomUISettings are not written to the parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(livenessFeedbackBackgroundColor)
        parcel.writeValue(livenessFrameBackgroundColor)
        parcel.writeValue(livenessFrameColor)
        parcel.writeValue(livenessFrameWidth)
        parcel.writeValue(livenessCancelButtonImage)
        parcel.writeValue(livenessIdentificationOvalProgressColor1)
        parcel.writeValue(livenessIdentificationOvalProgressColor2)
        parcel.writeValue(livenessIdentificationProgressStrokeWidth)
        parcel.writeValue(livenessIdentificationProgressRadialOffset)
        parcel.writeValue(livenessIdentificationProgressStrokeColor)
        parcel.writeValue(livenessOverlayBrandingImage)
        parcel.writeValue(livenessReadyScreenForegroundColor)
        parcel.writeValue(livenessReadyScreenBackgroundColor)
        parcel.writeValue(livenessReadyScreenTextBackgroundColor)
        parcel.writeValue(livenessReadyScreenButtonBorderColor)
        parcel.writeValue(livenessReadyScreenButtonBorderWidth)
        parcel.writeValue(livenessReadyScreenButtonCornerRadius)
        parcel.writeValue(livenessReadyScreenButtonBackgroundNormalColor)
        parcel.writeValue(livenessReadyScreenButtonBackgroundHighlightedColor)
        parcel.writeValue(livenessReadyScreenButtonBackgroundDisabledColor)
        // Booleans are also written through writeValue, so null, true and false remain distinct
        // after reading.
        parcel.writeValue(livenessReadyScreenShowBrandingImage)
        parcel.writeValue(livenessCameraPermissionsScreenImage)
        parcel.writeValue(livenessResultScreenForegroundColor)
        parcel.writeValue(livenessResultScreenIndicatorColor)
        parcel.writeValue(livenessResultScreenUploadProgressFillColor)
        parcel.writeValue(livenessResultScreenUploadProgressTrackColor)
        parcel.writeValue(livenessResultScreenShowUploadProgressBar)
        parcel.writeValue(livenessResultScreenResultAnimationSuccessBackgroundImage)
        // Written last through writeParcelable, which records the class name so that
        // readParcelable can find the nested CREATOR using the supplied class loader. The caller's
        // flags are passed on unchanged.
        parcel.writeParcelable(livenessIdCheckCustomization, flags)

    }

    /**
     * Zero, since neither this class nor the nested object writes file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel simply delegates to the Parcel constructor, so all field ordering rules
     * live in that constructor and writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<GallazaLivenessUISettings> {
        override fun createFromParcel(parcel: Parcel): GallazaLivenessUISettings {
            return GallazaLivenessUISettings(parcel)
        }

        override fun newArray(size: Int): Array<GallazaLivenessUISettings?> {
            return arrayOfNulls(size)
        }
    }
}
