/*
 * Lookup table that converts a back-navigation choice from the confirmation view into a case
 * number for a switch.
 */
package app.confirmation.navigation;

import com.gallaza.gallazaSdk.confirmation.domain.models.BackNavigationFromConfirmationViewEnum;

public final class NavigationMapping {
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$confirmation$domain$models$BackNavigationFromConfirmationViewEnum;

    // Maps enum ordinals to switch case indices.
    static {
        // Each ordinal gets its own slot. For example, NavigateToDocumentSelection gives 2 and
        // CloseSDK gives 3, while a constant with no entry reads 0.
        int[] mapping = new int[BackNavigationFromConfirmationViewEnum.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$confirmation$domain$models$BackNavigationFromConfirmationViewEnum = mapping;
        mapping[BackNavigationFromConfirmationViewEnum.NavigateToCountrySelection.ordinal()] = 1;
        mapping[BackNavigationFromConfirmationViewEnum.NavigateToDocumentSelection.ordinal()] = 2;
        mapping[BackNavigationFromConfirmationViewEnum.CloseSDK.ordinal()] = 3;
    }
}
