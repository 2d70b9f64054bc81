/*
 * Exposes a "monitor" module with three calls. updateLog zips the app log folder on an IO thread,
 * then hands the zip to OssManager.upload with "sample-app-log" and the requested file name. ga4
 * logs a Firebase Analytics event. sls sends an event through SlsApi, but only after privacy has
 * been agreed. json2Bundle turns Gson trees into nested Bundles for both event calls. Arguments
 * that are not a JSONObject get an immediate success with nothing done.
 */
package com.renlaro.gene;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;

import oss.OssManager;

import sls.SlsApi;

import org.json.JSONObject;

import com.blankj.utilcode.util.ZipUtils;

@Keep
public class MonitorApi implements IHybridPlugin {
	/**
	 * Zips files/appLog into files/log.zip, reusing the same name each call. A zip failure, such as
	 * a missing files/appLog, is thrown, so no missing or earlier zip is uploaded.
	 */
	private File compressLog() throws IOException
	{
		String toFileName = PathUtils.join(PathUtils.getInternalAppFilesPath(),"log.zip");
		String filePath = PathUtils.join(PathUtils.getInternalAppFilesPath(),"appLog");
		ZipUtils.zipFile(filePath,toFileName);
		return new File(toFileName);

	}

	@Keep
	public void updateLog(Object args, IHybridResult<Object> result)
	{
		if (args instanceof JSONObject) {
			JSONObject obj = (JSONObject) args;
			// A missing key gives "", which is still passed on as the upload name.
			String fileName = obj.optString("fileName");


			// Dart gets its answer only after both zipping and upload finish, or after the first
			// of them fails.
			ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
				@Override
				public File doInBackground() throws Throwable {
					return compressLog();
				}

				@Override
				public void onFail(Throwable t) {
					super.onFail(t);
					// Any exception from compressLog, such as a missing appLog folder, comes back
					// as code "500" with the exception message.
					result.error("500", t.getMessage(), null);
				}

				@Override
				public void onSuccess(File logZip) {
					OssManager.getInstance().upload("sample-app-log", fileName, Uri.fromFile(logZip), new OSSCompletedCallback<PutObjectRequest,PutObjectResult>() {
						@Override
						public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
							// a client-side failure comes without a service exception
							if (serviceException != null) {
								// Service errors pass on the server's error code, message and raw
								// response.
								result.error(serviceException.getErrorCode(),serviceException.getMessage(),serviceException.getRawMessage());
							} else {
								result.error("500", clientException != null ? clientException.getMessage() : null, null);
							}
						}

						@Override
						public void onSuccess(PutObjectRequest request,  PutObjectResult putResult) {
							result.success(null);

						}
					},null);
				}
			});

		}else{
			// Non-object arguments are acknowledged without uploading anything.
			result.success(null);

		}
	}
	@Keep
	public void ga4(Object args, IHybridResult<Object> result)
	{
		if (args instanceof JSONObject){
			JSONObject obj = (JSONObject) args;
			String eventName = obj.optString("eventName");
			JSONObject params = obj.optJSONObject("params");

			Bundle param = null;
			if (params!=null){
				// Params are re-parsed through Gson because json2Bundle walks a Gson tree. Without
				// a "params" object, the event is logged with a null Bundle.
				param= json2Bundle(GsonUtils.fromJson(params.toString(), JsonObject.class));
			}
			FirebaseAnalytics.getInstance(Utils.getApp()).logEvent(eventName, param);


		}
		// Success is returned right away, whatever the arguments were.
		result.success(null);

	}
	@Keep
	public void sls(Object args, IHybridResult<Object> result)
	{
		if (args instanceof JSONObject){
			JSONObject obj = (JSONObject) args;
			String arg1 = obj.optString("arg1");
			String arg2 = obj.optString("arg2");
			String arg3 = obj.optString("arg3");
			String arg4 = obj.optString("arg4");
			String arg5 = obj.optString("arg5");
			// Here "args" arrives as JSON text, not a nested object, so it is parsed from the
			// string.
			String argsStr = obj.optString("args");

			Bundle param = null;
			// An empty string or the literal "null" is skipped. A parse error is printed and
			// leaves param null, and the event is still logged.
			if (!TextUtils.isEmpty(argsStr) && !"null".equalsIgnoreCase(argsStr)){
				try {
					param = json2Bundle(GsonUtils.fromJson(argsStr, JsonObject.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Without stored privacy agreement, the event is dropped, but the call below still
			// reports success.
			if (PrivacyApi.isAgreedPrivacy()){
				SlsApi.getInstance().logEvent(arg1,arg2,arg3,arg4,arg5,param);
			}



		}
		result.success(null);

	}
	/**
	 * Copies each key by type. Strings and booleans keep their type, and every number becomes a
	 * double, so {"n":3} gives putDouble("n", 3.0). Objects recurse into nested Bundles. JSON null
	 * and arrays of primitives are dropped. An array is kept only when its first element is an
	 * object. Later non-object items leave null slots, so [{"a":1},"x"] becomes
	 * [Bundle{a=3.0→1.0}, null].
	 */
	private Bundle json2Bundle(JsonObject args)
	{
		Bundle param = new Bundle();
		for (String key : args.keySet()) {
			JsonElement jsonElement = args.get(key);
			if(jsonElement.isJsonPrimitive()){
				JsonPrimitive jsonPrimitive = (JsonPrimitive) jsonElement;
				if (jsonPrimitive.isString()){
					param.putString(key, jsonPrimitive.getAsString());
				}else if (jsonPrimitive.isBoolean()){
					param.putBoolean(key, jsonPrimitive.getAsBoolean());
				}else if (jsonPrimitive.isNumber()){
					param.putDouble(key, jsonPrimitive.getAsDouble());
				}

			}else if (jsonElement.isJsonObject()){
				param.putParcelable(key, json2Bundle(jsonElement.getAsJsonObject()));
			}else if (jsonElement.isJsonArray()){
				JsonArray array = (JsonArray) jsonElement;
				if (array.size()>0 && array.get(0).isJsonObject()){
					Parcelable[] parcelableArray = new Parcelable[array.size()];
					for (int i = 0; i < array.size(); i++) {
						JsonElement item = array.get(i);
						if (item.isJsonObject()){
							parcelableArray[i] = json2Bundle(item.getAsJsonObject());
						}
					}
					param.putParcelableArray(key, parcelableArray);

				}
			}
		}
		return param;
	}

	@NonNull
	@Override
	public String getModuleName() {
		// The name this module reports through IHybridPlugin.
		return "monitor";
	}
}
