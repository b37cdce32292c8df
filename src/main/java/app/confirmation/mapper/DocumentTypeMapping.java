/*
 * Two lookup tables that turn a DocumentTypeEnum constant into a case number for switches over
 * document types. Both tables are built the same way and hold the same values, so either gives the
 * same answer.
 */
package app.confirmation.mapper;

import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum;

public final class DocumentTypeMapping {
    /**
     * Reading this array at index ID_CARD.ordinal() gives 1, and at PASSPORT.ordinal() gives 4.
     */
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum;
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$;

    // Maps enum ordinals to switch case indices.
    static {
        // Sized from values() so that each constant's ordinal is a valid index; a constant not
        // assigned below keeps 0.
        int[] mapping = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum = mapping;
        mapping[DocumentTypeEnum.ID_CARD.ordinal()] = 1;
        mapping[DocumentTypeEnum.DRIVER_LICENSE.ordinal()] = 2;
        mapping[DocumentTypeEnum.OTHER.ordinal()] = 3;
        mapping[DocumentTypeEnum.PASSPORT.ordinal()] = 4;
        mapping[DocumentTypeEnum.RESIDENCE_PERMIT.ordinal()] = 5;
        // A separate array with the same five entries as the first, so a lookup in one never
        // depends on the other.
        int[] secondMapping = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$ = secondMapping;
        secondMapping[DocumentTypeEnum.ID_CARD.ordinal()] = 1;
        secondMapping[DocumentTypeEnum.DRIVER_LICENSE.ordinal()] = 2;
        secondMapping[DocumentTypeEnum.OTHER.ordinal()] = 3;
        secondMapping[DocumentTypeEnum.PASSPORT.ordinal()] = 4;
        secondMapping[DocumentTypeEnum.RESIDENCE_PERMIT.ordinal()] = 5;
    }
}
