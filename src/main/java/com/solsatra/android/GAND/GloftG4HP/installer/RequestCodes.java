/*
 * Holds five private static int codes, 180 through 184, each named after its value.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

public final class RequestCodes {
	private static int code180 = 180;
	private static int code181 = 181;
	private static int code182 = 182;
	private static int code183 = 183;
	private static int code184 = 184;
}
