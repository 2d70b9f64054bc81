/*
 * Hosts the Flutter UI and registers the native modules and plugins on the engine. Both the launch
 * intent and later intents are checked for a "router" extra. When one is present, it is passed to
 * Dart as "hhoGeneOpenUrl", with its "args" string parsed into a nested JSON object. The system
 * back action at the root moves the task to the background instead of finishing the activity.
 */
package com.renlaro.gene;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.polidea.flutter_ble_lib.FlutterBleLibPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FlutterActivity {
	/**
	 * configureFlutterEngine fills this with modules, and handleIntent calls into Dart through it.
	 */
	HHOMethodFlutterPlugin      hhoMethodFlutterPlugin      = new HHOMethodFlutterPlugin();
	private void handleIntent(Intent intent) {
		JSONObject json = IntentUtil.bundleToJson(intent.getExtras());
		if (json.has("router")) {
			String args = json.optString("args");
			try {
				// If "args" is missing, optString gives "", and new JSONObject("") throws. The
				// error is printed and the message is still sent with "args" left as it was.
				json.put("args", new JSONObject(args));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			hhoMethodFlutterPlugin.invokeMethod("hhoGeneOpenUrl", json);
		}
	}

	@Override
	public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
		super.configureFlutterEngine(flutterEngine);
	    hhoMethodFlutterPlugin.addPlugin(new LoggerApi());
	    hhoMethodFlutterPlugin.addPlugin(new MonitorApi());
	    hhoMethodFlutterPlugin.addPlugin(new BasicsApi());
	    hhoMethodFlutterPlugin.addPlugin(new AudioApi());
	    hhoMethodFlutterPlugin.addPlugin(new PrivacyApi());
		flutterEngine.getPlugins().add(new FlutterBleLibPlugin());
		flutterEngine.getPlugins().add(hhoMethodFlutterPlugin);
		flutterEngine.getPlugins().add(new HHOAudioRouteFlutterPlugin());

	}
	  @Override
	  public void onNewIntent(@NonNull Intent intent) {
		  super.onNewIntent(intent);
		  handleIntent(intent);
	  }
	@Override
	public void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate follows onCreate, where FlutterActivity configures the engine, so the
		// plugin is already registered when the launch intent is forwarded.
		handleIntent(getIntent());

	}

	  @Override
	  public boolean popSystemNavigator() {
		  //在后台跳回桌面
		  moveTaskToBack(true);
		  // Returning true marks the pop as handled, so the activity stays alive behind the home
		  // screen.
		  return true;
	  }
}
