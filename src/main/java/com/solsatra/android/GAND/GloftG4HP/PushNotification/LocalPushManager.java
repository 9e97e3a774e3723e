package com.solsatra.android.GAND.GloftG4HP.PushNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class LocalPushManager
{
	private static Context context;

	public static void Init()
	{
		context = ((Context) C2DMAndroidUtils.activityRef.get()).getApplicationContext();
	}

	public static String SetAlarm(Bundle bundle, int delaySeconds)
	{
		SharedPreferences prefs = Prefs.get(context);
		int localId = prefs.getInt("localPushID", 0);
		prefs.edit().putInt("localPushID", localId + 1).commit();

		String pushId = "PN_LID_" + localId;
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L, getAlarmIntent(pushId, bundle));
		return pushId;
	}

	public static void CancelAlarm(String pushId)
	{
		getAlarmManager().cancel(getAlarmIntent(pushId, new Bundle()));
	}

	private static AlarmManager getAlarmManager()
	{
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	// the alarm delivers the bundle to LocalPushReceiver as a received message with id pushId
	private static PendingIntent getAlarmIntent(String pushId, Bundle bundle)
	{
		Intent intent = new Intent(context, LocalPushReceiver.class).setAction(pushId).putExtras(bundle).putExtra("id", pushId);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
