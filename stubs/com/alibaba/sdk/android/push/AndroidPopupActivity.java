package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Aliyun push's AndroidPopupActivity (com.aliyun.ams:alicloud-android-push, not on
 * Maven Central): the activity a vendor-channel notice opens. It reads the notice from its intent
 * (extras "title", "summary", every other String extra as the notice's extras) and hands it to
 * onSysNoticeOpened.
 */
public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Map<String, String> extraMap = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!"title".equals(key) && !"summary".equals(key) && value instanceof String) {
                    extraMap.put(key, (String) value);
                }
            }
        }
        onSysNoticeOpened(getIntent().getStringExtra("title"), getIntent().getStringExtra("summary"), extraMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
