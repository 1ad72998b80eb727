package com.norribex.Utility;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The shopping apps that the coupon genie watches, with each app's theme colour at the same index,
 * read from assets/genie_apps.json.
 */
public class SavedListLoader {

    public static JSONArray loadPackageNames(Context context) {
        return load(context, "packages");
    }

    public static JSONArray loadColorCodes(Context context) {
        return load(context, "colors");
    }

    private static JSONArray load(Context context, String list) {
        try (InputStream in = context.getAssets().open("genie_apps.json")) {
            byte[] data = new byte[in.available()];
            in.read(data);
            return new JSONObject(new String(data, StandardCharsets.UTF_8)).getJSONArray(list);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }
}
