/*
 * Thread whose run calls stopAll on the static GameInstaller downloader when one exists, so
 * stopping happens off the caller's thread.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

final class DownloaderStopperThread extends Thread {

	private GameInstaller installer;
	
	DownloaderStopperThread(GameInstaller installer)
	{
		this.installer = installer;
	}
	
    @Override
    public final void run() 
    {
        if (GameInstaller.m_pDownloader != null)
        {
            GameInstaller.m_pDownloader.stopAll();
        }
    }
}
