/*
 * Ties each theme source to a style resource id, read through getThemeId; only DEFAULT exists.
 */
package app.artwork;

import com.tools.apps.filemanager.R;

/**
 * Where the app theme comes from. DEFAULT is the dark theme, the base theme the app starts with.
 */
public enum ThemeSource {
    DEFAULT(R.style.AppTheme_Dark);

    private final int themeId;

    ThemeSource(int themeId) {
        this.themeId = themeId;
    }

    public int getThemeId() {
        return themeId;
    }
}
