/*
 * Broadcast receiver that sets the installer's airplaneMode flag and releases its locks. When the
 * flag is already set, it releases them only if the device reports airplane mode on.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AirplaneModeReceiver extends BroadcastReceiver 
{
	private GameInstaller installer;
	
	AirplaneModeReceiver(GameInstaller installer)
	{
		this.installer = installer;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		if (!installer.airplaneMode || GameInstaller.isAirplaneModeOn(context))
		{
			if (!installer.airplaneMode)
			{
				installer.airplaneMode = true;
			}
			
			installer.releaseLocks();
		}					
	}

}
