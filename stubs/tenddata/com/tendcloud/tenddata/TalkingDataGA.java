/*
 * Stand-in for the TalkingData game analytics SDK, which no registry serves: a small replacement
 * with only the members that the game calls. It keeps what it is told and reports it through
 * android.util.Log under tag TalkingData; it sends nothing over the network.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TalkingDataGA
{
	static final String TAG = "TalkingData";
	static String s_appId, s_channel;

	public static void init(Context context, String appId, String channel)
	{
		s_appId = appId;
		s_channel = channel;
		Log.i(TAG, "init appId=" + appId + " channel=" + channel);
	}

	public static void onResume(Activity activity)
	{
		Log.i(TAG, "onResume " + activity.getClass().getName() + " appId=" + s_appId);
	}

	public static void onPause(Activity activity)
	{
		Log.i(TAG, "onPause " + activity.getClass().getName() + " appId=" + s_appId);
	}
}
