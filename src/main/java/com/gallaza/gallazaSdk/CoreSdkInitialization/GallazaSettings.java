/*
 * Bundles a session's token, nested UI and results settings, enum choices, feature flags and
 * custom fonts into one object. An instance is built with the token and then filled through
 * setters. The getters return the stored nested objects themselves, so changes made through them
 * reach these settings. The object crosses activity or process boundaries as a Parcelable, with
 * enums sent as names and booleans as bytes. The font helpers fall back to platform typefaces when
 * no custom font is set.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings;
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum;
import com.gallaza.gallazaSdk.api.ui.GallazaUISettingsV2;
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod;

/**
 * Settings of one SDK session, as read by the whole SDK (GallazaSettingsV2 is the public builder
 * twin). Written in Java so that both property and getter/setter call forms compile.
 * Typefaces are not parcelled: the regular one is reloaded from customFontPath on restore.
 */
public class GallazaSettings implements Parcelable {
    private String token;
    /**
     * Nested settings start as default instances, so code reading them on a fresh object gets
     * defaults rather than null.
     */
    private GallazaUISettings gallazaUISettings = new GallazaUISettings();
    private GallazaUISettingsV2 gallazaUISettingsV2 = new GallazaUISettingsV2();
    private GallazaIdentificationResultsSettings gallazaIdentificationResultsSettings =
            new GallazaIdentificationResultsSettings();
    /**
     * Enum fields start at neutral defaults: regular initialization, no SDK logging and the
     * issuing country step kept.
     */
    private GallazaInitializationMethod gallazaInitializationMethod = GallazaInitializationMethod.REGULAR;
    private GallazaSDKLoggingSettings.GallazaSDKLoggingEnum sdkLogging =
            GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.NONE;
    private IssuingCountrySkippedEnum issuingCountrySkippedEnum = IssuingCountrySkippedEnum.IssuingCountryNotSkipped;
    private String customLocale;
    private String customFontPath;
    private boolean designV2FlowEnabled;
    private boolean customIdentificationLayout;
    private boolean sslPinning;
    /** Any model Glide can load (drawable or raw resource id) shown while results load. */
    private Integer customResultsViewSpinner;
    /**
     * Typefaces are transient and never written to the parcel, so an object rebuilt from a parcel
     * has both as null until setCustomTypeface or setCustomBoldTypeFace runs again. Until then the
     * font getters below return platform defaults.
     */
    private transient Typeface customTypeface;
    private transient Typeface customBoldTypeFace;

    /**
     * Only the token is set here; every other field keeps its initializer until a setter changes
     * it.
     */
    public GallazaSettings(String token) {
        this.token = token;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so a mismatch shifts every later
     * value. Nested settings use their own class loaders, enums are restored by name through
     * valueOf, and each boolean is one byte where any nonzero value means true.
     */
    protected GallazaSettings(Parcel in) {
        token = in.readString();
        gallazaUISettings = in.readParcelable(GallazaUISettings.class.getClassLoader());
        gallazaUISettingsV2 = in.readParcelable(GallazaUISettingsV2.class.getClassLoader());
        gallazaIdentificationResultsSettings =
                in.readParcelable(GallazaIdentificationResultsSettings.class.getClassLoader());
        gallazaInitializationMethod = GallazaInitializationMethod.valueOf(in.readString());
        sdkLogging = GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.valueOf(in.readString());
        issuingCountrySkippedEnum = IssuingCountrySkippedEnum.valueOf(in.readString());
        customLocale = in.readString();
        customFontPath = in.readString();
        designV2FlowEnabled = in.readByte() != 0;
        customIdentificationLayout = in.readByte() != 0;
        sslPinning = in.readByte() != 0;
        // readValue pairs with writeValue, which tags the value's type and so keeps a null spinner
        // distinct from any resource id.
        customResultsViewSpinner = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeParcelable(gallazaUISettings, flags);
        dest.writeParcelable(gallazaUISettingsV2, flags);
        dest.writeParcelable(gallazaIdentificationResultsSettings, flags);
        // Enums are written as name() strings, the form valueOf expects on read, so renaming a
        // constant stops parcels written under the old name from being restored.
        dest.writeString(gallazaInitializationMethod.name());
        dest.writeString(sdkLogging.name());
        dest.writeString(issuingCountrySkippedEnum.name());
        dest.writeString(customLocale);
        dest.writeString(customFontPath);
        dest.writeByte((byte) (designV2FlowEnabled ? 1 : 0));
        dest.writeByte((byte) (customIdentificationLayout ? 1 : 0));
        dest.writeByte((byte) (sslPinning ? 1 : 0));
        // Written last and read last; a new field goes before this line in both methods or after
        // it in both.
        dest.writeValue(customResultsViewSpinner);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this static CREATOR to rebuild the object, and arrays of it, from a
     * parcel.
     */
    public static final Creator<GallazaSettings> CREATOR = new Creator<GallazaSettings>() {
        @Override
        public GallazaSettings createFromParcel(Parcel in) {
            return new GallazaSettings(in);
        }

        @Override
        public GallazaSettings[] newArray(int size) {
            return new GallazaSettings[size];
        }
    };

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public GallazaUISettings getGallazaUISettings() {
        return gallazaUISettings;
    }

    public void setGallazaUISettings(GallazaUISettings gallazaUISettings) {
        this.gallazaUISettings = gallazaUISettings;
    }

    public GallazaUISettingsV2 getGallazaUISettingsV2() {
        return gallazaUISettingsV2;
    }

    public void setGallazaUISettingsV2(GallazaUISettingsV2 gallazaUISettingsV2) {
        this.gallazaUISettingsV2 = gallazaUISettingsV2;
    }

    public GallazaIdentificationResultsSettings getGallazaIdentificationResultsSettings() {
        return gallazaIdentificationResultsSettings;
    }

    /** Same as getGallazaIdentificationResultsSettings(). */
    public GallazaIdentificationResultsSettings getIdentificationResultsSettings() {
        return gallazaIdentificationResultsSettings;
    }

    public void setGallazaIdentificationResultsSettings(GallazaIdentificationResultsSettings settings) {
        this.gallazaIdentificationResultsSettings = settings;
    }

    public GallazaInitializationMethod getGallazaInitializationMethod() {
        return gallazaInitializationMethod;
    }

    public void setGallazaInitializationMethod(GallazaInitializationMethod gallazaInitializationMethod) {
        this.gallazaInitializationMethod = gallazaInitializationMethod;
    }

    public GallazaSDKLoggingSettings.GallazaSDKLoggingEnum getSdkLogging() {
        return sdkLogging;
    }

    public void setSdkLogging(GallazaSDKLoggingSettings.GallazaSDKLoggingEnum sdkLogging) {
        this.sdkLogging = sdkLogging;
    }

    public IssuingCountrySkippedEnum getIssuingCountrySkippedEnum() {
        return issuingCountrySkippedEnum;
    }

    public void setIssuingCountrySkippedEnum(IssuingCountrySkippedEnum issuingCountrySkippedEnum) {
        this.issuingCountrySkippedEnum = issuingCountrySkippedEnum;
    }

    public String getCustomLocale() {
        return customLocale;
    }

    public void setCustomLocale(String customLocale) {
        this.customLocale = customLocale;
    }

    public String getCustomFontPath() {
        return customFontPath;
    }

    public void setCustomFontPath(String customFontPath) {
        this.customFontPath = customFontPath;
    }

    public boolean isDesignV2FlowEnabled() {
        return designV2FlowEnabled;
    }

    public void setDesignV2FlowEnabled(boolean designV2FlowEnabled) {
        this.designV2FlowEnabled = designV2FlowEnabled;
    }

    public boolean isCustomIdentificationLayout() {
        return customIdentificationLayout;
    }

    public void setCustomIdentificationLayout(boolean customIdentificationLayout) {
        this.customIdentificationLayout = customIdentificationLayout;
    }

    public boolean getSslPinning() {
        return sslPinning;
    }

    public void setSslPinning(boolean sslPinning) {
        this.sslPinning = sslPinning;
    }

    public Integer getCustomResultsViewSpinner() {
        return customResultsViewSpinner;
    }

    public void setCustomResultsViewSpinner(Integer customResultsViewSpinner) {
        this.customResultsViewSpinner = customResultsViewSpinner;
    }

    /** The regular custom font, loaded from customFontPath. */
    public Typeface getCustomTypeface() {
        return customTypeface;
    }

    public void setCustomTypeface(Typeface customTypeface) {
        this.customTypeface = customTypeface;
    }

    /** Same font as getCustomTypeface(), under the name the screens use. */
    public Typeface getCustomRegularFont() {
        return customTypeface;
    }

    public Typeface getCustomBoldTypeFace() {
        return customBoldTypeFace;
    }

    public void setCustomBoldTypeFace(Typeface customBoldTypeFace) {
        this.customBoldTypeFace = customBoldTypeFace;
    }

    /** The custom regular font, or the platform typeface of the given role. */
    public Typeface getGallazaFont(FontEnum font) {
        // For example, with customTypeface null this returns the given role's default typeface.
        // Once a custom regular font is set, it is returned for every role and the role argument
        // is ignored.
        return customTypeface != null ? customTypeface : font.getDefaultTypeface();
    }

    /** The custom bold font, or the platform typeface of the given role. */
    public Typeface getGallazaBold(FontEnum font) {
        // The bold fallback checks only customBoldTypeFace, so a custom regular font with no bold
        // one gives the platform default for bold text, not the custom regular font.
        return customBoldTypeFace != null ? customBoldTypeFace : font.getDefaultTypeface();
    }
}
