/*
 * Holds eighteen private static int codes, 500 through 517, each field named after its own value.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

public final class ErrorCodes {
	/**
	 * The fields are private and static, so these values can be read only from inside this class.
	 */
	private static int code500 = 500;
	private static int code501 = 501;
	private static int code502 = 502;
	private static int code503 = 503;
	private static int code504 = 504;
	private static int code505 = 505;
	private static int code506 = 506;
	private static int code507 = 507;
	private static int code508 = 508;
	private static int code509 = 509;
	private static int code510 = 510;
	private static int code511 = 511;
	private static int code512 = 512;
	private static int code513 = 513;
	private static int code514 = 514;
	private static int code515 = 515;
	private static int code516 = 516;
	private static int code517 = 517;
}
