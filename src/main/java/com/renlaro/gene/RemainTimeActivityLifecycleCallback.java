/*
 * Counts resumed activities. When the count drops to zero on a pause, it marks the app as
 * background and sends a "remain_time" event with the seconds elapsed since the latest resume.
 */
package com.renlaro.gene;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;

import sls.SlsApi;

public class RemainTimeActivityLifecycleCallback extends Utils.ActivityLifecycleCallbacks{
	public boolean isForeground = false;
	private int activityCount = 0;
	long mLastTime;

	@Override
	public void onActivityResumed(@NonNull Activity activity) {
		super.onActivityResumed(activity);
		activityCount = activityCount + 1;
		isForeground = true;
		// Reset on every resume, so moving between activities measures only from the last one
		// resumed.
		mLastTime = System.currentTimeMillis();

	}

	@Override
	public void onActivityPaused(@NonNull Activity activity) {
		super.onActivityPaused(activity);
		activityCount = activityCount - 1;
		if (activityCount == 0) {
			isForeground = false;
			long now = System.currentTimeMillis();
			// Integer division truncates. A resume at 10000 ms and a pause at 75500 ms give 65500
			// / 1000 = 65, sent as "65".
			SlsApi.getInstance().logEvent("remain_time",Long.toString((now-mLastTime)/1000),null,null,null,null);
		}
	}
}
