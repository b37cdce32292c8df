/*
 * Builds seventeen int tables once at class initialization, each indexed by enum ordinal: sixteen
 * are keyed by DocumentTypeEnum and one by GallazaDeviceTypeEnum. Each table turns a constant into
 * a small case number and gives 0 for any constant it does not list. Tables differ in which
 * constants they list and in the number each one gets, so one constant can read different values
 * from different tables. For example, PASSPORT reads 1 from the table without a $ suffix and 2
 * from the table with a single $. Fields differ only in how many $ end their names, so that count
 * picks the table.
 */
package app.sdk.enummaps;

import com.gallaza.gallazaSdk.CoreSdkInitialization.models.GallazaDeviceTypeEnum;
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum;

// Ordinal lookup tables used by switches over the SDK's document and device type enums.
public final class DocumentEnumSwitchMaps {
    /**
     * Lists only PASSPORT, as 1, so every other document type reads 0.
     */
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum;
    /**
     * ID_CARD reads 1, PASSPORT reads 2, and all other document types read 0.
     */
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$;
    /**
     * Lists only ID_CARD, as 1, like the tables with four, six and seven $.
     */
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$;
    /**
     * Holds the same numbering as the table with one $ (ID_CARD 1, PASSPORT 2), but in a separate
     * array.
     */
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$;
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$;
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$CoreSdkInitialization$models$GallazaDeviceTypeEnum;
    /**
     * Numbers five types as ID_CARD 1, PASSPORT 2, RESIDENCE_PERMIT 3, DRIVER_LICENSE 4 and OTHER
     * 5, and any unlisted constant reads 0.
     */
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$;
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$;
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$;
    /**
     * This field and the seven after it share one numbering that differs from the table with five
     * $: PASSPORT 1, RESIDENCE_PERMIT 2, ID_CARD 3, OTHER 4, DRIVER_LICENSE 5. So ID_CARD reads 3
     * here but 1 there.
     */
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$;
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$;
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$$;
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$$$$$$$;

    static {
        ($SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum = new int[DocumentTypeEnum.values().length])[DocumentTypeEnum.PASSPORT.ordinal()] = 1;
        // Each table gets its own new array sized by values().length at initialization, so every
        // ordinal is a valid index and any slot left unassigned holds 0.
        int[] is = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$ = is;
        is[DocumentTypeEnum.ID_CARD.ordinal()] = 1;
        is[DocumentTypeEnum.PASSPORT.ordinal()] = 2;
        ($SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$ = new int[DocumentTypeEnum.values().length])[DocumentTypeEnum.ID_CARD.ordinal()] = 1;
        // Repeats the two assignments just above into a fresh array, so writing to one of these
        // tables does not affect the other.
        int[] is1 = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$ = is1;
        is1[DocumentTypeEnum.ID_CARD.ordinal()] = 1;
        is1[DocumentTypeEnum.PASSPORT.ordinal()] = 2;
        ($SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$ = new int[DocumentTypeEnum.values().length])[DocumentTypeEnum.ID_CARD.ordinal()] = 1;
        // This table is indexed by the device type enum, so its length follows
        // GallazaDeviceTypeEnum rather than DocumentTypeEnum. MOBILE_APP maps to 1, MOBILE_SDK to
        // 2, and any other device type reads 0.
        int[] is2 = new int[GallazaDeviceTypeEnum.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$CoreSdkInitialization$models$GallazaDeviceTypeEnum = is2;
        is2[GallazaDeviceTypeEnum.MOBILE_APP.ordinal()] = 1;
        is2[GallazaDeviceTypeEnum.MOBILE_SDK.ordinal()] = 2;
        // In this numbering 3 means RESIDENCE_PERMIT, while in the eight tables filled below 3
        // means ID_CARD, so a case number only has meaning alongside the table it came from.
        int[] is3 = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$ = is3;
        is3[DocumentTypeEnum.ID_CARD.ordinal()] = 1;
        is3[DocumentTypeEnum.PASSPORT.ordinal()] = 2;
        is3[DocumentTypeEnum.RESIDENCE_PERMIT.ordinal()] = 3;
        is3[DocumentTypeEnum.DRIVER_LICENSE.ordinal()] = 4;
        // OTHER gets the highest number here, 5, but gets 4 in the later tables.
        is3[DocumentTypeEnum.OTHER.ordinal()] = 5;
        ($SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$ = new int[DocumentTypeEnum.values().length])[DocumentTypeEnum.ID_CARD.ordinal()] = 1;
        ($SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$ = new int[DocumentTypeEnum.values().length])[DocumentTypeEnum.ID_CARD.ordinal()] = 1;
        // From here to the end, eight tables are filled with the same five assignments in the same
        // order. Changing the numbering means editing each block, because no two of them share an
        // array.
        int[] is4 = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$ = is4;
        is4[DocumentTypeEnum.PASSPORT.ordinal()] = 1;
        is4[DocumentTypeEnum.RESIDENCE_PERMIT.ordinal()] = 2;
        is4[DocumentTypeEnum.ID_CARD.ordinal()] = 3;
        is4[DocumentTypeEnum.OTHER.ordinal()] = 4;
        is4[DocumentTypeEnum.DRIVER_LICENSE.ordinal()] = 5;
        int[] is5 = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$ = is5;
        is5[DocumentTypeEnum.PASSPORT.ordinal()] = 1;
        is5[DocumentTypeEnum.RESIDENCE_PERMIT.ordinal()] = 2;
        is5[DocumentTypeEnum.ID_CARD.ordinal()] = 3;
        is5[DocumentTypeEnum.OTHER.ordinal()] = 4;
        is5[DocumentTypeEnum.DRIVER_LICENSE.ordinal()] = 5;
        int[] is6 = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$$ = is6;
        is6[DocumentTypeEnum.PASSPORT.ordinal()] = 1;
        is6[DocumentTypeEnum.RESIDENCE_PERMIT.ordinal()] = 2;
        is6[DocumentTypeEnum.ID_CARD.ordinal()] = 3;
        is6[DocumentTypeEnum.OTHER.ordinal()] = 4;
        is6[DocumentTypeEnum.DRIVER_LICENSE.ordinal()] = 5;
        int[] is7 = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$$$ = is7;
        is7[DocumentTypeEnum.PASSPORT.ordinal()] = 1;
        is7[DocumentTypeEnum.RESIDENCE_PERMIT.ordinal()] = 2;
        is7[DocumentTypeEnum.ID_CARD.ordinal()] = 3;
        is7[DocumentTypeEnum.OTHER.ordinal()] = 4;
        is7[DocumentTypeEnum.DRIVER_LICENSE.ordinal()] = 5;
        // This is the fifth of the eight identical tables, numbered PASSPORT 1 through
        // DRIVER_LICENSE 5 as above.
        int[] is8 = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$$$$ = is8;
        is8[DocumentTypeEnum.PASSPORT.ordinal()] = 1;
        is8[DocumentTypeEnum.RESIDENCE_PERMIT.ordinal()] = 2;
        is8[DocumentTypeEnum.ID_CARD.ordinal()] = 3;
        is8[DocumentTypeEnum.OTHER.ordinal()] = 4;
        is8[DocumentTypeEnum.DRIVER_LICENSE.ordinal()] = 5;
        int[] is9 = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$$$$$ = is9;
        is9[DocumentTypeEnum.PASSPORT.ordinal()] = 1;
        is9[DocumentTypeEnum.RESIDENCE_PERMIT.ordinal()] = 2;
        is9[DocumentTypeEnum.ID_CARD.ordinal()] = 3;
        is9[DocumentTypeEnum.OTHER.ordinal()] = 4;
        is9[DocumentTypeEnum.DRIVER_LICENSE.ordinal()] = 5;
        int[] is10 = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$$$$$$ = is10;
        is10[DocumentTypeEnum.PASSPORT.ordinal()] = 1;
        is10[DocumentTypeEnum.RESIDENCE_PERMIT.ordinal()] = 2;
        is10[DocumentTypeEnum.ID_CARD.ordinal()] = 3;
        is10[DocumentTypeEnum.OTHER.ordinal()] = 4;
        is10[DocumentTypeEnum.DRIVER_LICENSE.ordinal()] = 5;
        // This is the last of the eight identical tables, and like the rest it is fully filled
        // within this static block.
        int[] is11 = new int[DocumentTypeEnum.values().length];
        $SwitchMap$com$gallaza$idenfysdk$core$models$documentTypeData$DocumentTypeEnum$$$$$$$$$$$$$$$ = is11;
        is11[DocumentTypeEnum.PASSPORT.ordinal()] = 1;
        is11[DocumentTypeEnum.RESIDENCE_PERMIT.ordinal()] = 2;
        is11[DocumentTypeEnum.ID_CARD.ordinal()] = 3;
        is11[DocumentTypeEnum.OTHER.ordinal()] = 4;
        // DRIVER_LICENSE reads 5 here and in the seven matching tables, but 4 in the table with
        // five $.
        is11[DocumentTypeEnum.DRIVER_LICENSE.ordinal()] = 5;
    }
}
