/*
 * Holds ten private static int codes in three runs: 560 to 564, 570, and 580 to 583.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

public final class ExtraErrorCodes {
	private static int code560 = 560;
	private static int code561 = 561;
	private static int code562 = 562;
	private static int code563 = 563;
	private static int code564 = 564;
	private static int code570 = 570;
	private static int code580 = 580;
	private static int code581 = 581;
	private static int code582 = 582;
	private static int code583 = 583;
}
