/*
 * Receives notification opens through the push SDK's popup activity. The opened-notice callback
 * ignores the title, summary and extras, so a tap does nothing further here.
 */
package com.renlaro.gene;

import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {
    static final String TAG = "PopupPushActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
    }
}
