/*
 * Lazily built, unsynchronized singleton that holds the current primary and accent colors, copied
 * from the ThemePrefs defaults when it is created; each setter returns the value it assigned.
 */
package app.artwork;

public class ThemeColors {
    private static ThemeColors instance = null;

    /**
     * When set, MusicPreferences.getDrawerBackground returns black instead of white.
     */
    public boolean modified = false;
    private int primaryColor = ThemePrefs.defaultThemeColor;
    private int accentColor = ThemePrefs.defaultAccentColor;

    public static ThemeColors getInstance() {
        if (instance == null) {
            instance = new ThemeColors();
        }

        return instance;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int setAccentColor(int accentColor) {
        return this.accentColor = accentColor;
    }

    public int setPrimaryColor(int primaryColor) {
        return this.primaryColor = primaryColor;
    }
}
