/*
 * Gives app-wide access to theme settings through a lazily created singleton over the default
 * SharedPreferences. The first instance replaces the static default colors, which start as blue
 * and cyan, with resource colors. The color getters also push their result into the ThemeColors
 * singleton. A null prefs, as left by the protected constructor, makes every accessor return its
 * default.
 */
package app.artwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.tools.apps.filemanager.R;

public class ThemePrefs extends MediaPlaceholder  {
protected  SharedPreferences prefs;
private static ThemePrefs instance;
private static ThemeSource source;

public static int defaultThemeColor;
public static int defaultAccentColor;
static {
source=ThemeSource.DEFAULT ;
defaultThemeColor = Color.BLUE;
defaultAccentColor = Color.CYAN;
}

    protected ThemePrefs() {

    }

    private ThemePrefs(Context context) {
        prefs= PreferenceManager.getDefaultSharedPreferences(context);
        defaultThemeColor = ContextCompat.getColor(context, R.color.default_theme_color);
        defaultAccentColor = ContextCompat.getColor(context, R.color.default_accent_color) ;
    }

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public static ThemePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ThemePrefs(context);
        }
        return instance;
    }

/**
 * Reads the static source, which is set to ThemeSource.DEFAULT in the static block and never
 * reassigned here.
 */
public static int getSelectedTheme() {

    return source.getThemeId();
}



	
	public int getAccentColor() {
		int accentColor = ThemePrefs.defaultAccentColor;
		 if (prefs != null) {
		accentColor = prefs.getInt("accent_color", accentColor);
		}
		ThemeColors.getInstance().setAccentColor(accentColor);
		return accentColor;
	}
	
	public int getAccentColorPosition() {
		int defaultPos = 5; 
		 if (prefs != null) {
		return prefs.getInt("accent_color_position", defaultPos);
		 }
		 return defaultPos ;
	}

	
	public SharedPreferences getPreferences(){
		return prefs;
	}
	
	/**
	 * Both branches read "theme_color_new" and set the ThemeColors primary color, so list does not
	 * change the result.
	 */
	public int getThemeColor(boolean list){
		if(list){
			int themeColor = ThemePrefs.defaultThemeColor;
				 if (prefs != null) {
				themeColor = prefs.getInt("theme_color_new", themeColor);
				 }
				ThemeColors.getInstance().setPrimaryColor(themeColor);
				return themeColor;

		} else {
			int themeColor = ThemePrefs.defaultThemeColor;
			 if (prefs != null) {
			themeColor = prefs.getInt("theme_color_new", themeColor);
			 }
			ThemeColors.getInstance().setPrimaryColor(themeColor);
			return themeColor;

		}

	}
	
	public int getThemeColorPosition(){
		int pos = 2;
		 if (prefs != null) {
		return prefs.getInt("theme_color_position", pos);
		 }
		 return pos ;
	}
	public int getInt(String key, int defaultV) {
		if (null == prefs)
			return defaultV;
		return prefs.getInt(key, defaultV);

	}

	public void putInt(String key, int value) {
		if (null == prefs)
			return;

		// commit writes to storage synchronously on the calling thread, and its boolean result is
		// ignored.
		prefs.edit().putInt(key, value).commit();
	}
	public boolean getBoolean(String key, Boolean defaultV) {
		if (null == prefs)
			return defaultV;
		return prefs.getBoolean(key, defaultV);

	}
	public String getString(String key, String defaultV) {
		if (null == prefs)
			return defaultV;
		return prefs.getString(key, defaultV);

	}
	/**
	 * base_theme is stored as a string. A non-numeric value falls back to 1, and
	 * ThemeColors.modified becomes true exactly when the result is 1.
	 */
	public int getBaseTheme(){
		int def = 1;

		try {
			if (null == prefs) {
				def = Integer.parseInt("1");
			} else {
				def = Integer.parseInt(prefs.getString("base_theme", "1"));
			}
			Log.e("theme", def + "");
		} catch (NumberFormatException nfe) {
			try {
				def = Integer.parseInt("1");
				Log.e("dur", def + "");
			} catch (NumberFormatException nfe2) {
				;
			}
		}
		ThemeColors.getInstance().modified = (def == 1);
		return def;

	}
	public boolean isProVersion(){
		return getBoolean("proversion", false);
	}

}
