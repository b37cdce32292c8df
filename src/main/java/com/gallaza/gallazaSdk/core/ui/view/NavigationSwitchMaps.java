/*
 * Builds three ordinal-to-case-index tables, one each for GallazaInitializationMethod,
 * NavigationFromDocumentSelectionEnum and HandleBackActionFromCameraSessionEnum. A switch reads
 * the entry at a constant's ordinal, and an entry never assigned keeps 0.
 */
package com.gallaza.gallazaSdk.core.ui.view;

import com.gallaza.gallazaSdk.camerasession.domain.model.event.HandleBackActionFromCameraSessionEnum;
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod;
import com.gallaza.gallazaSdk.navigation.models.NavigationFromDocumentSelectionEnum;

public final class NavigationSwitchMaps {
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod;
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$navigation$models$NavigationFromDocumentSelectionEnum;
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$camerasession$domain$model$event$HandleBackActionFromCameraSessionEnum;

    // Maps enum ordinals to switch case indices
    static {
        // Same values as the initialization tables in the other class: REGULAR reads 1 and
        // WITH_MANUAL_RESULTS reads 2.
        int[] initializationMap = new int[GallazaInitializationMethod.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod = initializationMap;
        initializationMap[GallazaInitializationMethod.REGULAR.ordinal()] = 1;
        initializationMap[GallazaInitializationMethod.WITH_MANUAL_RESULTS.ordinal()] = 2;

        int[] documentSelectionMap = new int[NavigationFromDocumentSelectionEnum.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$navigation$models$NavigationFromDocumentSelectionEnum = documentSelectionMap;
        // Only NavigateToCountrySelection is assigned, so it reads 1 and every other constant of
        // this enum reads 0.
        documentSelectionMap[NavigationFromDocumentSelectionEnum.NavigateToCountrySelection.ordinal()] = 1;

        int[] backActionMap = new int[HandleBackActionFromCameraSessionEnum.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$camerasession$domain$model$event$HandleBackActionFromCameraSessionEnum = backActionMap;
        // Indices follow assignment order, not ordinal order: NavigateToDocumentSelection is 1,
        // NavigateToCountrySelection 2 and CloseSDK 3, whatever their ordinals are.
        backActionMap[HandleBackActionFromCameraSessionEnum.NavigateToDocumentSelection.ordinal()] = 1;
        backActionMap[HandleBackActionFromCameraSessionEnum.NavigateToCountrySelection.ordinal()] = 2;
        backActionMap[HandleBackActionFromCameraSessionEnum.CloseSDK.ordinal()] = 3;
    }
}
