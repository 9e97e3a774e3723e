package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import android.util.Log;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;

final class TrackingThread extends Thread
{
	private int wifiMode;
	private int stage;
	private boolean forced;
	private boolean cached;
	private String params;
	
	/**
	 * Thread for launching tracking query.
	 * 	if (stage == 0 and cached == true)
	 * 		check if the query has been sent before by checking preference with key = query name;
	 * 		if it was sent before, nothing is done
	 * 	on success set preference <query name> to <true>
	 * 	on error the query is sent once more
	 */
	TrackingThread(int wifiMode, int stage, boolean forced, boolean cached, String params)
	{
		super();
		this.wifiMode = wifiMode;
		this.stage = stage;
		this.forced = forced;
		this.cached = cached;
		this.params = params;
	}
	
	/**
	 * Tracker.lock makes queries run one at a time, which matters because each run replaces the
	 * shared Tracker.device and Tracker.xplayer.
	 */
	public final void run()
	{
		/* only one tracking query is processed at a time */
		synchronized(Tracker.lock)
		{
			final String query = Tracker.getQuery(wifiMode, stage, forced, cached, params);
			
			/* check if the query was sent */
			if (stage != 0 || !cached || !SUtils.getPreferenceBoolean(query, false, "GloftG4HPTInfo"))
			{
				/* create new device */
				Tracker.device = new Device();
				
				/* get the device info */
				Tracker.device.init(Tracker.context);
				
				/* new xplayer for device */
				Tracker.xplayer = new XPlayer(Tracker.device);
				
				Tracker.xplayer.sendNotification(query);
				
				// Polls every 100 ms with no time limit, so a response that never arrives keeps
				// this thread, and the lock, forever.
				while (!Tracker.xplayer.checkRawResponse())
				{					
					try {
						Thread.sleep(100);
					}
					catch (final Exception exc) {
					}				
				}
			
				final int errH = XPlayer.getLastErrorCode();
				// A failed send is retried exactly once. The query is marked as sent only when a
				// send ends with error code 0.
				if (errH != 0) {				
					try 
					{
						Log.d("KDebug", "tracking for query [" + query + "] error:" + errH);
						Tracker.xplayer.sendNotification(query);
						
						while (!Tracker.xplayer.checkRawResponse())
						{					
							try {
								Thread.sleep(100);
							}
							catch (final Exception exc) {
							}				
						}
						if (XPlayer.getLastErrorCode() == 0)
							SUtils.setPreference(query, true, "GloftG4HPTInfo");
					}
					catch(final Exception exc)
					{
					}
				}
				else 
					SUtils.setPreference(query, true, "GloftG4HPTInfo");
			}
		}
	}
}
