/*
 * Maps file names to kinds and icons in steps. getExtension takes the suffix, and getMimeType
 * resolves it through a fixed table and then the platform's MimeTypeMap. getTypeOfMime sorts the
 * MIME type into a TYPE_ constant, which getIconForType turns into a drawable. The table is built
 * once in the static block and only read afterwards.
 */
package com.rentenix.filemanager.fileops;

import android.webkit.MimeTypeMap;

import com.tools.apps.filemanager.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * Extensions, MIME types and the icon shown for each kind of file.
 */
public class FileIcons {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_ARCHIVE = 4;
    public static final int TYPE_APK = 5;

    public static final int DEFAULT_ICON = R.drawable.ic_description_white_36dp;

    private static final HashMap<String, String> MIME_TYPES = new HashMap<>();

    static {
        // A flat list of extension and MIME type pairs; it must have an even length, because the
        // loop reads pairs[i + 1].
        String[] pairs = {
                "txt", "text/plain", "log", "text/plain", "csv", "text/csv", "xml", "text/xml",
                "html", "text/html", "htm", "text/html", "json", "application/json",
                "pdf", "application/pdf", "doc", "application/msword", "rtf", "application/rtf",
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "bmp", "image/bmp", "webp", "image/webp",
                "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm",
                "avi", "video/x-msvideo",
                "mp3", "audio/mpeg", "ogg", "audio/ogg", "wav", "audio/x-wav", "flac", "audio/flac",
                "m4a", "audio/mp4", "aac", "audio/aac",
                "zip", "application/zip", "rar", "application/x-rar-compressed", "7z", "application/x-7z-compressed",
                "tar", "application/x-tar", "gz", "application/gzip",
                "apk", "application/vnd.android.package-archive"};
        // Keys are stored in lower case, and getMimeType lower-cases its input to match them.
        for (int i = 0; i < pairs.length; i += 2) MIME_TYPES.put(pairs[i], pairs[i + 1]);
    }

    /**
     * The text after the last dot, e.g. "a.tar.gz" gives "gz". A name without a dot, or with only
     * a leading one (".bashrc"), has none and gives "".
     */
    public static String getExtension(String name) {
        if (name == null) return "";
        int index = name.lastIndexOf('.');
        // Using index > 0 instead of >= 0 is what treats a leading dot as no extension; a trailing
        // dot, as in "a.", also gives "".
        return index > 0 ? name.substring(index + 1) : "";
    }

    /**
     * Never null: an unknown extension gives the wildcard type that matches any.
     */
    public static String getMimeType(String extension) {
        // Lower-casing uses the US locale, so "JPG" finds "jpg" whatever the device language.
        String ext = extension == null ? "" : extension.toLowerCase(Locale.US);
        String mime = MIME_TYPES.get(ext);
        // The platform map is asked only for extensions outside the table, and an empty extension
        // skips it.
        if (mime == null && ext.length() > 0) mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime != null ? mime : "*/*";
    }

    private static int getTypeOfMime(String mime) {
        if (mime == null) return TYPE_OTHER;
        if (mime.startsWith("image/")) return TYPE_IMAGE;
        if (mime.startsWith("video/")) return TYPE_VIDEO;
        if (mime.startsWith("audio/")) return TYPE_AUDIO;
        // These are exact matches: only the MIME strings listed here count as APK or archive, so
        // any other application type, such as application/pdf, gives TYPE_OTHER.
        if (mime.equals("application/vnd.android.package-archive")) return TYPE_APK;
        if (mime.equals("application/zip") || mime.equals("application/x-rar-compressed")
                || mime.equals("application/x-7z-compressed") || mime.equals("application/x-tar")
                || mime.equals("application/gzip")) return TYPE_ARCHIVE;
        return TYPE_OTHER;
    }

    /**
     * The kind of file a name stands for, one of the TYPE_ constants.
     */
    public static int getFileType(String name) {
        return getTypeOfMime(getMimeType(getExtension(name)));
    }

    /**
     * Returns a boxed Integer that getIconResource unboxes; any unlisted code, including
     * TYPE_OTHER, gets DEFAULT_ICON.
     */
    public static Integer getIconForType(int type) {
        switch (type) {
            case TYPE_IMAGE:
                return R.drawable.ic_file_image_light;
            case TYPE_VIDEO:
                return R.drawable.ic_file_video_light;
            case TYPE_AUDIO:
                return R.drawable.ic_audiotrack_white_36dp;
            case TYPE_ARCHIVE:
                return R.drawable.ic_file_zip_light;
            case TYPE_APK:
                return R.drawable.ic_file_apk_light;
            default:
                return DEFAULT_ICON;
        }
    }

    /**
     * The drawable shown for a file of this MIME type.
     */
    public static int getIconResource(String mime) {
        return getIconForType(getTypeOfMime(mime));
    }
}
