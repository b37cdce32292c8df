/*
 * Single shared AnalyzerState instance, built with a null argument; the private constructor
 * permits no others.
 */
package com.gallaza.gallazaSdk.documentscamerasession.ui.utils;

import org.jetbrains.annotations.NotNull;

public final class DefaultAnalyzerState extends AnalyzerState {

    @NotNull
    public static final DefaultAnalyzerState INSTANCE = new DefaultAnalyzerState();

    private DefaultAnalyzerState() {
        super(null);
    }

}
