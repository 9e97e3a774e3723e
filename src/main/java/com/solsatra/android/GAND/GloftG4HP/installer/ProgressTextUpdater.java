/*
 * Runnable that makes the progress text visible and shows the given string, doing nothing when the
 * view is absent and ignoring exceptions.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

import android.view.View;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftG4HP.R;

final class ProgressTextUpdater implements Runnable 
{
	private GameInstaller installer;
	
	private String text;
	
	ProgressTextUpdater(GameInstaller installer, String text)
	{
		this.installer = installer;
		this.text = text;
	}
	
	@Override
	public final void run() 
	{
		try
		{
			TextView iv = ((TextView)installer.findViewById(R.id.data_downloader_progress_text));
			if(iv!= null)
			{
				// The download screen inflates this view hidden, so it is shown before its text is
				// set.
				iv.setVisibility(View.VISIBLE);
				iv.setText(text);
			}
		}catch(Exception e){}				
	}

}
