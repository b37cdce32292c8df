/*
 * Lookup table that converts a PhotoToCroppingType constant into a small case number, so a switch
 * can branch on document versus face cropping.
 */
package app.camera.crop;

import com.gallaza.gallazaSdk.camerasession.ui.model.PhotoToCroppingType;

public final class PhotoCroppingTypeMapping {
    /**
     * Indexed by ordinal: DOCUMENT gives 1, FACE gives 2, and any other constant keeps the array's
     * default 0.
     */
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$camerasession$ui$model$PhotoToCroppingType;

    // Maps enum ordinals to switch case indices.
    static {
        int[] mapping = new int[PhotoToCroppingType.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$camerasession$ui$model$PhotoToCroppingType = mapping;
        mapping[PhotoToCroppingType.DOCUMENT.ordinal()] = 1;
        mapping[PhotoToCroppingType.FACE.ordinal()] = 2;
    }
}
