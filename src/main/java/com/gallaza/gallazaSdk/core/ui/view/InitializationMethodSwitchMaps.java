/*
 * Holds six lookup tables for GallazaInitializationMethod, each filled in the static block with
 * REGULAR mapped to case index 1 and WITH_MANUAL_RESULTS to 2. A switch on the enum reads the
 * entry at the constant's ordinal and branches on that index. Each table is a separate array, so
 * code that writes into one public array does not change the others.
 */
package com.gallaza.gallazaSdk.core.ui.view;

import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod;

public final class InitializationMethodSwitchMaps {
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod;
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod$;
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod$$;
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod$$$;
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod$$$$;
    public static final int[] $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod$$$$$;

    // Maps enum ordinals to switch case indices; each table is identical
    static {
        // Both constants are read once and reused for all six tables.
        GallazaInitializationMethod regular = GallazaInitializationMethod.REGULAR;
        GallazaInitializationMethod withManualResults = GallazaInitializationMethod.WITH_MANUAL_RESULTS;

        // Each table is sized by values().length; any constant other than these two would keep the
        // default 0, which matches neither index.
        int[] map = new int[GallazaInitializationMethod.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod = map;
        map[regular.ordinal()] = 1;
        map[withManualResults.ordinal()] = 2;

        // A new array is allocated here rather than reusing the previous one, so the first field
        // keeps its own table.
        map = new int[GallazaInitializationMethod.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod$ = map;
        map[regular.ordinal()] = 1;
        map[withManualResults.ordinal()] = 2;

        map = new int[GallazaInitializationMethod.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod$$ = map;
        map[regular.ordinal()] = 1;
        map[withManualResults.ordinal()] = 2;

        map = new int[GallazaInitializationMethod.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod$$$ = map;
        map[regular.ordinal()] = 1;
        map[withManualResults.ordinal()] = 2;

        map = new int[GallazaInitializationMethod.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod$$$$ = map;
        map[regular.ordinal()] = 1;
        map[withManualResults.ordinal()] = 2;

        map = new int[GallazaInitializationMethod.values().length];
        $SwitchMap$com$gallaza$gallazaSdk$innersdkinitialization$GallazaInitializationMethod$$$$$ = map;
        map[regular.ordinal()] = 1;
        map[withManualResults.ordinal()] = 2;
    }
}
