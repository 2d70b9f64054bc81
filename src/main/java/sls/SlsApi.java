/*
 * Turns one event into a JSON log group and posts it without waiting for an answer. logEvent
 * builds the body, using toJson for nested Bundles and Parcelable arrays, and OkHttp sends the
 * request and runs the callbacks on its own threads. Failures are only written to AppLog, and the
 * caller gets nothing back. getInstance takes the instance from the Hilt singleton component, and
 * SlsConfig supplies the endpoint, project and logstore.
 */
package sls;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import service.ServiceLocator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppLog;

/**
 * Sends events to the configured SLS log store through its web tracking API
 * (POST {endpoint}/logstores/{logstore}/track, the project named in the Host header as
 * {project}.{endpoint host}). Each call is one request, sent on OkHttp's threads.
 */
public class SlsApi {
    /**
     * The charset matches the UTF-8 encoding of the body bytes.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final SlsConfig config;
    private final OkHttpClient client = new OkHttpClient();

    public SlsApi(SlsConfig config) {
        this.config = config;
    }

    public static SlsApi getInstance() {
        return ServiceLocator.getService(Utils.getApp(), SlsEntryPoint.class).getSlsApiImpl();
    }

    /**
     * Logs event with the fields arg1..arg4 (null ones left out) and the entries of extras; nested
     * bundles and arrays are sent as JSON text.
     */
    public void logEvent(String event, @Nullable String arg1, @Nullable String arg2, @Nullable String arg3,
                         @Nullable String arg4, @Nullable Bundle extras) {
        JSONObject body = new JSONObject();
        try {
            JSONObject log = new JSONObject();
            log.put("event", event);
            log.putOpt("arg1", arg1);
            log.putOpt("arg2", arg2);
            log.putOpt("arg3", arg3);
            log.putOpt("arg4", arg4);
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // Each extra is stored as a string, so a nested Bundle {"b":1} arrives as the
                    // text {"b":1}, and a null value arrives as "null". An extras key such as
                    // "event" or "arg1" replaces the field put above.
                    log.put(key, String.valueOf(toJson(extras.get(key))));
                }
            }
            body.put("__source__", "android");
            body.put("__logs__", new JSONArray().put(log));
        } catch (JSONException e) {
            AppLog.debug("sls: " + e.getMessage());
            return;
        }
        // Encoded once so that x-log-bodyrawsize equals the posted byte count; a two-byte UTF-8
        // character counts as 2 here, not 1 as with String.length.
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        // Parsed only for the Host header; getEncodedAuthority keeps any port, so a port in the
        // endpoint also appears after the project name.
        Uri endpoint = Uri.parse(config.getEndpoint());
        Request request = new Request.Builder()
                .url(config.getEndpoint() + "/logstores/" + config.getLogstore() + "/track")
                .header("Host", config.getProject() + "." + endpoint.getEncodedAuthority())
                .header("x-log-apiversion", "0.6.0")
                .header("x-log-bodyrawsize", String.valueOf(bytes.length))
                .post(RequestBody.create(JSON, bytes))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // No retry; the event is lost after this debug line.
                AppLog.debug("sls " + event + " failed: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Closing releases the connection; the response status, error codes included, is
                // not checked.
                response.close();
            }
        });
    }

    private static Object toJson(Object value) throws JSONException {
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            JSONObject object = new JSONObject();
            for (String key : bundle.keySet()) {
                object.put(key, toJson(bundle.get(key)));
            }
            return object;
        }
        if (value instanceof Parcelable[]) {
            JSONArray array = new JSONArray();
            for (Parcelable item : (Parcelable[]) value) {
                // A null element becomes JSON null so later elements keep their positions; a
                // Bundle element, being Parcelable, turns into an object.
                array.put(item == null ? JSONObject.NULL : toJson(item));
            }
            return array;
        }
        // Any other value, such as a String, a number or a Parcelable that is not a Bundle, is
        // returned unchanged for org.json to serialize.
        return value;
    }
}
