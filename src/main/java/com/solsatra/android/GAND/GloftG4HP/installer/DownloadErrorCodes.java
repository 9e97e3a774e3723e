/*
 * Holds five private static int codes, 550 through 554; Downloader passes 551 to 554 as literals
 * to GameInstaller.addErrorNumber.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

public final class DownloadErrorCodes {
	private static int code550 = 550;
	private static int code551 = 551;
	private static int code552 = 552;
	private static int code553 = 553;
	private static int code554 = 554;
}
