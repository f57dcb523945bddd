/*
 * Keeps one shared client per process: getInstance creates it on first use from the application
 * context. request builds the query URL from getBaseUrl, performs a blocking GET and returns the
 * body as text, so it must be called off the main thread.
 */
package app.core.lastfm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Calls the Last.fm web service over HTTP. The service address is a setting: the default
 * preference "lastfm_url", else the system property "lastfm.url", else a service on this machine,
 * so the app reaches no outside server unless it is told to.
 */
public class LastFmClient {
    public static final String DEFAULT_URL = "http://localhost:8080/2.0/";

    /**
     * Created once; later calls return it whatever context they pass.
     */
    private static LastFmClient instance;

    private final SharedPreferences prefs;

    private LastFmClient(Context context) {
        // Holding the application context keeps the shared client from holding on to an activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized LastFmClient getInstance(Context context) {
        if (instance == null) {
            instance = new LastFmClient(context);
        }
        return instance;
    }

    public String getBaseUrl() {
        // The preference wins; the system property is read only as the preference's default.
        return prefs.getString("lastfm_url", System.getProperty("lastfm.url", DEFAULT_URL));
    }

    /**
     * GETs method with the key and params, asking for JSON. Returns the response body, or null
     * when the service answers with another code than 200 or cannot be reached.
     */
    public String request(String method, String apiKey, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder url = new StringBuilder(getBaseUrl());
            // A base URL that already has a query gets '&', e.g. a base ending in ?lang=de
            // continues with &method=...
            url.append(url.indexOf("?") < 0 ? '?' : '&');
            url.append("method=").append(encode(method));
            url.append("&api_key=").append(encode(apiKey));
            url.append("&format=json");
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    url.append('&').append(encode(param.getKey())).append('=').append(encode(param.getValue()));
                }
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            // Ten seconds each; a timeout is an IOException and so gives null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // The body of a non-200 answer is never read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The whole body is buffered before it is decoded as UTF-8, so a multi-byte character
            // split across two reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on the early return and on the error path too.
            if (conn != null)
                conn.disconnect();
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // Form encoding: null becomes an empty value and a space becomes '+', e.g. Daft Punk gives
        // Daft+Punk.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
