// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodCodec. Every message is JSON
// text; a codec only decides what the platform code receives for its arguments.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONObject;

public interface MethodCodec {
    /** Turns a parsed JSON value (JSONObject, JSONArray, String, Number, Boolean, NULL) into arguments. */
    Object decode(Object json);

    /** JSON text of a value the platform code hands to Flutter. */
    static String encode(Object value) {
        Object wrapped = JSONObject.wrap(value);
        if (wrapped == null || wrapped == JSONObject.NULL) {
            return "null";
        }
        if (wrapped instanceof String) {
            return JSONObject.quote((String) wrapped);
        }
        return wrapped instanceof JSONArray || wrapped instanceof JSONObject ? wrapped.toString() : String.valueOf(wrapped);
    }
}
