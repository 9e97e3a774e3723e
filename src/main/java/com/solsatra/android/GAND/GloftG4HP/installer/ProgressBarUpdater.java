/*
 * Runnable that moves the linear progress bar to the downloaded kilobytes, adding the skipped
 * bytes in kilobytes unless the installer is in state 20.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

import android.widget.ProgressBar;

import com.solsatra.android.GAND.GloftG4HP.R;

final class ProgressBarUpdater implements Runnable 
{
	private GameInstaller installer;
	
	ProgressBarUpdater(GameInstaller installer)
	{
		this.installer = installer;
	}
	
	@Override
	public final void run() 
	{
		try
		{
			ProgressBar pb = ((ProgressBar)installer.findViewById(R.id.data_downloader_linear_progress_bar));
			if (pb != null)
			{
				if (installer.state == 20)
				{
					pb.setProgress(installer.downloadedKb);
				}
				else
				{
					// E.g. skippedSize 2,048,000 bytes adds 2000 to downloadedKb.
					pb.setProgress((int)(installer.skippedSize / 1024) + installer.downloadedKb);
				}
			}
		}catch(Exception e){}				
	}

}
