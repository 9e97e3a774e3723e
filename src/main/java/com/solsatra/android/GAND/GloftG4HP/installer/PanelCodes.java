/*
 * Holds four private static int codes, 220 through 223, each named after its value.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

public final class PanelCodes {
	private static int code220 = 220;
	private static int code221 = 221;
	private static int code222 = 222;
	private static int code223 = 223;
}
