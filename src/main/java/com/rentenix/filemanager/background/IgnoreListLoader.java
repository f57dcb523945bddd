/*
 * Loads a list of strings from MusicPreferences in loadInBackground: in mode 0 from a single
 * comma-joined value, in any other mode from the excluded-folder list. A missing value gives an
 * empty list rather than null.
 */
package com.rentenix.filemanager.background;

import android.content.Context;

import app.artwork.MusicPreferences;
import app.loader.ResultLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loader to fetch the ignore list as configured by the user
 */
public class IgnoreListLoader extends ResultLoader {

    private int mode;

    public IgnoreListLoader(Context context, int mode) {
        super(context);

        this.mode = mode;
    }

    @Override
    public Object loadInBackground() {

        List<String> ignorelist = null;

        if (mode == 0) {

            String ignorelistString = MusicPreferences.getMusicInstance(getContext()).getIgnoreAll(getContext());
            // Drops the last character before splitting on commas, so "a,b," becomes [a, b]; a
            // null value or one shorter than 2 characters yields the empty list.
            if (ignorelistString != null && ignorelistString.length() >= 2)
                ignorelist = new ArrayList<String>(Arrays.asList(ignorelistString.substring(0, ignorelistString.length() - 1).split(",")));
        } else {
            ignorelist = MusicPreferences.getMusicInstance(getContext()).getExcludedFolders(getContext());
        }

        if (ignorelist == null) ignorelist = new ArrayList<>(0);

        return ignorelist;
    }
}
