/*
 * Holds a file's path and name, taken either from the app's File model or from a JSON object's
 * "path" and "name" keys. toJson writes the pair back under the same keys, so a FileInfo can be
 * rebuilt from its own JSON.
 */
package com.rentenix.filemanager.data;

import com.rentenix.filemanager.models.files.File;

import org.json.JSONObject;

public class FileInfo {
    private String path, name;

    public FileInfo(File file){
        path = file.getPath();
        name =  file.getName();
    }

    public FileInfo(JSONObject object){
        path = object.optString("path");
        name = object.optString("name");
    }

    public String getPath(){
        return path;
    }

    /**
     * An exception thrown by put is printed and swallowed, so the returned object may lack one or
     * both keys.
     */
    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("path", path);
            object.put("name", name);
        }catch(Exception e){e.printStackTrace();}
        return object;
    }
}
