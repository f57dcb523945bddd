package com.common.admobadlib;

import androidx.palette.graphics.Palette;

/**
 * Receives the palette generated from a banner icon. The callback has no members, so the palette
 * is not used further.
 */
class BlurListener implements Palette.PaletteAsyncListener {
    BlurListener(boolean isDarkTheme, BlurNoopCallback callback) {
    }

    @Override
    public void onGenerated(Palette palette) {
    }
}
