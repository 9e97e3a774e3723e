/*
 * Maps 28 attribute names to integer identifiers, held as private static fields of a final class
 * with no methods, so the values are plain data with no logic linking them.
 */
package com.solsatra.android.GAND.GloftG4HP;

public final class AttrIds
{

	/**
	 * The 28 values are distinct and fill the range 2130903040 to 2130903067 with no gaps, but the
	 * fields are sorted by name rather than by value; any added entry needs a number not already
	 * used here to keep the values unique.
	 */
	private static int arrowDrawable = 2130903067;
	private static int arrowThemesImages = 2130903066;
	private static int cardview_default_elevation = 2130903040;
	private static int cardview_default_radius = 2130903041;
	private static int cardview_dark_background = 2130903062;
	private static int cardview_light_background = 2130903063;
	private static int cardview_compat_inset_shadow = 2130903042;
	private static int cardview_prelollipop_padding = 2130903043;
	private static int chartOnlineDrawable = 2130903065;
	private static int circleColor = 2130903051;
	private static int colorScheme = 2130903050;
	private static int ff_4_axis = 2130903054;
	private static int ff_4_axis_deadzone = 2130903055;
	private static int ff_button = 2130903053;
	private static int height = 2130903052;
	private static int infoDrawable = 2130903064;
	private static int isShortcutDrawable = 2130903061;
	private static int landscapeImage = 2130903057;
	private static int leftColumnWidth = 2130903049;
	private static int leftIcon = 2130903047;
	private static int leftTextColor = 2130903048;
	private static int maxValue = 2130903059;
	private static int minValue = 2130903060;
	private static int preserveIconSpacing = 2130903046;
	private static int progressDrawableLinear = 2130903058;
	private static int rightIcon = 2130903044;
	private static int rightTextColor = 2130903045;
	private static int roundedFrame = 2130903056;

}
