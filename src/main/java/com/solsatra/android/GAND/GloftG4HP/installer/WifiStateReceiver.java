/*
 * Broadcast receiver that moves the installer to state 6 when a network-state change arrives while
 * Wi-Fi is enabled. When pollActive is set, the broadcast only clears that flag and nothing else
 * happens.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

final class WifiStateReceiver extends BroadcastReceiver 
{
	private GameInstaller installer;
	
	WifiStateReceiver(GameInstaller installer)
	{
		this.installer = installer;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		
		if (installer.pollActive)
		{
			installer.pollActive = false;
		}
		else
		{
			WifiManager wfm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			
			if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) && wfm.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
			{
				// The check stops repeated broadcasts from calling setState(6) again while already
				// in that state.
				if(installer.state != 6)
				{
					installer.setState(6);
				}
			}
		}
	}

}
