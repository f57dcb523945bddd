/*
 * Stores a path and name pair, read either from a java.io.File (using its absolute path) or from a
 * JSON object's "path" and "name" keys. toJson writes the pair back under those same keys, so a
 * record can be rebuilt from its own output.
 */
package com.rentenix.filemanager.data;

import java.io.File;

import org.json.JSONObject;

public class FileRecord {
    private String path, name;

    public FileRecord(JSONObject object){
        path = object.optString("path");
        name = object.optString("name");
    }

    public FileRecord(File file){
        path = file.getAbsolutePath();
        name = file.getName();
    }

    public String getName(){
        return name;
    }

    public String getPath(){
        return path;
    }

    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("path", path);
            object.put("name", name);
        }catch(Exception e){e.printStackTrace();}
        return object;
    }
}
