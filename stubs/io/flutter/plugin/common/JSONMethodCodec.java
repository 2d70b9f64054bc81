// Stand-in for the Flutter engine's io.flutter.plugin.common.JSONMethodCodec: arguments arrive as
// org.json values (JSONObject, JSONArray, String, Number, Boolean or null).
package io.flutter.plugin.common;

import org.json.JSONObject;

public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    @Override
    public Object decode(Object json) {
        return json == JSONObject.NULL ? null : json;
    }
}
