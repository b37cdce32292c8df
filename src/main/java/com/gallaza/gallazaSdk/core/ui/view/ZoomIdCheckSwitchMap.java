/*
 * Builds one table mapping each ZoomIdCheckInitializationParentVC constant's ordinal to a switch
 * case index from 1 to 5, in the order assigned in the static block; for example, SplashScreen
 * reads 3 and CountrySelection reads 5, and any constant not assigned keeps 0.
 */
package com.gallaza.gallazaSdk.core.ui.view;

import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC;

public final class ZoomIdCheckSwitchMap {
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$liveness$idcheck$presentation$models$ZoomIdCheckInitializationParentVC;

    // Maps enum ordinals to switch case indices
    static {
        int[] map = new int[ZoomIdCheckInitializationParentVC.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$liveness$idcheck$presentation$models$ZoomIdCheckInitializationParentVC = map;
        map[ZoomIdCheckInitializationParentVC.DocumentsSelection.ordinal()] = 1;
        map[ZoomIdCheckInitializationParentVC.IdentificationResults.ordinal()] = 2;
        map[ZoomIdCheckInitializationParentVC.SplashScreen.ordinal()] = 3;
        map[ZoomIdCheckInitializationParentVC.ConfirmationView.ordinal()] = 4;
        map[ZoomIdCheckInitializationParentVC.CountrySelection.ordinal()] = 5;
    }
}
