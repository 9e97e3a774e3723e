/* Stand-in for Google's C2DM client library: the service base class that gets each intent the
   broadcast receiver forwards and hands a received message to the app's onMessage. */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {
    public C2DMBaseReceiver(String senderId) {
        super(senderId);
    }

    public abstract void onMessage(Context context, Intent intent);

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            onMessage(getApplicationContext(), intent);
        }
    }
}
