/*
 * Builds a lookup table that turns a CountrySkippingNavigationEnum constant's ordinal into a case
 * index from 1 to 4, so a switch can branch on the array value; for example, the ordinal of
 * CloseSDK reads 3.
 */
package com.gallaza.gallazaSdk.core.ui.view;

import com.gallaza.gallazaSdk.navigation.models.CountrySkippingNavigationEnum;

public final class CountrySkippingSwitchMap {
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$navigation$models$CountrySkippingNavigationEnum;

    // Maps enum ordinals to switch case indices
    static {
        // Sized by the enum's constant count, so every ordinal is in range.
        int[] map = new int[CountrySkippingNavigationEnum.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$navigation$models$CountrySkippingNavigationEnum = map;
        map[CountrySkippingNavigationEnum.NavigateToCountrySelection.ordinal()] = 1;
        map[CountrySkippingNavigationEnum.NavigateToDocumentSelection.ordinal()] = 2;
        map[CountrySkippingNavigationEnum.CloseSDK.ordinal()] = 3;
        map[CountrySkippingNavigationEnum.NavigateToCameraForAnalyzation.ordinal()] = 4;
    }
}
