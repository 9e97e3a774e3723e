/*
 * Holds four private static int codes, 110 through 113, each named after its value.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

public final class SetupStepCodes {
	private static int code110 = 110;
	private static int code111 = 111;
	private static int code112 = 112;
	private static int code113 = 113;
}
