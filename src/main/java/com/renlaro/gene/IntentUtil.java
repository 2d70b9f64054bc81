/*
 * Converts Bundle entries into a JSONObject, and a string map into a Bundle of string values.
 */
package com.renlaro.gene;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentUtil {

    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        // A null bundle yields an empty JSONObject instead of failing.
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                try {
                    // A value that JSONObject rejects is logged and skipped, and the remaining
                    // keys are still copied.
                    json.put(key, bundle.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    public static Bundle mapToBundle(Map<String, String> arguments) {
        Bundle bundle = new Bundle();
        for (String k : arguments.keySet()) {
            bundle.putString(k, arguments.get(k));
        }
        return bundle;
    }
}
