/*
 * Holds four private static int codes, 201 through 204, each named after its value.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

public final class ViewCodes {
	private static int code201 = 201;
	private static int code202 = 202;
	private static int code203 = 203;
	private static int code204 = 204;
}
