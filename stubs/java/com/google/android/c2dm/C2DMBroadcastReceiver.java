/* Stand-in for Google's C2DM client library: the receiver of the C2DM broadcasts, which runs
   each intent in the app's C2DMBaseReceiver service. */
package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClassName(context, context.getPackageName() + ".PushNotification.C2DMReceiver"));
    }
}
