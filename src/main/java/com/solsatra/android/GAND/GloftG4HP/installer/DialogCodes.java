/*
 * Holds seven private static int codes, 240 through 246, each field named after its own value.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

public final class DialogCodes {
	private static int code240 = 240;
	private static int code241 = 241;
	private static int code242 = 242;
	private static int code243 = 243;
	private static int code244 = 244;
	private static int code245 = 245;
	private static int code246 = 246;
}
