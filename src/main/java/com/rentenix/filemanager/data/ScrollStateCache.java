/*
 * Remembers a list scroll position and pixel offset for each path string, in a map that is created
 * on the first save. getPosition returns null for a path with no saved entry, including before any
 * save. savePosition replaces any earlier entry for the same path and clamps a negative position
 * to zero. Every lookup and save is also logged at error level.
 */
package com.rentenix.filemanager.data;

import android.util.Log;

import java.util.HashMap;

public class ScrollStateCache {
    private HashMap<String,ScrollPosition> positions;

    public ScrollPosition getPosition(String path) {
        if (positions == null) {
            return null;
        }
        Log.e("scrollget",path + " ");
        ScrollPosition pos = positions.get(path);
        if (pos != null) {
            Log.e("scrollget",path + " " + pos.position + " " + pos.offset);
            return pos;
        }
        return null;
    }

    public void savePosition(String path, int position, int offset) {
        if (positions == null) {
            positions = new HashMap<>();
        }
        Log.e("scroll",path + " " + position + " " + offset);
        if(position < 0) position = 0;
        positions.put(path, new ScrollPosition(position, offset));
    }
    /**
     * Non-static inner class, so each instance keeps a reference to its cache; both fields are
     * public and can be changed after the entry is stored.
     */
    public class ScrollPosition {
        public int position;
        public int offset;

        public ScrollPosition(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }
    }
}
