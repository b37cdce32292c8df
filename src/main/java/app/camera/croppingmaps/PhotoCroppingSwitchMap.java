/*
 * Maps each PhotoToCroppingType ordinal to a case number: DOCUMENT gives 1 and FACE gives 2.
 */
package app.camera.croppingmaps;

import com.gallaza.gallazaSdk.camerasession.ui.model.PhotoToCroppingType;

// Ordinal lookup table used by switches over PhotoToCroppingType.
public final class PhotoCroppingSwitchMap {
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$camerasession$ui$model$PhotoToCroppingType;

    static {
        // The array is sized by values().length, so every ordinal is a valid index, and any
        // constant not assigned below reads 0.
        int[] is = new int[PhotoToCroppingType.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$camerasession$ui$model$PhotoToCroppingType = is;
        is[PhotoToCroppingType.DOCUMENT.ordinal()] = 1;
        is[PhotoToCroppingType.FACE.ordinal()] = 2;
    }
}
