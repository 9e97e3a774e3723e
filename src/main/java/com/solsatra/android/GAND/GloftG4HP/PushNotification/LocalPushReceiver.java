package com.solsatra.android.GAND.GloftG4HP.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// shows a push that LocalPushManager set as an alarm, as C2DMReceiver shows a received one
public class LocalPushReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		new C2DMReceiver().onMessage(context, intent);
	}
}
