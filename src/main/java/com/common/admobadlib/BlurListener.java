package com.common.admobadlib;

import androidx.palette.graphics.Palette;

/**
 * Receives the palette generated from a banner icon. The callback has no members, so the palette
 * is not used further.
 */
class BlurListener implements Palette.PaletteAsyncListener {
    final boolean isDarkTheme;
    final BlurNoopCallback callback;

    BlurListener(boolean isDarkTheme, BlurNoopCallback callback) {
        this.isDarkTheme = isDarkTheme;
        this.callback = callback;
    }

    @Override
    public void onGenerated(Palette palette) {
    }
}
