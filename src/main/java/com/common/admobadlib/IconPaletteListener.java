/*
 * Acts as the asynchronous listener for a Palette built from an ad icon; onGenerated receives the
 * finished palette once the background pass completes.
 */
package com.common.admobadlib;

import androidx.palette.graphics.Palette;

/**
 * Receives the palette generated from a banner icon. The callback has no members, so the palette
 * is not used further.
 */
class IconPaletteListener implements Palette.PaletteAsyncListener {
    IconPaletteListener(boolean isDarkTheme, IconPaletteCallback callback) {
    }

    @Override
    public void onGenerated(Palette palette) {
    }
}
