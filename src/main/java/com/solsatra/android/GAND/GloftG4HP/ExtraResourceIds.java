/*
 * Holds 11 named integer identifiers as private static fields, with a public no-argument
 * constructor that does no setup of its own.
 */
package com.solsatra.android.GAND.GloftG4HP;

public final class ExtraResourceIds
{

	/**
	 * Values rise by one in declaration order, from 2131296256 to 2131296266.
	 */
	private static int btSwitch = 2131296256;
	private static int btSwitch1 = 2131296257;
	private static int btSwitch3 = 2131296258;
	private static int btSwitch4 = 2131296259;
	private static int btSwitch6 = 2131296260;
	private static int btSwitch7 = 2131296261;
	private static int emptyImageName = 2131296262;
	private static int iconImage = 2131296263;
	private static int isChecked = 2131296264;
	private static int levelImage = 2131296265;
	private static int title2 = 2131296266;

	public ExtraResourceIds()
	{
		super();
	}
}
