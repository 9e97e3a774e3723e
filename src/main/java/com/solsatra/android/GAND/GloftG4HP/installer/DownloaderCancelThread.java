/*
 * Thread that, when run, stops every section of the shared static GameInstaller.m_pDownloader, if
 * one exists.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

final class DownloaderCancelThread extends Thread {
	private GameInstaller installer;

	DownloaderCancelThread(GameInstaller installer) {
		this.installer = installer;
	}

	public final void run() {
		if (GameInstaller.m_pDownloader != null)
			GameInstaller.m_pDownloader.stopAll();
	}
}
