/*
 * Holds the SDK's config as one JSONObject, read whole from assets/ku_config.json by load. Until
 * load succeeds the config is empty, so only system properties answer. Every lookup checks the
 * system property of the same name first and falls back to the file.
 */
package com.jz.overseasdk.manager;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's config params, from assets/ku_config.json shipped with it (read by load at init). A
 * system property of the same name overrides a param: that is how a run points ku_server_url at
 * its own machine.
 */
public class KuConfigManager {
    /**
     * Created on the first getInstance call and shared by every caller.
     */
    private static KuConfigManager instance;
    /**
     * An empty object until load replaces it; a failed load leaves the previous config in place.
     */
    private JSONObject config = new JSONObject();

    public static KuConfigManager getInstance() {
        if (instance == null) {
            instance = new KuConfigManager();
        }
        return instance;
    }

    public void load(Context context) throws IOException, JSONException {
        // Both the stream and the scanner are closed by try-with-resources, even when parsing
        // throws.
        try (InputStream in = context.getAssets().open("ku_config.json"); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes the whole file a single token. An empty file makes next
            // throw NoSuchElementException, which is neither of the declared exceptions.
            config = new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** The param as text (an array param as its JSON), or null when it is not set. */
    public String getConfigParam(String key) {
        // The property is read at every call, so setting it later still takes effect; a key
        // missing from both gives null.
        return System.getProperty(key, config.optString(key, null));
    }
}
